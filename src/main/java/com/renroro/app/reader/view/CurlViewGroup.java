/*
 * Draws a page-turn curl over its single child page view. Callers change what the page shows,
 * snapshot it into the two bitmaps, then move the fold with updateDistanceX while dragging and
 * finish with startAnimation; computeScroll steps the Scroller and, once it stops, returns drawing
 * to the live child and tells the listener. dispatchDraw draws the curl instead of the child only
 * while drawPic is set and both bitmaps exist. setScreenWH must come before any snapshot, which
 * uses that size; destory recycles the bitmaps.
 */
package com.renroro.app.reader.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Scroller;
import android.widget.TextView;

import com.renroro.app.reader.utils.BookPageFactory;
import com.renroro.app.reader.utils.StorageUtils;

import brirozo.app.kdbook.R;

/**
 * Page-turn mode 1: hosts the page view as child 0 and turns the page as a curl drawn from two
 * snapshots of it. The turning sheet (mCurrPageBitmap) is folded at a vertical line; its folded
 * part shows mirrored and pale over the page beneath (mNextPageBitmap).
 */
public class CurlViewGroup extends ViewGroup {

	/**
	 * Values of mDirection; any other value, including the initial 0, takes the backward-turn
	 * formula in dispatchDraw.
	 */
	public static final int LEFT2RIGHT = 1;
	public static final int RIGHT2LEFT = 2;

	/**
	 * 1x1 placeholder shared by all instances: the snapshot canvas is pointed at it before its
	 * bitmap is recycled, so the canvas never holds a recycled bitmap.
	 */
	private static Bitmap mFreeBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
	private Bitmap mCurrPageBitmap, mNextPageBitmap;
	private Canvas canvas;
	/**
	 * mWidth/mHeight are the view's size and drive the curl geometry; screenW/screenH come from
	 * setScreenWH and size the snapshots.
	 */
	private int mWidth, mHeight;
	private int screenW, screenH;
	private Scroller mScroller;
	private GradientDrawable mFoldShadow;
	private Paint mBackPaint;

	/**
	 * drawPic switches dispatchDraw to the curl; isChangeDrawPic marks a Scroller run whose end
	 * still has to be reported.
	 */
	boolean drawPic = false;
	boolean isChangeDrawPic = false;
	/**
	 * Drag offset in pixels: negative for a forward turn, positive for a backward one; 0 shows the
	 * starting page and ±mWidth the finished turn.
	 */
	public float distanceX;
	public int mDirection = 0;
	public boolean isShowCover = false;
	MySwitchFrame.SwitchFrameListener switchFrameListener;

	public CurlViewGroup(Context context) {
		super(context);
		init();
	}

