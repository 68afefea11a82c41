/*
 * Shows a paged list of comments for one book and lets the user post a new comment or reply to
 * one. newInstance stores the book id in the arguments, onCreate reads it back, onCreateView wires
 * the views, and onActivityCreated builds the list and adapter and starts the first load. loadData
 * asks for LOAD_COUNT comments starting at the current list size and appends them. The footer
 * state keeps a second page request from starting while one is running. The fields isShowSoftInput
 * and commentPosition are shared among listeners: the first decides when to hide the keyboard, the
 * second picks the comment a post replies to.
 */
package com.renroro.app.reader.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renroro.app.reader.dataAdapter.CommentListAdapter;
import com.renroro.app.reader.inface.impls.OnLoadingInterface;
import com.renroro.app.reader.model.bean.BaseType;
import com.renroro.app.reader.model.bean.CommentData;
import com.renroro.app.reader.model.bean.LabelColumnData;
import com.renroro.app.reader.net.GsonRequest;
import com.renroro.app.reader.net.RequestManager;
import com.renroro.app.reader.ui.TestCommentListActivity;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.Md5Util;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.utils.StringUtils;
import com.renroro.app.reader.utils.ViewTools;
import com.renroro.app.reader.widget.LoadingFooter;
import com.renroro.app.reader.widget.ResizeLayout;

import brirozo.app.kdbook.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 测试评论列表
 */
