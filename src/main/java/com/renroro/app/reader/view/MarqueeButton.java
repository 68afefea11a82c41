/*
 * Scrolls one message at a time from right to left across a TextView and cycles through a list of
 * MessageBean. init measures the current text and sets the start and end points of the scroll.
 * onDraw draws the text at start minus step and, while isStarting, moves it 0.5 px per frame. Once
 * the text is past the end point, onDraw advances index with wrap-around, shows the next message
 * through initText and runs init again. A tap toggles scrolling until initText replaces that
 * listener with one that opens the current message through paxMessage. That method either loads a
 * URL in a web view or reads a "group-number" code as an app screen. setMdata, initText and init
 * must run before scrolling, since onDraw draws nothing while paint is null.
 */
package com.renroro.app.reader.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.renroro.app.reader.model.bean.MessageBean;
import com.renroro.app.reader.ui.AboutActivity;
import com.renroro.app.reader.ui.BaseWebViewActivity;
import com.renroro.app.reader.ui.BindPhonedActivity;
import com.renroro.app.reader.ui.BookLoginActivity;
import com.renroro.app.reader.ui.BookPersonalfActivity;
import com.renroro.app.reader.ui.BookRegActivity;
import com.renroro.app.reader.ui.BookUserEditActivity;
import com.renroro.app.reader.ui.BookUserNicknameEditActivity;
import com.renroro.app.reader.ui.FeedbackActivity;
import com.renroro.app.reader.ui.ForgotPasswordActivity;
import com.renroro.app.reader.ui.HomeActivity;
import com.renroro.app.reader.ui.UpdatePasswordActivity;
import com.renroro.app.reader.utils.BusinessUtil;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.StorageUtils;
import com.tendcloud.tenddata.TCAgent;

import brirozo.app.kdbook.R;

import java.util.ArrayList;

public class MarqueeButton extends TextView implements View.OnClickListener {
	private Context mContext;
	public static final String TAG = MarqueeButton.class.getSimpleName();
	/**
	 * 轮播的消息列表
	 */
	private ArrayList<MessageBean> mdata;
	
	/**
	 * 当前下标
	 */
	private int index;
	
	/** 记录是否是第一次text滚动 */
	boolean isFirst = true;

	/** 要滚动的text长度 */
	private float textLength = 0F;

	/** view的宽度 */
	private float viewWidth = 0F;

	/** 绘制的text竖直下标 */
	private float y = 0F;

	/**
	 * 是否正在滚动
	 */
	public boolean isStarting = false;

	/**
	 * 需要滚动text对应的paint
	 */
	private Paint paint = null;

	/**
	 * 单词轮播文字
	 */
	private String text = "";
	

	/**
	 * 当前的滚动偏移
	 */
	private float step = 0F;

	/**
	 * 画笔开始的点
	 */
	private float temp_view_plus_text_length = 0F;

	/**
	 * 结束的点
	 */
	private float temp_view_plus_two_text_length = 0F;

	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * @param index
	 *            the index to set
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * @return the mdata
	 */
	public ArrayList<MessageBean> getMdata() {
		return mdata;
	}

	/**
	 * @param mdata
	 *            the mdata to set
	 */
	public void setMdata(ArrayList<MessageBean> mdata) {
		this.mdata = mdata;
	}

	private int bookshelf_message_height_y;

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// Only gaining focus is passed on and losing it is ignored. Together with isFocused always
		// returning true, the view keeps acting as focused.
		if (focused)
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (hasWindowFocus)
			super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	public boolean isFocused() {
		return true;
	}

