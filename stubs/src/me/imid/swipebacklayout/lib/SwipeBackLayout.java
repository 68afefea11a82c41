// Stand-in for SwipeBackLayout's SwipeBackLayout (me.imid.swipebacklayout.lib), a small working replacement: it
// holds the activity's content; a drag from the enabled edge past a threshold finishes the activity, a shorter one
// slides the content back. The part the content uncovers is drawn in the scrim colour, fading as it opens.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
	public static final int EDGE_LEFT = 1;

	private static final int DEFAULT_SCRIM_COLOR = 0x99000000;
	/** Share of the width a drag must pass to finish the activity. */
	private static final float SCROLL_THRESHOLD = 0.3f;
	private static final int EDGE_SIZE_DIP = 20;

	private Activity mActivity;
	private View mContentView;
	private int mEdgeFlag = EDGE_LEFT;
	private int mScrimColor = DEFAULT_SCRIM_COLOR;
	private final Paint mScrimPaint = new Paint();
	private final int mEdgeSize;
	private final int mTouchSlop;
	private boolean mTracking;
	private boolean mDragging;
	private float mDownX;
	private float mDownY;

	public SwipeBackLayout(Context context) {
		super(context);
		mEdgeSize = (int) (EDGE_SIZE_DIP * getResources().getDisplayMetrics().density + 0.5f);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setEdgeTrackingEnabled(int edgeFlags) {
		mEdgeFlag = edgeFlags;
	}

	public void setScrimColor(int color) {
		mScrimColor = color;
		invalidate();
	}

	/** Moves the activity's whole window content into this layout. */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View decorChild = decor.getChildAt(0);
		decor.removeView(decorChild);
		addView(decorChild);
		mContentView = decorChild;
		decor.addView(this);
	}

	/**
	 * Jumps the content off screen and finishes at once; the library animates the slide and
	 * finishes only once it settles.
	 */
	public void scrollToFinishActivity() {
		slideTo(getWidth());
		mActivity.finish();
	}

	private void slideTo(float x) {
		mContentView.setTranslationX(x);
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mContentView == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Only the left edge is tracked here; the library also tracks the right and bottom
			// edges.
			mTracking = (mEdgeFlag & EDGE_LEFT) != 0 && mDownX < mEdgeSize;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (mTracking && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mTracking) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			slideTo(Math.max(0, ev.getX() - mDownX));
			break;
		case MotionEvent.ACTION_UP:
			if (mContentView.getTranslationX() > getWidth() * SCROLL_THRESHOLD) {
				scrollToFinishActivity();
			} else {
				slideTo(0);
			}
			mTracking = false;
			mDragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			slideTo(0);
			mTracking = false;
			mDragging = false;
			break;
		}
		return true;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean ret = super.drawChild(canvas, child, drawingTime);
		float left = child.getLeft() + child.getTranslationX();
		if (child == mContentView && left > 0 && getWidth() > 0) {
			int baseAlpha = (mScrimColor & 0xff000000) >>> 24;
			int alpha = (int) (baseAlpha * (1 - left / getWidth()));
			mScrimPaint.setColor(alpha << 24 | (mScrimColor & 0xffffff));
			canvas.drawRect(0, 0, left, getHeight(), mScrimPaint);
		}
		return ret;
	}
}