	public CurlViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mScroller = new Scroller(getContext());
		mFoldShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { 0x55111111, 0x00111111 });
		mBackPaint = new Paint();
		mBackPaint.setColor(0x99FFFFFF);
	}

	public void setScreenWH(int screenW, int screenH) {
		this.screenW = screenW;
		this.screenH = screenH;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A child at index 0 is required; any other children are neither measured nor laid out.
		getChildAt(0).measure(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View child = getChildAt(0);
		child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (drawPic && mCurrPageBitmap != null && mNextPageBitmap != null) {
			// The corner of the turning sheet: from the right edge to one page width left of the
			// screen when turning forward, the other way round when turning back.
			float corner = mDirection == RIGHT2LEFT ? mWidth + 2 * Math.min(distanceX, 0)
					: -mWidth + 2 * Math.max(distanceX, 0);
			// Forward with mWidth 1000 and distanceX -300: corner = 1000 - 600 = 400, fold 700.
			// Backward with distanceX 300: corner = -1000 + 600 = -400, fold 300.
			drawCurl(canvas, Math.max(-mWidth, Math.min(mWidth, corner)));
		} else {
			super.dispatchDraw(canvas);
		}
	}

	/** The fold lies half way between the corner and the right edge. */
	private void drawCurl(Canvas canvas, float corner) {
		// Left of the fold the sheet shows, right of it the page beneath; at fold = mWidth no curl
		// is drawn, at fold = 0 only the page beneath and the shadow remain.
		float fold = (corner + mWidth) / 2;
		canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
		canvas.save();
		canvas.clipRect(0, 0, fold, mHeight);
		canvas.drawBitmap(mCurrPageBitmap, 0, 0, null);
		canvas.restore();
		// Mirroring about the fold puts the sheet's part beyond the fold over the band from
		// max(corner, 0) to the fold: with corner 400 and fold 700, sheet x 700–1000 appears
		// reversed over 400–700.
		if (fold < mWidth) {
			float left = Math.max(corner, 0);
			canvas.save();
			canvas.clipRect(left, 0, fold, mHeight);
			canvas.scale(-1, 1, fold, 0);
			canvas.drawBitmap(mCurrPageBitmap, 0, 0, null);
			canvas.restore();
			canvas.drawRect(left, 0, fold, mHeight, mBackPaint);
			mFoldShadow.setBounds((int) fold, 0, (int) fold + 30, mHeight);
			mFoldShadow.draw(canvas);
		}
	}

	public void updateDistanceX(float distanceX) {
		this.distanceX = distanceX;
		drawPic = true;
		postInvalidate();
	}

	/** Runs the curl from where the drag left it to the end of the turn. */
	public void startAnimation(int duration) {
		int start = (int) distanceX;
		// With mWidth 1000 and distanceX -300, a forward turn scrolls by -700 to -1000.
		int end = mDirection == RIGHT2LEFT ? -mWidth : mWidth;
		drawPic = true;
		mScroller.startScroll(start, 0, end - start, 0, duration);
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (mScroller.computeScrollOffset()) {
			distanceX = mScroller.getCurrX();
			isChangeDrawPic = true;
			postInvalidate();
		} else if (isChangeDrawPic) {
			drawPic = false;
			isChangeDrawPic = false;
			if (switchFrameListener != null) {
				switchFrameListener.onAnimationEnd(1);
			}
		}
	}

	/** Stops a running turn without reporting its end. */
	public void abortAnimation() {
		// drawPic stays set, so dispatchDraw keeps drawing the curl at the last distanceX.
		mScroller.abortAnimation();
		isChangeDrawPic = false;
	}

	/** Snapshot of the page view at screen size, replacing old. */
	private Bitmap snapshot(Bitmap old) {
		if (old != null && !old.isRecycled()) {
			if (canvas != null) {
				canvas.setBitmap(mFreeBitmap);
			}
			old.recycle();
		}
		// Drawing the child captures whatever it shows now, so visibility and style changes must
		// precede this call, as the set methods do.
		Bitmap bitmap = Bitmap.createBitmap(screenW, screenH, Bitmap.Config.RGB_565);
		canvas = new Canvas(bitmap);
		getChildAt(0).draw(canvas);
		return bitmap;
	}

	/** Forward turn: the page shown now is the sheet that curls away. */
	public void right2left() {
		mCurrPageBitmap = snapshot(mCurrPageBitmap);
		mDirection = RIGHT2LEFT;
		// Only the sheet is replaced; mNextPageBitmap keeps what was last set.
		distanceX = 0;
	}

	/** Backward turn: the page shown now stays beneath the sheet that comes back. */
	public void left2right() {
		// At distanceX 0 the backward formula puts the fold at 0, so this page shows in full until
		// the drag begins.
		mNextPageBitmap = snapshot(mNextPageBitmap);
		mDirection = LEFT2RIGHT;
		distanceX = 0;
	}

	public void setCurentBitmap(boolean isLoading, String loadMsg) {
		isShowCover = false;
		if (isLoading) {
			showLoadingDialog(loadMsg);
		} else {
			disLoadingDialog();
		}
		mCurrPageBitmap = snapshot(mCurrPageBitmap);
	}

	public void setNextBitmap(boolean isLoading, String loadMsg) {
		isShowCover = false;
		if (isLoading) {
			showLoadingDialog(loadMsg);
		} else {
			disLoadingDialog();
		}
		mNextPageBitmap = snapshot(mNextPageBitmap);
	}

	public void setNextBitmap(Bitmap bitmap) {
		// Stored without recycling the previous bitmap; later snapshots into this field or destory
		// recycle the one given here.
		mNextPageBitmap = bitmap;
	}

	/** The book cover as the page before the first one. */
	public void setCurBitmapBookCover() {
		isShowCover = true;
		getChildAt(0).findViewById(R.id.rlOnlineButton).setVisibility(View.GONE);
		changellPageTextBackGround();
		getChildAt(0).findViewById(R.id.rlBookCover).setVisibility(View.VISIBLE);
		mCurrPageBitmap = snapshot(mCurrPageBitmap);
	}

	public void hideBookCover() {
		getChildAt(0).findViewById(R.id.rlBookCover).setVisibility(View.INVISIBLE);
	}

	private void showLoadingDialog(String msg) {
		View page = getChildAt(0);
		page.findViewById(R.id.rlOnlineButton).setVisibility(View.VISIBLE);
		page.findViewById(R.id.btnGetChapter).setVisibility(View.VISIBLE);
		page.findViewById(R.id.btnBuy).setVisibility(View.INVISIBLE);
		page.findViewById(R.id.btnLoading).setVisibility(View.INVISIBLE);
		page.findViewById(R.id.rlBookCover).setVisibility(View.GONE);
		changellPageTextBackGround();
		if (!TextUtils.isEmpty(msg)) {
			((TextView) page.findViewById(R.id.tvInfo)).setText(msg);
		}
	}

	private void disLoadingDialog() {
		getChildAt(0).findViewById(R.id.rlBookCover).setVisibility(View.GONE);
		getChildAt(0).findViewById(R.id.rlOnlineButton).setVisibility(View.GONE);
	}

	public void changellPageTextBackGround() {
		changePageStyle(getChildAt(0), screenW, screenH);
	}

	/**
	 * Colours the page view for a page without text (cover, chapter to fetch) after the saved
	 * background and night mode, and sets its font.
	 */
	static void changePageStyle(View page, int screenW, int screenH) {
		// Night mode overrides the background choice. bg 2 uses a drawable decoded for the screen
		// size, so its bgColors slot is unused; 0, 1 and 3 use colours; any other value returns
		// leaving text colours and fonts unchanged.
		SharedPreferences prefs = page.getContext().getSharedPreferences("ReaderSetting", Context.MODE_PRIVATE);
		int bg = prefs.getInt("bg", 0);
		int[] bgColors = { R.color.first_read_bg, R.color.second_read_bg, 0, R.color.fourth_read_bg };
		int[] textColors = { R.color.title_color1, R.color.title_color2, R.color.title_color3, R.color.title_color4 };
		View llPageText = page.findViewById(R.id.llPageText);
		int textColor;
		if (prefs.getBoolean("isNigthMode", false)) {
			llPageText.setBackgroundColor(page.getResources().getColor(R.color.last_read_bg));
			textColor = page.getResources().getColor(R.color.title_color5);
		} else if (bg == 2) {
			llPageText.setBackgroundDrawable(new BitmapDrawable(page.getResources(), BookPageFactory
					.decodeSampledBitmapFromResource(page.getResources(), R.drawable.reading_bg4, screenW, screenH)));
			textColor = page.getResources().getColor(textColors[bg]);
		} else if (bg >= 0 && bg <= 3) {
			llPageText.setBackgroundColor(page.getResources().getColor(bgColors[bg]));
			textColor = page.getResources().getColor(textColors[bg]);
		} else {
			return;
		}
		String fontTypeId = prefs.getString("fontTypeId", "-1");
		// "-1" gives the default typeface (null); any other value is read as a font URL whose last
		// path segment names a file under FONT_ROOT.
		Typeface typeface = "-1".equals(fontTypeId) ? null
				: Typeface.createFromFile(StorageUtils.FONT_ROOT + StorageUtils.getFileNameFromUrl(fontTypeId));
		for (int id : new int[] { R.id.tvInfo, R.id.tvBookName, R.id.tvAuthor }) {
			((TextView) page.findViewById(id)).setTextColor(textColor);
			((TextView) page.findViewById(id)).setTypeface(typeface);
		}
		for (int id : new int[] { R.id.btnBuy, R.id.btnGetChapter, R.id.btnLoading }) {
			((Button) page.findViewById(id)).setTypeface(typeface);
		}
	}

	public void destory() {
		// With both bitmaps null dispatchDraw falls back to drawing the child, and dropping the
		// listener stops end reports.
		if (canvas != null) {
			canvas.setBitmap(mFreeBitmap);
		}
		if (mCurrPageBitmap != null && !mCurrPageBitmap.isRecycled()) {
			mCurrPageBitmap.recycle();
		}
		if (mNextPageBitmap != null && !mNextPageBitmap.isRecycled()) {
			mNextPageBitmap.recycle();
		}
		mCurrPageBitmap = null;
		mNextPageBitmap = null;
		canvas = null;
		switchFrameListener = null;
	}
}
