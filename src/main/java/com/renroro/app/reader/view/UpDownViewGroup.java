/*
 * Stacks its children vertically and turns single-finger touches into either a tap on a middle
 * area or a slide direction. Touch handling keeps state across events: the down point, isSliding
 * and slideState are reset on ACTION_DOWN, updated by checkSlideState during moves, and read on
 * ACTION_UP. On ACTION_UP a short touch either notifies the SwitchFrameListener or picks a
 * direction by screen half. setScreenWH and setTouchSlop need to be called before touches arrive,
 * since the middle-area bounds and the tap threshold stay zero until then.
 */
package com.renroro.app.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

public class UpDownViewGroup extends ViewGroup {

	final String TAG = "UpDownViewGroup";
	private int screenW;// 屏幕宽度
	private int screenH;// 屏幕高度

	private float mDiagonalLength;// 对角线长度

	private int mWidth;
	private int mHeight;

	private int mOriginalWidth = 0;
	private int mOriginalHeight = 0;


	/**
	 * Fractions of the screen that bound the middle tap area; for a 1080x1920 screen setScreenWH
	 * gives x from 324 to 756 and y from 288 to 1632, with the bounds themselves excluded by
	 * checkTouchPosition.
	 */
	private final float mRangeXB = 0.3f;// x坐标中的起始百分比
	private final float mRangeXE = 0.7f;// x坐标中的结束百分比
	private final float mRangeYB = 0.15f;// y坐标中的起始百分比
	private final float mRangeYE = 0.85f;// y坐标中的结束百分比
	
	float startXPosition;
	float endXPosition;
	float startYPosition;
	float endYPosition;

	private Bitmap mPrePageBitmap;
	private Bitmap mCurrPageBitmap;
	private Bitmap mNextPageBitmap;
	private Bitmap mFullBitmap;

	private VelocityTracker mVelocityTracker;

	private float xDown;
	private float yDown;
	private float xMove;
	private float yMove;
	private float xUp;
	private float yUp;
	int touchSlop;
	/**
	 * Holds DO_NOTHING, UP2DOWN or DOWN2UP; it is set at most once per gesture, while isSliding is
	 * still false.
	 */
	private int slideState;
	private boolean isSliding;
	MySwitchFrame.SwitchFrameListener switchFrameListener;

	public static final int SNAP_VELOCITY = 200;

	public static final int DO_NOTHING = 0;
	public static final int UP2DOWN = 1;
	public static final int DOWN2UP = 2;

	public UpDownViewGroup(Context context) {
		super(context);
		init();
	}

