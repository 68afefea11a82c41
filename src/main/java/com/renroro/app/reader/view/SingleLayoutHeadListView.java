package com.renroro.app.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import brirozo.app.kdbook.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The cloud-shelf list: a pull-to-refresh header above the rows and a load-more footer below.
 * Pulling the first row down past the header's height and letting go calls the refresh
 * listener; the footer calls the load-more listener when tapped, or, with auto load on, when a
 * scroll comes to rest at the end of the list.
 */
public class SingleLayoutHeadListView extends ListView implements
		AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/** Pulled distance is the finger's distance divided by this. */
	private static final int RATIO = 3;

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private View mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mHeadProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	private int mHeadHeight;

	private View mFootView;
	private ProgressBar mFootProgressBar;
	private TextView mFootTextView;

	private int mState = DONE;
	private boolean mIsRecord;
	private int mStartY;
	private boolean mIsLoadingMore;

	private boolean mCanRefresh;
	private boolean mCanLoadMore;
	private boolean mAutoLoadMore;
	private boolean mMoveToFirstItemAfterRefresh;
	private boolean mDoRefreshOnUIChanged;
	private boolean mHasRefreshedOnUI;

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;

	public SingleLayoutHeadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeadView = inflater.inflate(R.layout.pull_to_refresh_head, this, false);
		mArrowImageView = (ImageView) mHeadView
				.findViewById(R.id.head_arrowImageView);
		mHeadProgressBar = (ProgressBar) mHeadView
				.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView
				.findViewById(R.id.head_lastUpdatedTextView);
		mHeadView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		mHeadHeight = mHeadView.getMeasuredHeight();
		mHeadView.setPadding(0, -mHeadHeight, 0, 0);
		addHeaderView(mHeadView, null, false);

		mFootView = inflater.inflate(R.layout.pull_to_refresh_load_more, this,
				false);
		mFootProgressBar = (ProgressBar) mFootView
				.findViewById(R.id.pull_to_refresh_progress);
		mFootTextView = (TextView) mFootView.findViewById(R.id.load_more);
		mFootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFootView, null, false);
		showFoot();

		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		showFoot();
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		mAutoLoadMore = autoLoadMore;
		showFoot();
	}

	public void setMoveToFirstItemAfterRefresh(boolean moveToFirstItemAfterRefresh) {
		mMoveToFirstItemAfterRefresh = moveToFirstItemAfterRefresh;
	}

	/**
	 * When true, the list starts one refresh the first time it is laid out after this call (its
	 * first showing with data); later layouts do not refresh again.
	 */
	public void setDoRefreshOnUIChanged(boolean doRefreshOnUIChanged) {
		mDoRefreshOnUIChanged = doRefreshOnUIChanged;
	}

	public void onRefreshComplete() {
		mState = DONE;
		mLastUpdatedTextView.setText("最近更新:"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		changeHeadView();
		if (mMoveToFirstItemAfterRefresh) {
			setSelection(0);
		}
	}

	public void onLoadMoreComplete() {
		mIsLoadingMore = false;
		showFoot();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mDoRefreshOnUIChanged && !mHasRefreshedOnUI && mCanRefresh
				&& mRefreshListener != null) {
			mHasRefreshedOnUI = true;
			post(new Runnable() {
				@Override
				public void run() {
					startRefresh();
				}
			});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mCanRefresh && mState != REFRESHING) {
			int y = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getFirstVisiblePosition() == 0) {
					mIsRecord = true;
					mStartY = y;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mIsRecord && getFirstVisiblePosition() == 0) {
					mIsRecord = true;
					mStartY = y;
				}
				if (mIsRecord) {
					int pulled = (y - mStartY) / RATIO;
					if (mState == DONE && pulled > 0) {
						mState = PULL_TO_REFRESH;
						changeHeadView();
					} else if (mState == PULL_TO_REFRESH) {
						setSelection(0);
						if (pulled >= mHeadHeight) {
							mState = RELEASE_TO_REFRESH;
							changeHeadView();
						} else if (pulled <= 0) {
							mState = DONE;
							changeHeadView();
						}
					} else if (mState == RELEASE_TO_REFRESH) {
						setSelection(0);
						if (pulled <= 0) {
							mState = DONE;
							changeHeadView();
						} else if (pulled < mHeadHeight) {
							mState = PULL_TO_REFRESH;
							changeHeadView();
						}
					}
					if (mState == PULL_TO_REFRESH || mState == RELEASE_TO_REFRESH) {
						mHeadView.setPadding(0, pulled - mHeadHeight, 0, 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mState == PULL_TO_REFRESH) {
					mState = DONE;
					changeHeadView();
				} else if (mState == RELEASE_TO_REFRESH) {
					startRefresh();
				}
				mIsRecord = false;
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && mAutoLoadMore
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	private void startRefresh() {
		mState = REFRESHING;
		changeHeadView();
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mCanLoadMore || mIsLoadingMore || mState == REFRESHING
				|| mLoadMoreListener == null) {
			return;
		}
		mIsLoadingMore = true;
		showFoot();
		mLoadMoreListener.onLoadMore();
	}

	private void changeHeadView() {
		switch (mState) {
		case PULL_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mArrowImageView.setRotation(0);
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mArrowImageView.setRotation(180);
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText("松开刷新");
			break;
		case REFRESHING:
			mHeadView.setPadding(0, 0, 0, 0);
			mArrowImageView.setVisibility(View.GONE);
			mHeadProgressBar.setVisibility(View.VISIBLE);
			mTipsTextView.setText("正在刷新...");
			break;
		default:
			mHeadView.setPadding(0, -mHeadHeight, 0, 0);
			mArrowImageView.setRotation(0);
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText("下拉刷新");
			break;
		}
	}

	private void showFoot() {
		if (!mCanLoadMore) {
			mFootView.setVisibility(View.GONE);
			mFootProgressBar.setVisibility(View.GONE);
			mFootTextView.setVisibility(View.GONE);
			return;
		}
		mFootView.setVisibility(View.VISIBLE);
		mFootTextView.setVisibility(View.VISIBLE);
		if (mIsLoadingMore) {
			mFootProgressBar.setVisibility(View.VISIBLE);
			mFootTextView.setText("正在加载...");
		} else {
			mFootProgressBar.setVisibility(View.GONE);
			mFootTextView.setText(mAutoLoadMore ? "上拉加载更多" : "点击加载更多");
		}
	}
}