	public MarqueeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
		mContext = context;
	}

	public MarqueeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		mContext = context;
	}

	public MarqueeButton(Context context) {
		super(context);
		initView();
		mContext = context;
	}

	private void initView() {
		setOnClickListener(this);
	}
	WindowManager mWindowManager;
	/**
	 * If the view is not laid out yet and getWidth returns 0, the display width is used instead. A
	 * null windowManager leaves the width at 0.
	 */
	public void init(WindowManager windowManager) {
		mWindowManager = windowManager;
		paint = getPaint();
		paint.setColor(Color.parseColor("#ab9e92"));
		text = getText().toString();
		
		textLength = paint.measureText(text);
		viewWidth = getWidth();
		if (viewWidth == 0) {
			if (windowManager != null) {
				Display display = windowManager.getDefaultDisplay();
				viewWidth = display.getWidth();
			}
		}
		// The first message starts from the middle of the view, while later ones start at the
		// right edge. Example with text 100 px and view 400 px: first start point 300 and step 100
		// give x = 200; a later message gets start point 500 and x = 400. Both end once x falls
		// below -100, which is fully off the left side.
		if (index == 0 && isFirst) {
			float bookshelf_message_height_y_temp = getResources()
					.getDimension(R.dimen.bookshelf_message_height_y);
			// Read only on the first pass. Later calls reuse the stored value for the baseline.
			bookshelf_message_height_y = (int) bookshelf_message_height_y_temp;
			isFirst = false;
			step = textLength;
			temp_view_plus_text_length = textLength + viewWidth / 2;
			temp_view_plus_two_text_length = viewWidth / 2 + textLength * 2;
		} else {
			step = textLength;
			temp_view_plus_text_length = viewWidth + textLength;
			temp_view_plus_two_text_length = viewWidth + textLength * 2;
		}
		// The text is drawn at this baseline: text size plus top padding plus the resource offset.
		y = getTextSize() + getPaddingTop() + bookshelf_message_height_y;
	}

	public void startScroll() {
		isStarting = true;
		invalidate();
	}

	public void stopScroll() {
		isStarting = false;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (paint != null) {
			canvas.drawText(text, temp_view_plus_text_length - step, y, paint);
			if (isStarting) {
				// Each frame moves the text 0.5 px to the left.
				step += 0.5;// 每次绘制文字向左移动0.5像素
				if (step > temp_view_plus_two_text_length) {
					step = textLength;

					index++;
					// Wraps back to the first message. mdata must be set and non-empty here, or
					// this throws.
					if (index > mdata.size() - 1) {
						index = 0;
					}
					initText();
					// Re-measures the new text. Because isFirst is now false, the next message
					// starts at the right edge.
					init(mWindowManager);
				
				}
				invalidate();
			}
		}
	}
	
	
	
	/**
	 * 点击消息推送跳转
	 * @param mMessageBean
	 */
	public void paxMessage(MessageBean mMessageBean){
		// Messages with no url do nothing and log no event.
		if(mMessageBean==null||TextUtils.isEmpty(mMessageBean.url)){
			return ;
		}	
		LogUtil.e("onEvent", "书架通知:9");
		TCAgent.onEvent(mContext, "9");
		// 1 跳转到对应页面 2 跳转到我们自定义的页面
		if (CommonUtil.getInstance().isUrl(mMessageBean.url)) {
			// 跳转到H5界面
			Intent mIntent = new Intent(mContext, BaseWebViewActivity.class);
			// Anything isUrl accepts opens in the web view, flagged as coming from a notification.
			mIntent.putExtra("baseUrl",  mMessageBean.url);
			mIntent.putExtra("fromNotify", true);
			mIntent.putExtra("notifyParam", "1");
			mContext.startActivity(mIntent);

		} else {
			String url = mMessageBean.url;
			try {

				// Non-URL values are codes such as "1-3", where the group comes first and the
				// screen number second. "1-3" opens ForgotPasswordActivity. A code with a missing
				// or non-numeric part throws, and the catch below swallows it, so nothing opens.
				String[] urls = url.split("-");
				if("1".equals(urls[0])){
					int flag = Integer.valueOf(urls[1]);
					// 1 意见反馈\2关于\3找回密码
					Intent intent = null;
					switch (flag) {
					case 1:// 意见反馈
						intent = new Intent(mContext, FeedbackActivity.class);
						break;

					case 2:// 关于
						intent = new Intent(mContext, AboutActivity.class);
						break;
					case 3:// 找回密码
						intent = new Intent(mContext, ForgotPasswordActivity.class);
						break;

					default:
						break;
					}
					mContext.startActivity(intent);
				}
				else if("2".equals(urls[0])){
					// Group 2 opens child screens through BookPersonalfActivity.loadChild. For
					// example, "2-3" opens UpdatePasswordActivity.
					int flag = Integer.valueOf(urls[1]);
					// 1 个人信息 2 我的昵称 3 我的密码 4 我的手机 5 用户登录
	                new BusinessUtil(mContext);
					// The old tab home is current only when it runs; the running home is
					// HomeFramentActivity, so the child page opens on its own then.
					if (HomeActivity.m_tabHost != null) HomeActivity.m_tabHost.setCurrentTab(2);
					switch (flag) {
					case 1:// 个人信息
						// A user who is not logged in gets the login screen instead of the profile
						// editor.
						if(!BusinessUtil.isLogin(mContext)){
        						BookPersonalfActivity.loadChild(BookLoginActivity.class, mContext, null);
						}
						else{
								BookPersonalfActivity.loadChild(BookUserEditActivity.class, mContext, null);
						}
	                    break;
						
					case 2:// 我的昵称
						BookPersonalfActivity.loadChild(BookUserNicknameEditActivity.class, mContext, null);
						break;
					case 3:// 我的密码
						BookPersonalfActivity.loadChild(UpdatePasswordActivity.class, mContext, null);
						break;
					case 4:// 我的手机
						String temp_userid = StorageUtils.getUserLoginInfo(mContext, "user_id");
						String temp_phonenumber = StorageUtils.getUserLoginInfo(mContext, "user_name");
						if(!BusinessUtil.isLogin(mContext)){
		                        BookPersonalfActivity.backType= 1;
		                		BookPersonalfActivity.loadChild(BookLoginActivity.class, mContext, null);
						}
						else{
							// If the stored user name equals the user id, the registration screen
							// opens; otherwise the phone-binding screen opens.
							if(temp_phonenumber.equalsIgnoreCase(temp_userid)){
		                        BookPersonalfActivity.loadChild(BookRegActivity.class, mContext, null);							}
							else{
	                                // 绑定手机
		                            BookPersonalfActivity.loadChild(BindPhonedActivity.class, mContext, null);								
							}
						}
	                    break;
	                case 5:// 用户登录
						BookPersonalfActivity.backType= 1;
						BookPersonalfActivity.loadChild(BookLoginActivity.class, mContext, null);
						break;
	    				default:
	    					break;
	    					}
						
				}
				
				
				
			
			} catch (Exception e) {

			}



		}		
				
	}

	/**
	 * 初始化显示的文件,和文件的点击事件
	 */
	public void initText() {
		// index must be within mdata for this get to succeed.
		setText(mdata.get(index).content);
		
		// Replaces the scroll-toggle listener set in initView, so from now on a tap opens a
		// message instead of pausing. The listener reads index when clicked, so it opens whichever
		// message is shown at that moment.
		setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                paxMessage(mdata.get(index));
                
            }
        });
	}

	@Override
	public void onClick(View v) {
		// This toggle applies only until initText installs its own listener.
		if (isStarting) {
			stopScroll();
		} else {
			startScroll();
		}
	}
}
