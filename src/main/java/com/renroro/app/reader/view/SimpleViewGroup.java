/*
 * Hosts one child page layout, snapshots it into RGB_565 bitmaps, and while drawPic is set paints
 * those snapshots instead of the child, sliding one over the other with a gradient shadow to show
 * a page turn. Callers capture the layers with right2left or left2right (which also set
 * mDirection), or with setCurentBitmap and setNextBitmap. They then feed drag offsets through
 * updateDistanceX and call startAnimation. A Scroller drives distanceX in computeScroll; when it
 * stops, live child drawing resumes and the listener is told. Several methods also toggle cover
 * and loading panels and restyle text from the "ReaderSetting" preferences.
 */
package com.renroro.app.reader.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.renroro.app.reader.utils.BookPageFactory;
import com.renroro.app.reader.utils.StorageUtils;

import brirozo.app.kdbook.R;

public class SimpleViewGroup extends ViewGroup {
	final String TAG = "SimpleViewGroup";
	Context mContext;

	/**
	 * Shared 1x1 placeholder that the canvas is pointed at before a bitmap it may be drawing into
	 * is recycled, so the canvas never keeps a recycled bitmap as its target.
	 */
	private static Bitmap mFreeBitmap = Bitmap.createBitmap(1, 1,
			Bitmap.Config.RGB_565);
	/**
	 * mCurrPageBitmap is the layer that slides during a turn and mNextPageBitmap the fixed layer
	 * under it; mFullBitmap only ever receives updateFold's snapshot, since the other capture
	 * methods store into a local variable of the same name.
	 */
	private Bitmap mFullBitmap, mCurrPageBitmap, mNextPageBitmap;

	private int mWidth, mHeight;
	private int mOriginalWidth = 0, mOriginalHeight = 0;
	private float mDiagonalLength;// 对角线长度，卷曲边
	private Scroller mScroller;
	Canvas canvas;
	/**
	 * When true, dispatchDraw paints the two snapshots instead of the live child; touch and drag
	 * updates set it, and the end of the scroll animation clears it.
	 */
	boolean drawPic = false;
	GradientDrawable mBackShadowDrawableLR;

	private PointF mTouch = new PointF();// 触点

	SharedPreferences readerSharedPreferences = null;
	/**
	 * Horizontal offset of the sliding snapshot in pixels; LEFT2RIGHT uses positive values, while
	 * RIGHT2LEFT clamps anything positive to zero.
	 */
	public float distanceX;
	// 翻转方向
	public int mDirection = 0;
	// 左到右
	public final static int LEFT2RIGHT = 1;
	// 右到左
	public final static int RIGHT2LEFT = 2;
	/**
	 * Set on each animated frame so that the end branch of computeScroll runs once, and only after
	 * an animation has actually produced frames.
	 */
	boolean isChangeDrawPic = false;
	private int screenW, screenH;
	public boolean isShowCover = false;
	/**
	 * Passed unchanged to the listener when an animation ends; startAnimation sets it to 1.
	 */
	private int slideState;

	public void setBookNameAuthor(String title, String author) {
		TextView tvBookName = (TextView) getChildAt(0).findViewById(
				R.id.tvBookName);
		tvBookName.setText(String.format(
				getResources().getString(R.string.weichat_book_title_cover),
				title));
		TextView tvAuthor = (TextView) getChildAt(0)
				.findViewById(R.id.tvAuthor);
		tvAuthor.setText(String.format(getResources().getString(
				R.string.weichat_book_author), author));
	}

	public void setScreenWH(int screenW, int screenH) {
		this.screenW = screenW;
		this.screenH = screenH;
	}

	/**
	 * Notified through onAnimationEnd when the scroll animation stops; may be null.
	 */
	MySwitchFrame.SwitchFrameListener switchFrameListener;