	public UpDownViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public UpDownViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
	}

	public void setTouchSlop(int touchSlop) {
		this.touchSlop = touchSlop;
	}

	public void setSwitchFrameListener(
			MySwitchFrame.SwitchFrameListener switchFrameListener) {
		this.switchFrameListener = switchFrameListener;
	}

	public void setScreenWH(int width, int height) {
		screenW = width;
		screenH = height;
		
		startXPosition=screenW*mRangeXB;
		endXPosition=screenW*mRangeXE;
		startYPosition=screenH*mRangeYB;
		endYPosition=screenH*mRangeYE;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		final int count = getChildCount();// 获取childView的个数

		// measure每个child
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
		}
		// Uses the spec sizes directly whatever their mode, so the group always claims exactly the
		// size it is offered.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		final int count = getChildCount();// 获取childView的个数

		// layout每个child
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);

			// Child i's top is i times its own measured height, so children of equal height 800
			// sit at 0, 800, 1600 and so on, each spanning its measured width from the left edge.
			child.layout(0, i * child.getMeasuredHeight(),
					child.getMeasuredWidth(), i * child.getMeasuredHeight() + child.getMeasuredHeight());
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Every event is fed to the tracker before the switch, so the velocity read on ACTION_UP
		// covers the whole gesture since the tracker was obtained.
		createVelocityTracker(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.e(TAG, "MotionEvent.ACTION_DOWN");

			xDown = event.getX();
			yDown = event.getY();

			abortAnimation();
			// A new gesture starts unclassified; 0 is DO_NOTHING.
			slideState = 0;
			isSliding = false;

			break;
		case MotionEvent.ACTION_MOVE:
			Log.e(TAG, "MotionEvent.ACTION_MOVE");
			xMove = event.getX();
			yMove = event.getY();
			// 滑动的距离
			int moveDistanceX = (int) (xMove - xDown);
			int moveDistanceY = (int) (yMove - yDown);
			Log.e(TAG, "moveDistanceX::" + (xMove - xDown));

			checkSlideState(moveDistanceX, moveDistanceY);
			switch (slideState) {
			case UP2DOWN:
				break;
			case DOWN2UP:
				break;
			default:
				break;
			}

			break;
		case MotionEvent.ACTION_UP:
			// View-local, as xDown/yDown are.
			xUp = event.getX();
			yUp = event.getY();
			int upDistanceX = (int) (xUp - xDown);
			int upDistancey = (int) (yUp - yDown);

			// Straight-line travel from the down point, e.g. dx 3 and dy -4 give 5; below
			// touchSlop the gesture counts as a tap.
			double moveDistace = Math.sqrt(Math.pow(Math.abs(upDistanceX), 2)
					+ Math.pow(Math.abs(upDistancey), 2));

			Log.e(TAG, "抬起手势，滑动速度----" + getScrollVelocity());

			if (isSliding) {
				switch (slideState) {
				case UP2DOWN:
					break;
				case DOWN2UP:
					break;
				default:
					break;
				}
			} else {
				if (moveDistace < touchSlop) {
					if (checkTouchPosition(xUp, yUp)) {
						Log.e(TAG, "抬起手势，点击了中间");
						if (switchFrameListener != null) {
							switchFrameListener.onTapMiddleArea();
						}
					} else {
						abortAnimation();
						isSliding = true;
						// Integer half of the screen width decides the direction: with screenW
						// 1080 an x above 540 gives DOWN2UP, and 540 or less gives UP2DOWN.
						if (xUp > screenW / 2) {
							slideState = DOWN2UP;
							Log.e(TAG, "抬起手势，中间区域之外--右侧");
						} else {
							slideState = UP2DOWN;
							Log.e(TAG, "抬起手势，中间区域之外--左侧");
						}
					}
				}

			}

			// Releases the tracker at the end of each gesture; the next event obtains a fresh one
			// through createVelocityTracker.
			recycleVelocityTracker();

			break;
		}
		return true;
	}

	private void abortAnimation() {
	}

	private void checkSlideState(int moveDistanceX, int moveDistanceY) {
		// 滑动的距离
		double moveDistace = Math.sqrt(Math.pow(Math.abs(moveDistanceX), 2)
				+ Math.pow(Math.abs(moveDistanceY), 2));
		// A downward drag past touchSlop is checked first and wins; otherwise a drag with dx of
		// zero or less gives DOWN2UP, and a drag with dy of zero or less and dx above zero leaves
		// the state unchanged. The isSliding guard keeps the first classification for the rest of
		// the gesture.
		if (!isSliding && moveDistace >= touchSlop && moveDistanceY>0) {
			isSliding=true;
			slideState=UP2DOWN;
		} else if (!isSliding && moveDistace >= touchSlop && moveDistanceX<=0) {
				isSliding=true;
				slideState=DOWN2UP;
		}
	}

	/**
	 * 判断抬起的点是不是在中间区域
	 */
	private boolean checkTouchPosition(float xUp2, float yUp2) {
		return xUp2 > startXPosition && xUp2 < endXPosition
				&& yUp2 > startYPosition && yUp2 < endYPosition;
	}

	private void createVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	private int getScrollVelocity() {
		// Units of 1000 give pixels per second; only the vertical speed is read, returned as a
		// magnitude.
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getYVelocity();
		return Math.abs(velocity);
	}

	private void recycleVelocityTracker() {
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;

		// Diagonal of the view's current size, e.g. a 3x4 view gives 5.
		mDiagonalLength = (float) Math.hypot(mWidth, mHeight);
	}

	/**
	 * Stores the reference only; none of the three page setters draws or invalidates the view.
	 */
	public void setPrePage(Bitmap bitmap) {
		mPrePageBitmap = bitmap;
	}

	public void setCurPage(Bitmap bitmap) {
		mCurrPageBitmap = bitmap;
	}

	public void setNextPage(Bitmap bitmap) {
		mNextPageBitmap = bitmap;
	}

}