public class TestCommentListFragment extends BaseFragment implements
		OnLoadingInterface, View.OnClickListener, CommentListAdapter.CommentClickListener {
	
	/**
	 * Puts the id under "bookId", the same key onCreate reads, so the fragment gets its book
	 * through its arguments.
	 */
	public static TestCommentListFragment newInstance( String bookId) {

		TestCommentListFragment listFragment = new TestCommentListFragment();

		Bundle args = new Bundle();
		args.putString("bookId", bookId);
		listFragment.setArguments(args);

		return listFragment;
	}

	/**
	 * Copies only "bookId" into a fresh bundle, so no other key in args reaches the new fragment.
	 */
	public static TestCommentListFragment newInstance(Bundle args) {
		String bookId = args
				.getString("bookId");
		return newInstance(bookId);
	}

	final String TAG = TestCommentListFragment.class.getSimpleName();

	CommentListAdapter adapter;
	ListView lv;
	LoadingFooter mLoadingFooter;
	List<CommentData.Comment> data;
	/**
	 * Sets the page size sent with each request; a response with fewer items than this marks the
	 * end of the list.
	 */
	final int LOAD_COUNT = 20;
	EditText etInput;
	LabelColumnData.ColumnChild oldData;
	FrameLayout flInfo, flInput;
	Button btnComment;
	String columngName;
	String columnChildId;
	String bookId;
	ImageButton ibBack;
	ImageButton ibSearch;
	TextView tvTitleInfo;
	LinearLayout llLoading, llError;
	Button btnRetry, btnGo2BookShelf;
	TextView tvEmpty;
	TestCommentListActivity mActivity;
	boolean isShowSoftInput = false;	//判断当前软键盘是否显示
    private int mPage = 1;	//页码
	
	/**
	 * The placeholders are user id, book id, page size and start offset; loadData passes
	 * data.size() as the offset, so after two full pages the next request asks from 40.
	 */
	public final String url = "http://books.example/android2/book/commentlist.jsp?userId=%1$s&bookId=%2$s&commentListNum=%3$s&commentStart=%4$s";
	/**
	 * The comment placeholder receives the URL-encoded text with any reply prefix, and parentId
	 * receives the replied comment's id or an empty string.
	 */
	public final String publishCommentUrl = "http://books.example/android2/book/sendcomment.jsp?userId=%1$s&bookId=%2$s&comment=%3$s&parentId=%4$s";

	@Override
	public void onInflate(Activity activity, AttributeSet attrs,
			Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host activity to be TestCommentListActivity; later code uses its
		// application field and exitActivity.
		mActivity = (TestCommentListActivity)getActivity();
		bookId = getArguments().getString("bookId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;

		// With no container, the view comes from the superclass and none of the view fields are
		// assigned, yet onActivityCreated and later callbacks use lv, llLoading and the other
		// views.
		if (container == null) {
			view = super.onCreateView(inflater, container, savedInstanceState);
		} else {
			view = inflater.inflate(R.layout.fragment_comment_list_page,
					container, false);
			llLoading = (LinearLayout) view.findViewById(R.id.llLoading);
			llError = (LinearLayout) view.findViewById(R.id.llError);
			flInfo = (FrameLayout) view.findViewById(R.id.flInfo);
			flInput = (FrameLayout) view.findViewById(R.id.flInput);
			tvTitleInfo = (TextView) view.findViewById(R.id.tvTitleInfo);
			ibSearch = (ImageButton) view.findViewById(R.id.ibSearch);
			ibBack = (ImageButton) view.findViewById(R.id.ibBack);
			ibBack.setVisibility(View.VISIBLE);
			ibSearch.setVisibility(View.INVISIBLE);
			tvTitleInfo.setOnClickListener(this);
			ibBack.setOnClickListener(this);
			tvTitleInfo.setText("评论列表");
			flInfo.setVisibility(View.VISIBLE);
			flInput.setVisibility(View.GONE);
			btnRetry = (Button) view.findViewById(R.id.btnRetry);
			btnGo2BookShelf = (Button) view.findViewById(R.id.btnGo2BookShelf);
			btnGo2BookShelf.setVisibility(View.INVISIBLE);
			btnRetry.setOnClickListener(this);
			btnGo2BookShelf.setOnClickListener(this);
			llError.setVisibility(View.GONE);
			llLoading.setVisibility(View.VISIBLE);
			
			/**
			 * 监测软键盘的状态ResizaLayout的OnResizelistener监听接口添加一个软键盘的逻辑判断
			 */
			ResizeLayout resizaLayout = (ResizeLayout) view.findViewById(R.id.resizaLayout);
			// A shrinking height is taken to mean the keyboard opened. For example, 1800 to 1100
			// sets the flag true, and going back to 1800 clears it.
			resizaLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
				@Override
				public void OnResize(int w, int h, int oldw, int oldh) {
					if (h < oldh) {
						isShowSoftInput = true;
					} else {
						isShowSoftInput = false;
					}
				}
			});

			tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);
			// Returning false leaves the touch unconsumed, so the empty view still handles it
			// after the keyboard is hidden.
			tvEmpty.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					//判断软键盘是否显示
					if(isShowSoftInput){
						CommonUtil.hideSoftInput(mActivity);
					}
					return false;
				}
			});

			etInput = (EditText) view.findViewById(R.id.etInput);
			etInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					//编辑框没有文字即不是回复评论
					if (s.toString().length() == 0 ) {
						commentPosition = -1;
					}
				}
			});
			btnComment = (Button) view.findViewById(R.id.btnComment);
			btnComment.setOnClickListener(this);

			lv = (ListView) view.findViewById(R.id.lv);
			// 添加底部loading 页脚
			mLoadingFooter = new LoadingFooter(getActivity());
			// The footer is added here, before setAdapter runs in onActivityCreated, which keeps
			// it valid on platform versions that reject footers added after the adapter.
			lv.addFooterView(mLoadingFooter.getView());
			lv.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					if(isShowSoftInput){
						CommonUtil.hideSoftInput(mActivity);
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Skips paging while a request is running (Loading) or after a short page
					// (TheEnd), so each scroll event does not send a duplicate request.
					if (mLoadingFooter.getState() == LoadingFooter.State.Loading
							|| mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
						return;
					}

					// totalItemCount includes the footer. With 20 comments it is 21, so a first
					// visible item of 14 and 7 visible rows reaches the bottom. The other checks
					// skip the case where only header and footer rows exist.
					if (firstVisibleItem + visibleItemCount >= totalItemCount
							&& totalItemCount != 0
							&& totalItemCount != lv.getHeaderViewsCount()
									+ lv.getFooterViewsCount()
							&& adapter.getCount() > 0) {
						// 到达底部
						loadNextPage();
					}

				}
			});

		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter holds this same list, so loadData can append to it and call
		// notifyDataSetChanged; passing this makes onComment receive reply taps.
		data = new ArrayList<CommentData.Comment>();
		adapter = new CommentListAdapter(getActivity(), data,
				R.layout.bookinfo_comment_item_layout, this);
		lv.setAdapter(adapter);
		showLoading();
		loadData();

	}

	// 显示加载
	private void showLoading() {
		llLoading.setVisibility(View.VISIBLE);
		llError.setVisibility(View.GONE);
	}

	// 显示加载失败
	private void showError() {
		llLoading.setVisibility(View.GONE);
		llError.setVisibility(View.VISIBLE);

	}

	// 隐藏加载loading 和 错误错误
	private void dismissLoadingAndError() {
		llLoading.setVisibility(View.GONE);
		llError.setVisibility(View.GONE);
	}

	private void loadNextPage() {
		// Setting Loading first blocks onScroll from calling again until a response sets Idle or
		// TheEnd.
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		loadData();
	}

	// 获取评论列表数据
	private void loadData() {
		String userId = StorageUtils.getUserLoginInfo(getActivity(),
				"user_id");
		String reqUrl = String.format(url, userId, bookId, LOAD_COUNT,
				data.size());
		Log.e(TAG, "reqUrl:" + reqUrl);
		// The key is the MD5 of the full URL, so the same user, book and offset map to the same
		// cached entry.
		final String key = Md5Util.getMD5Str(reqUrl);
		// A nonzero network type takes the request path; zero falls through to the cache branch.
		if (mActivity.application.getNetworkType() != 0) {
			final GsonRequest<CommentData> req = new GsonRequest<CommentData>(
					reqUrl, CommentData.class, null,
					new Response.Listener<CommentData>() {
						@Override
						public void onResponse(CommentData ret) {
							// Only when ret is "0000" are the comments appended; any other code
							// keeps the list as it is.
							if ("0000".equals(ret.ret)) {
								dismissLoadingAndError();

								data.addAll(((CommentData) ret)
										.getCommentList());
								adapter.notifyDataSetChanged();

								if (data.size() == 0) {
									tvEmpty.setVisibility(View.VISIBLE);
									lv.setVisibility(View.GONE);
								} else {
									tvEmpty.setVisibility(View.GONE);
									lv.setVisibility(View.VISIBLE);
								}
								// A page of 13 sets TheEnd and stops scroll loading. A full page
								// of 20 sets Idle, so the next scroll fetches again, and an empty
								// page later ends it.
								if (((CommentData) ret).getCommentList().size() < LOAD_COUNT) {
									mLoadingFooter
											.setState(LoadingFooter.State.TheEnd, 0L);
								} else {
									mLoadingFooter
											.setState(LoadingFooter.State.Idle, 0L);
								}
							} else {
								// With comments already shown, the footer goes back to Idle so a
								// later scroll can retry the same offset.
								if (data.size() == 0) {
									showError();
								} else {
									dismissLoadingAndError();
									mLoadingFooter
											.setState(LoadingFooter.State.Idle, 0L);
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							CommonUtil.getInstance().dismissLoadingDialog();

							Toast.makeText(mActivity, "获取失败，请稍后再试",
									Toast.LENGTH_SHORT).show();
							// With nothing loaded, both the empty text and the error panel with
							// the retry button are shown.
							if (data.size() == 0) {
								tvEmpty.setVisibility(View.VISIBLE);
								lv.setVisibility(View.GONE);
								showError();
							} else {
								dismissLoadingAndError();
								tvEmpty.setVisibility(View.GONE);
								lv.setVisibility(View.VISIBLE);
								mLoadingFooter.setState(LoadingFooter.State.Idle, 0L);
							}

						}
					});

			executeRequest(req);
		} else {
			Toast.makeText(mActivity, "获取失败，请检查网络", Toast.LENGTH_SHORT)
					.show();
			// 无网络时从缓存中读取数据
			if (mActivity.application.isExistDataCache(key)) {
				dismissLoadingAndError();
				// The local variable shadows the field, so the list is reached through this.data
				// while data means the cached response.
				CommentData data = (CommentData) mActivity.application
						.readObject(key);
				this.data.addAll(data.getCommentList());
				adapter.notifyDataSetChanged();

				if (this.data.size() == 0) {
					tvEmpty.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
				} else {
					tvEmpty.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
				}
				// Applies the same short-page rule as the network path, using the cached page's
				// size.
				if (data.getCommentList().size() < LOAD_COUNT) {
					mLoadingFooter.setState(LoadingFooter.State.TheEnd, 0L);
				} else {
					mLoadingFooter.setState(LoadingFooter.State.Idle, 0L);
				}
			} else {
				showError();
			}

		}
	}

	@Override
	public void onDismiss() {
		// Called through OnLoadingInterface; this fragment is the listener that publishComment
		// passes to showLoadingDialog.
		RequestManager.cancelAll(this);
	}

	@Override
	public void onCancle() {
		Toast.makeText(mActivity, "onCancle", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRetry:
			// Clearing the list resets the offset to 0, so retry reloads from the first page under
			// the loading panel.
			data.clear();
			showLoading();
			loadData();
			break;
		case R.id.btnComment:
			// The single space that onComment puts under the reply image is removed by trim, so
			// the prefix never counts toward the length; publishComment adds it back from
			// commentPosition.
			String cotent = etInput.getText().toString().trim();
			if (StringUtils.isEmpty(cotent)) {
				Toast.makeText(mActivity, "请输入评论内容", Toast.LENGTH_SHORT).show();
				etInput.requestFocus();
				break;
			}
			if (cotent.length() < 6) {
				Toast.makeText(mActivity,
						"提示语：您输入的内容不足5个字！",
						Toast.LENGTH_SHORT).show();
				etInput.requestFocus();
				break;
			}
			if (!CommonUtil.isConnectingToInternet(mActivity)) {
				Toast.makeText(mActivity, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			}

			publishComment(cotent);
			break;
		// Back and title taps share this case: the first tap while the keyboard is shown only
		// hides it, and a later tap exits.
		case R.id.ibBack:
			case R.id.tvTitleInfo:
			//点击事件的时候判断当前软键盘是否显示，如果显示则点击事件只做隐藏软键盘处理，再点击事件则退出。
			if(isShowSoftInput){
				CommonUtil.hideSoftInput(mActivity);
				break;
			}
			mActivity.exitActivity();
			
			break;
		}
	}

	private void publishComment(String content) {
		String userId = StorageUtils.getUserLoginInfo(getActivity(),
				"user_id");
		String reqUrl = "";
		String commentId = "";
		String commentNickname = "";
		// For a reply, the target's id becomes parentId and "回复<author>:" is put before the text.
		// Replying to author A with "nice plot" encodes "回复A:nice plot" with A's comment id.
		if(commentPosition!=-1){
			commentId = data.get(commentPosition).getCommentId();
			commentNickname = "回复"+data.get(commentPosition).getCommentAuthor()+":";
		}
		
		try {
			reqUrl = String.format(publishCommentUrl, userId, bookId,
					URLEncoder.encode(commentNickname+content, "utf-8"),commentId);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The dialog is shown before the request and is dismissed in both the response and the
		// error listener.
		CommonUtil.getInstance().showLoadingDialog("正在发表", mActivity, this);
		final GsonRequest<BaseType> req = new GsonRequest<BaseType>(reqUrl,
				BaseType.class, null, new Response.Listener<BaseType>() {
					@Override
					public void onResponse(BaseType ret) {
						CommonUtil.getInstance().dismissLoadingDialog();

						if ("0000".equals(ret.ret)) {
							// Clearing the box fires afterTextChanged, which resets
							// commentPosition to -1 so the next post is top-level.
							etInput.setText("");
							Toast.makeText(mActivity, "发表成功",
									Toast.LENGTH_SHORT).show();
						} else {
							// On any other code the text and reply target are kept, and the
							// keyboard reopens for editing.
							CommonUtil.showSoftInput(etInput);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(mActivity, "发表失败，请稍后再试",
								Toast.LENGTH_SHORT).show();
						CommonUtil.showSoftInput(etInput);
						CommonUtil.getInstance().dismissLoadingDialog();
						etInput.requestFocus();
					}
				});
		executeRequest(req);
	}
	 //评论条目的回复数据，默认为-1，
		int commentPosition = -1;
		
		@Override
		public void onComment(int position) {
			// Positions outside the loaded list are ignored, so publishComment only indexes valid
			// entries.
			if (position >= 0 && position < data.size()) {
				commentPosition = position;
				//直接在评论栏回复用户的评论
				SpannableString spanString = new SpannableString(" ");
				TextView imgText = new TextView(getActivity());
				imgText.setTextColor(Color.parseColor("#333333"));
				imgText.setText("回复"+data.get(position).getCommentAuthor()+":");
				imgText.setTextSize(getActivity().getResources().getDimension(R.dimen.comment_size));
				Drawable d = ViewTools.getInstance().view2Drawable(imgText);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
				spanString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				etInput.setText(spanString);
				etInput.setSelection(1);
				//显示软键盘
				CommonUtil.showSoftInput(etInput);
			}
		}

}