	public SimpleViewGroup(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public SimpleViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public SimpleViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	/**
	 * All three constructors route here, so preferences, scroller and shadow exist before any drag
	 * or snapshot call.
	 */
	private void init() {
		readerSharedPreferences = mContext.getSharedPreferences(
				"ReaderSetting", Context.MODE_PRIVATE);
		mScroller = new Scroller(getContext());
		createDrawable();
	}

	private void createDrawable() {
		// ARGB colours, a translucent dark grey fading to fully transparent, so the shadow is
		// darkest at its left bound.
		int[] color = { 0x55111111, 0x00111111 };

		mBackShadowDrawableLR = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, color);
		mBackShadowDrawableLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 当前viewgroup里只有一个子view
		View mContainer = getChildAt(0);
		// Only the first child is measured and laid out, so the layout must put the page container
		// at index 0; every findViewById in this class searches that child.
		mContainer.measure(widthMeasureSpec, heightMeasureSpec);

		// 测量viewgroup
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 给已测量完毕的子view布局
		View mContainer = getChildAt(0);
		// The child is pinned at the top-left corner at its measured size, whatever bounds this
		// group receives.
		mContainer.layout(0, 0, mContainer.getMeasuredWidth(),
				mContainer.getMeasuredHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		mWidth = w;
		mHeight = h;

		// For example, a 1080x1920 view gives a diagonal of about 2203 pixels.
		mDiagonalLength = (float) Math.hypot(mWidth, mHeight);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// After abortAnimation, isAbout makes this pass paint the snapshots once more even if
		// computeScroll has already cleared drawPic, and is then reset.
		if (isAbout) {
			isAbout = false;
			if (mCurrPageBitmap != null) {
				// Both directions paint mNextPageBitmap as the fixed background and
				// mCurrPageBitmap sliding over it, each with its own offset and shadow method; if
				// mDirection is neither value, nothing is painted in this mode.
				if (mDirection == LEFT2RIGHT) {
					drawCurrPage(canvas, mNextPageBitmap);
					drawNextPageAndShadow(canvas, mCurrPageBitmap);
				} else if (mDirection == RIGHT2LEFT) {
					drawNextPageAndShadow1(canvas, mNextPageBitmap);
					drawCurrPage1(canvas, mCurrPageBitmap);
				}
				isAbout = false;
			}
		} else if (drawPic) {
			if (mCurrPageBitmap != null) {
				if (mDirection == LEFT2RIGHT) {
					drawCurrPage(canvas, mNextPageBitmap);
					drawNextPageAndShadow(canvas, mCurrPageBitmap);
				} else if (mDirection == RIGHT2LEFT) {
					drawNextPageAndShadow1(canvas, mNextPageBitmap);
					drawCurrPage1(canvas, mCurrPageBitmap);
				}
			}
		} else {
			super.dispatchDraw(canvas);
		}
	}

	private void drawNextPageAndShadow(Canvas canvas, Bitmap nextBitmap) {
		canvas.save();
		final GradientDrawable mCurrentPageShadow = mBackShadowDrawableLR;
		if (mCurrentPageShadow != null) {
			// The shadow covers the 40 pixels left of distanceX, and the snapshot's right edge
			// sits at distanceX - 40, against the shadow's dark side. With mWidth 1080 and
			// distanceX 500, the bitmap is drawn at x = -620, its edge at 460 and the shadow from
			// 460 to 500. At the end value 1120 the bitmap lands at x = 0 and the shadow lies
			// off-screen.
			mCurrentPageShadow.setBounds((int) distanceX - 40, 0,
					(int) distanceX, mHeight);
			mCurrentPageShadow.draw(canvas);
			canvas.translate(distanceX - mWidth - 40, 0);
			canvas.drawBitmap(nextBitmap, 0, 0, null);
			canvas.restore();
		}
	}

	private void drawCurrPage(Canvas canvas, Bitmap bitmap) {
		// Skips a recycled bitmap, since drawing one raises an exception.
		if (!bitmap.isRecycled()) {
			canvas.save();
			canvas.translate(0, 0);
			canvas.drawBitmap(bitmap, 0, 0, null);
			canvas.restore();
		}
	}

	private void drawNextPageAndShadow1(Canvas canvas, Bitmap bitmap) {
		// Same guard as drawCurrPage; the bitmap is drawn at the origin as the fixed layer.
		if (!bitmap.isRecycled()) {
			canvas.save();
			canvas.translate(0, 0);
			canvas.drawBitmap(bitmap, 0, 0, null);
			canvas.restore();
		}
	}

	private void drawCurrPage1(Canvas canvas, Bitmap nextBitmap) {
		// Positive offsets are clamped because in this direction the page only moves left from its
		// resting position.
		if (distanceX > 0) {
			distanceX = 0;
		}
		canvas.save();
		final GradientDrawable mCurrentPageShadow = mBackShadowDrawableLR;
		if (mCurrentPageShadow != null) {
			// The shadow starts at the sliding page's right edge, distanceX + mWidth, and runs 40
			// pixels right. With mWidth 1080 and distanceX -300, the page is drawn at x = -300 and
			// the shadow spans 780 to 820. At the end value -1120 both are off-screen.
			mCurrentPageShadow.setBounds((int) distanceX + mWidth, 0,
					(int) distanceX + 40 + mWidth, mHeight);
			mCurrentPageShadow.draw(canvas);
			canvas.translate(distanceX, 0);
			canvas.drawBitmap(nextBitmap, 0, 0, null);
			canvas.restore();
		}
	}

	/** 重置 **/
	public void reset() {
		// With mDirection at 0, dispatchDraw paints no snapshot and startAnimation starts no
		// scroll until right2left or left2right sets a direction again.
		distanceX = 0;
		mDirection = 0;
	}

	/**
	 * 更改视图绘制
	 **/
	public void updateDistanceX(float distanceX) {
		// Uses postInvalidate rather than invalidate, so drag updates may come from any thread.
		this.distanceX = distanceX;
		drawPic = true;
		postInvalidate();
	}

	boolean isAbout = false;

	/** 开始动画 **/
	public void startAnimation(int speed) {
		// 每次回调都有重绘
		slideState = 1;// 动画状态 动画正在进行
		// 纵向滑动
		int dy = 0;
		// 开始位置的y坐标
		int startY = 0;
		int dx;
		// LEFT2RIGHT always ends at mWidth + 40 so the shadow also leaves the screen, and negative
		// offsets start from 0. For example, mWidth 1080 and distanceX 300 give dx = 820 over 600
		// ms, ending at 1120.
		if (mDirection == LEFT2RIGHT) {
			// 开始位置的x坐标
			int startX = 0;
			if (distanceX > 0) {
				startX = (int) distanceX;
			}
			// 动画终点为mWidth+40
			dx = mWidth - startX + 40;
			mScroller.startScroll(startX, startY, dx, dy, 600);

		} else if (mDirection == RIGHT2LEFT) {
			// 开始位置的x坐标
			// 动画终点为负的mWidth+40
			if (distanceX > 0) {
				distanceX = 0;
			}
			// RIGHT2LEFT ends at -(mWidth + 40) from the clamped offset: distanceX -200 with
			// mWidth 1080 gives dx = -920, ending at -1120.
			dx = (int) (-distanceX - mWidth - 40);
			mScroller.startScroll((int) distanceX, startY, dx, dy, 600);
		}
		// Invalidating starts the frame loop, because computeScroll runs on each draw and posts
		// the next invalidate while the scroller runs.
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();

		// computeScrollOffset advances the scroller by elapsed time and returns false once it has
		// finished or been aborted.
		if (mScroller.computeScrollOffset()) {
			this.distanceX = mScroller.getCurrX();
			isChangeDrawPic = true;
			postInvalidate();
		} else if (isChangeDrawPic) {
			// Returns to drawing the live child and reports the end; clearing isChangeDrawPic
			// keeps later draws from reporting again.
			drawPic = false;
			isChangeDrawPic = false;
			if (switchFrameListener != null) {
				switchFrameListener.onAnimationEnd(slideState);
			}
		}
	}

	public void setTouchXY(final float x, final float y) {
		// Stores the touch point and switches to snapshot drawing.
		drawPic = true;
		mTouch.x = x;
		mTouch.y = y;
		postInvalidate();
	}

	public void updateFold() {
		// Unlike the other capture methods, this one sizes the snapshot from the measured size
		// rather than screenW and screenH, and also keeps it in mFullBitmap.
		mOriginalWidth = getMeasuredWidth();
		mOriginalHeight = getMeasuredHeight();

		int w = mOriginalWidth;
		int h = mOriginalHeight;
		// The old current snapshot is recycled before a new one is allocated, and the canvas is
		// moved to the placeholder first because it may still target that bitmap.
		if (mCurrPageBitmap != null && !mCurrPageBitmap.isRecycled()) {
			if (canvas != null)
				canvas.setBitmap(mFreeBitmap);
			mCurrPageBitmap.recycle();
			System.gc();
		}
		mFullBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		canvas = new Canvas(mFullBitmap);
		// Renders the child as it looks now, so visibility and text changes must be made before
		// this call.
		getChildAt(0).draw(canvas);
		mCurrPageBitmap = mFullBitmap;
	}

	public void hideBookCover() {
		// INVISIBLE hides the cover and title texts but keeps their space in the layout.
		getChildAt(0).findViewById(R.id.rlBookCover)
				.setVisibility(View.INVISIBLE);
		getChildAt(0).findViewById(R.id.tvBookName)
				.setVisibility(View.INVISIBLE);
		getChildAt(0).findViewById(R.id.tvAuthor).setVisibility(View.INVISIBLE);
	}

	public void setCurBitmapBookCover() {
		// Records that the current snapshot shows the cover; the other capture methods that take a
		// loading flag clear it.
		isShowCover = true;
		getChildAt(0).findViewById(R.id.rlOnlineButton)
				.setVisibility(View.GONE);
		changellPageTextBackGround();
		getChildAt(0).findViewById(R.id.rlBookCover)
				.setVisibility(View.VISIBLE);
		if (mCurrPageBitmap != null && !mCurrPageBitmap.isRecycled()) {
			if (canvas != null)
				canvas.setBitmap(mFreeBitmap);
			mCurrPageBitmap.recycle();
			System.gc();
		}
		Bitmap mFullBitmap = Bitmap
				.createBitmap(screenW, screenH, Bitmap.Config.RGB_565);
		canvas = new Canvas(mFullBitmap);
		getChildAt(0).draw(canvas);
		mCurrPageBitmap = mFullBitmap;
	}

	public void setCurentBitmap(boolean isLoading, String loadMsg) {
		isShowCover = false;
		// In the loading state the loading panel is shown; otherwise it and the cover are hidden
		// before the child is captured.
		if (isLoading) {
			showLoadingDialog(loadMsg);
		} else {
			disLoadingDialog();
		}
		if (mCurrPageBitmap != null && !mCurrPageBitmap.isRecycled()) {
			if (canvas != null)
				canvas.setBitmap(mFreeBitmap);
			mCurrPageBitmap.recycle();
			System.gc();
		}
		Bitmap mFullBitmap = Bitmap
				.createBitmap(screenW, screenH, Bitmap.Config.RGB_565);
		canvas = new Canvas(mFullBitmap);
		getChildAt(0).draw(canvas);
		mCurrPageBitmap = mFullBitmap;
	}

	public void setNextBitmap(boolean isLoading, String loadMsg) {
		isShowCover = false;
		if (isLoading) {
			showLoadingDialog(loadMsg);
		} else {
			disLoadingDialog();
		}
		// Same capture as setCurentBitmap, but it replaces the fixed layer mNextPageBitmap.
		if (mNextPageBitmap != null && !mNextPageBitmap.isRecycled()) {
			if (canvas != null)
				canvas.setBitmap(mFreeBitmap);
			mNextPageBitmap.recycle();
			System.gc();
		}
		Bitmap mFullBitmap = Bitmap
				.createBitmap(screenW, screenH, Bitmap.Config.RGB_565);
		canvas = new Canvas(mFullBitmap);
		getChildAt(0).draw(canvas);
		mNextPageBitmap = mFullBitmap;
	}

	protected void showLoadingDialog(String msg) {
		// Shows the online panel with only the get-chapter button visible, removes the cover from
		// the layout and restyles the text.
		getChildAt(0)
				.findViewById(R.id.rlOnlineButton)
				.setVisibility(View.VISIBLE);
		getChildAt(0).findViewById(R.id.btnGetChapter)
				.setVisibility(View.VISIBLE);
		getChildAt(0).findViewById(R.id.btnBuy)
				.setVisibility(View.INVISIBLE);
		getChildAt(0).findViewById(R.id.btnLoading)
				.setVisibility(View.INVISIBLE);
		getChildAt(0).findViewById(R.id.rlBookCover).setVisibility(View.GONE);
		changellPageTextBackGround();
		// A null or empty message keeps whatever tvInfo already shows.
		if (!TextUtils.isEmpty(msg)) {
			TextView tvInfo = (TextView) getChildAt(0)
					.findViewById(R.id.tvInfo);
			tvInfo.setText(msg);
		}
	}

	protected void disLoadingDialog() {
		// GONE rather than INVISIBLE takes both panels out of the layout before the next capture.
		getChildAt(0).findViewById(R.id.rlBookCover)
				.setVisibility(View.GONE);
		getChildAt(0).findViewById(R.id.rlOnlineButton)
				.setVisibility(View.GONE);
	}

	public void right2left() {
		// Captures the child as the sliding layer and selects RIGHT2LEFT, in which that layer
		// moves off to the left over mNextPageBitmap.
		if (mCurrPageBitmap != null && !mCurrPageBitmap.isRecycled()) {
			if (canvas != null)
				canvas.setBitmap(mFreeBitmap);
			mCurrPageBitmap.recycle();
			System.gc();
		}
		Bitmap mFullBitmap = Bitmap
				.createBitmap(screenW, screenH, Bitmap.Config.RGB_565);
		canvas = new Canvas(mFullBitmap);
		getChildAt(0).draw(canvas);
		mCurrPageBitmap = mFullBitmap;
		mDirection = SimpleViewGroup.RIGHT2LEFT;
	}

	public void left2right() {
		// Captures the child as the fixed layer and selects LEFT2RIGHT; mCurrPageBitmap keeps its
		// earlier capture and moves in from the left over this one.
		if (mNextPageBitmap != null && !mNextPageBitmap.isRecycled()) {
			if (canvas != null)
				canvas.setBitmap(mFreeBitmap);
			mNextPageBitmap.recycle();
			System.gc();
		}
		Bitmap mFullBitmap = Bitmap
				.createBitmap(screenW, screenH, Bitmap.Config.RGB_565);
		canvas = new Canvas(mFullBitmap);
		getChildAt(0).draw(canvas);
		mNextPageBitmap = mFullBitmap;
		mDirection = SimpleViewGroup.LEFT2RIGHT;
	}

	public void abortAnimation() {
		// Acts only while scrolling; Scroller.abortAnimation jumps to the final position, and the
		// next computeScroll then sees it finished and ends the turn.
		if (!mScroller.isFinished()) {
			drawPic = true;
			isAbout = true;
			mScroller.abortAnimation();
		}
	}

	public void changellPageTextBackGround() {
		LinearLayout llPageText = (LinearLayout) getChildAt(0)
				.findViewById(R.id.llPageText);
		TextView tvInfo = (TextView) getChildAt(0).findViewById(R.id.tvInfo);
		TextView tvBookName = (TextView) getChildAt(0).findViewById(
				R.id.tvBookName);
		TextView tvAuthor = (TextView) getChildAt(0)
				.findViewById(R.id.tvAuthor);
		Button btnBuy = (Button) getChildAt(0).findViewById(R.id.btnBuy);
		Button btnGetChapter = (Button) getChildAt(0).findViewById(
				R.id.btnGetChapter);
		Button btnLoading = (Button) getChildAt(0).findViewById(
				R.id.btnLoading);
		// Night mode takes priority over the background index; an index outside 0 to 3 leaves
		// colours and background unchanged.
		int bg = readerSharedPreferences.getInt("bg", 0);
		boolean isNigthMode = readerSharedPreferences.getBoolean("isNigthMode",
				false);
		// 根据皮肤颜色更新文字颜色
		if (isNigthMode) {
			llPageText.setBackgroundColor(getResources().getColor(
					R.color.last_read_bg));
			tvInfo.setTextColor(getResources().getColor(R.color.title_color5));
			tvBookName.setTextColor(getResources()
					.getColor(R.color.title_color5));
			tvAuthor.setTextColor(getResources().getColor(R.color.title_color5));
		} else if (bg == 0) {
			llPageText.setBackgroundColor(getResources().getColor(
					R.color.first_read_bg));
			tvInfo.setTextColor(getResources().getColor(R.color.title_color1));
			tvBookName.setTextColor(getResources()
					.getColor(R.color.title_color1));
			tvAuthor.setTextColor(getResources().getColor(R.color.title_color1));
		} else if (bg == 1) {
			llPageText.setBackgroundColor(getResources().getColor(
					R.color.second_read_bg));
			tvInfo.setTextColor(getResources().getColor(R.color.title_color2));
			tvBookName.setTextColor(getResources()
					.getColor(R.color.title_color2));
			tvAuthor.setTextColor(getResources().getColor(R.color.title_color2));
		} else if (bg == 2) {
			// The image is decoded for screenW by screenH, so setScreenWH must have run first.
			Bitmap bitmap = BookPageFactory
					.decodeSampledBitmapFromResource(getResources(),
							R.drawable.reading_bg4, screenW, screenH);
			llPageText
					.setBackgroundDrawable(new BitmapDrawable(bitmap));
			tvInfo.setTextColor(getResources().getColor(R.color.title_color3));
			tvBookName.setTextColor(getResources()
					.getColor(R.color.title_color3));
			tvAuthor.setTextColor(getResources().getColor(R.color.title_color3));
		} else if (bg == 3) {
			llPageText.setBackgroundColor(getResources().getColor(
					R.color.fourth_read_bg));
			tvInfo.setTextColor(getResources().getColor(R.color.title_color4));
			tvBookName.setTextColor(getResources()
					.getColor(R.color.title_color4));
			tvAuthor.setTextColor(getResources().getColor(R.color.title_color4));
		}
		String fontTypeId = readerSharedPreferences
				.getString("fontTypeId", "-1");
		// "-1" is the default when no font is stored and restores the default typeface; any other
		// id names a font file under StorageUtils.FONT_ROOT.
		if (!"-1".equals(fontTypeId)) {
			Typeface tf = Typeface.createFromFile(StorageUtils.FONT_ROOT
					+ StorageUtils.getFileNameFromUrl(fontTypeId));
			tvInfo.setTypeface(tf);
			tvBookName.setTypeface(tf);
			tvAuthor.setTypeface(tf);
			btnBuy.setTypeface(tf);
			btnGetChapter.setTypeface(tf);
			btnLoading.setTypeface(tf);
		} else {
			tvInfo.setTypeface(null);
			tvBookName.setTypeface(null);
			tvAuthor.setTypeface(null);
			btnBuy.setTypeface(null);
			btnGetChapter.setTypeface(null);
			btnLoading.setTypeface(null);
		}
	}

	public void destory() {
		// Releases each snapshot that is still live, then clears the context, canvas, preferences,
		// shadow and listener, so the view must not capture, restyle or draw snapshots afterwards.
		if (mCurrPageBitmap != null && !mCurrPageBitmap.isRecycled()) {
			canvas.setBitmap(mFreeBitmap);
			mCurrPageBitmap.recycle();
			System.gc();
		}
		if (mNextPageBitmap != null && !mNextPageBitmap.isRecycled()) {
			canvas.setBitmap(mFreeBitmap);
			mNextPageBitmap.recycle();
			System.gc();
		}
		if (mFullBitmap != null && !mFullBitmap.isRecycled()) {
			canvas.setBitmap(mFreeBitmap);
			mFullBitmap.recycle();
			System.gc();
		}
		mContext = null;
		canvas = null;
		readerSharedPreferences = null;
		mBackShadowDrawableLR = null;
		switchFrameListener = null;
	}
}
