/*
 * Renders a page-slide transition for one reading-page child view. It snapshots that child into
 * bitmaps and draws them shifted by a horizontal distance. Callers capture pages with left2right,
 * right2left, setCurentBitmap, setNextBitmap, setCurBitmapBookCover or updateFold, which share one
 * Canvas and recycle the bitmap they replace. Drag offsets come in through updateDistanceX, then
 * startAnimation hands distanceX to a Scroller read in computeScroll. While drawPic is set,
 * dispatchDraw paints the bitmaps with a gradient shadow instead of the live child; when the
 * scroll ends the flag clears and the listener is told.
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

/**
 * Expects a child at index 0: measure, layout, every snapshot and every findViewById lookup go
 * through getChildAt(0), so an empty group fails with a NullPointerException.
 */
public class NothingViewGroup extends ViewGroup {
	final String TAG = "NothingViewGroup";
	
	/**
	 * Called from computeScroll once a running scroll has finished, with slideState as its
	 * argument.
	 */
	MySwitchFrame.SwitchFrameListener switchFrameListener; //动画结束监听器
    /**
     * 0 未设置方向
     * 1 LEFT2RIGHT
     * 2 RIGHT2LEFT
     */
	public int mDirection = 0;
	public static final int LEFT2RIGHT = 1;
	public static final int RIGHT2LEFT = 2;

	private int screenW;
	private int screenH;
	
	private int mOriginalWidth = 0;
	private int mOriginalHeight = 0;
	
	/**
	 * When true, dispatchDraw paints the page bitmaps instead of the child; set by drags, touches
	 * and aborts, cleared when a scroll ends or a page is captured with setCurentBitmap or
	 * setNextBitmap.
	 */
	boolean drawPic = false;
	/**
	 * Marks that the scroller produced at least one frame, so the end of an animation is reported
	 * once and not on every later computeScroll pass.
	 */
	boolean isChangeDrawPic = false;
	/**
	 * Only ever set to 1, in startAnimation.
	 */
	private int slideState;

	/**
	 * Offset of the sliding page in pixels: grows from 0 for LEFT2RIGHT, clamped to zero or below
	 * for RIGHT2LEFT.
	 */
	public float distanceX;

	private PointF mTouch = new PointF();
	
	private float mDiagonalLength;
	
	private Bitmap mFullBitmap;//截屏
    private Bitmap mNextPageBitmap;//下一页
    private Bitmap mCurrPageBitmap;//当前页
    /**
     * The snapshot canvas is pointed at this 1x1 placeholder before a page bitmap is recycled, so
     * the canvas never targets a recycled bitmap.
     */
    private static Bitmap mFreeBitmap = Bitmap.createBitmap(1, 1,
            Bitmap.Config.RGB_565); // 回收用内存图片

    /**
     * View size from onSizeChanged, used as slide width and shadow height; snapshots instead use
     * screenW and screenH.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    
    public boolean isShowCover = false;
    
    public NothingViewGroup(Context context) {
		super(context);
		mContext=context;
		init();
	}

	public NothingViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
		init();
	}

	public NothingViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		init();
	}
	
	private void init(){
		// Preferences are read again on each restyle, so changed ReaderSetting values apply from
		// the next restyle.
		readerSharedPreferences = mContext.getSharedPreferences("ReaderSetting", Context.MODE_PRIVATE);
		mScroller = new Scroller(getContext());
		createDrawable();
	}
	private void createDrawable() {
		// Fades from a translucent dark colour to transparent; drawn as a 40-pixel strip beside
		// the moving page edge.
		mBackShadowDrawableLR = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { 0x55111111, 0x00111111 });
		mBackShadowDrawableLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	}
	
	  public void setBookNameAuthor(String bookName,String author){
		  ((TextView)(getChildAt(0).findViewById(R.id.tvBookName))).setText(String.format(getResources().getString(R.string.weichat_book_title_cover), bookName));
		  ((TextView)(getChildAt(0).findViewById(R.id.tvAuthor))).setText(String.format(getResources().getString(R.string.weichat_book_author), author));
	  }
	  
	  /**
	   * Sets the size of every snapshot except updateFold; both must be positive first, since
	   * Bitmap.createBitmap rejects a zero width or height.
	   */
	  public void setScreenWH(int w,int h){
		  screenW = w;
		  screenH = h; 
	  }
	  
	  @Override
	  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		  View contentView=getChildAt(0);
		  
	      // The child is measured under the same constraints as this group, so snapshots match the
	      // visible layout.
	      contentView.measure(widthMeasureSpec, heightMeasureSpec);
	      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	  }
	  
	  @Override
	  protected void onLayout(boolean changed, int l, int t, int r, int b) {
	    View contentView = getChildAt(0);
	    // The child is pinned to the top-left at its measured size, whatever bounds this group
	    // receives.
	    contentView.layout(0,0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
	  }
	  
	  @Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			mWidth = w;
			mHeight = h;
			mDiagonalLength = (float) Math.hypot(mWidth, mHeight);
	  }
	  
	  @Override
		protected void dispatchDraw(Canvas canvas) {
		  // After abortAnimation, one more frame is painted from the bitmaps at the current offset
		  // even if drawPic is false; the flag is then cleared.
		  if(isAbout){
			  isAbout = false;
				if(mCurrPageBitmap!=null){
					// LEFT2RIGHT keeps mNextPageBitmap still and slides mCurrPageBitmap in over it
					// from the left; RIGHT2LEFT keeps mNextPageBitmap still and slides
					// mCurrPageBitmap off to the left; with mDirection 0 nothing is painted.
					if(mDirection==LEFT2RIGHT){
						drawCurrPage(canvas, mNextPageBitmap);
						drawNextPageAndShadow(canvas, mCurrPageBitmap);
					}else if(mDirection==RIGHT2LEFT){
						drawNextPageAndShadow1(canvas, mNextPageBitmap);
						drawCurrPage1(canvas, mCurrPageBitmap);
					}
					isAbout = false;
				}
		  }else{
			  if(drawPic){
					if(mCurrPageBitmap!=null){
						if(mDirection==LEFT2RIGHT){
							drawCurrPage(canvas, mNextPageBitmap);
							drawNextPageAndShadow(canvas, mCurrPageBitmap);
						}else if(mDirection==RIGHT2LEFT){
							drawNextPageAndShadow1(canvas, mNextPageBitmap);
							drawCurrPage1(canvas, mCurrPageBitmap);
						}
					}
			  }else{
				  // No slide in progress, so the live child is drawn.
				  super.dispatchDraw(canvas);
			  }
		  }
		  
			
			
		}
	  
	  GradientDrawable mBackShadowDrawableLR;//当前页阴影
	  
	  /**
	   * Places the bitmap so its right edge sits at distanceX - 40, with the shadow from distanceX
	   * - 40 to distanceX. With mWidth 1080, distanceX 0 puts the bitmap at -1120, fully hidden,
	   * and distanceX 1120 puts it at 0, covering the view.
	   */
	  private void drawNextPageAndShadow(Canvas canvas, Bitmap bitmap) {
			canvas.save();
			// 该层的阴影随拖动距离移动
			GradientDrawable mCurrentPageShadow = mBackShadowDrawableLR;
			if (mCurrentPageShadow != null) {
				// 执行该drawable
				mCurrentPageShadow.setBounds((int) distanceX-40, 0, (int) distanceX , mHeight);
				mCurrentPageShadow.draw(canvas);
				
				canvas.translate(distanceX-mWidth-40, 0);
				canvas.drawBitmap(bitmap, 0, 0, null);
				canvas.restore();
			}
	  }
		
		/**
		 * Skipped when a later snapshot has already recycled this bitmap.
		 */
		private void drawCurrPage(Canvas canvas, Bitmap page) {
			if (!page.isRecycled()) {
				canvas.save();
				canvas.translate(0, 0);
				canvas.drawBitmap(page, 0, 0, null);
				canvas.restore();
			}
		}
		
		private void drawNextPageAndShadow1(Canvas canvas, Bitmap bitmap) {
			if (!bitmap.isRecycled()) {
				canvas.save();
				canvas.translate(0, 0);
				canvas.drawBitmap(bitmap, 0, 0, null);
				canvas.restore();
			}
		}
		
		/**
		 * Clamping keeps this page moving only left. With mWidth 1080 and distanceX -300, the page
		 * is drawn at -300 and the shadow spans 780 to 820, just past its right edge.
		 */
		private void drawCurrPage1(Canvas canvas, Bitmap bitmap) {
			if (distanceX > 0) {
				distanceX = 0;
			}
			canvas.save();
			// 该层的阴影随拖动距离移动
			GradientDrawable mCurrentPageShadow = mBackShadowDrawableLR;
			if (mCurrentPageShadow != null) {
				// 执行该drawable
				mCurrentPageShadow.setBounds((int) distanceX + mWidth, 0,
						(int) distanceX + 40 + mWidth, mHeight);
				mCurrentPageShadow.draw(canvas);
				
				canvas.translate(distanceX, 0);
				canvas.drawBitmap(bitmap, 0, 0, null);
				canvas.restore();
			}
		}

	  /**
	   * 复位
	   */
	  public void reset(){
		  // drawPic and the page bitmaps are left untouched.
		  distanceX = 0;
		  mDirection = 0;
	  }

	  /**
	   * Setting drawPic switches dispatchDraw to the bitmaps on the next frame; postInvalidate
	   * lets this be called off the UI thread.
	   */
	  public void updateDistanceX(float distanceX_) {
		  distanceX = distanceX_;
		  drawPic = true;
		  postInvalidate();
	  }
	  
	  /**
	   * Scrolls over 600 ms from the current offset to where the slide is complete; with
	   * mDirection 0 no scroll starts, so computeScroll never reports an end.
	   */
	  public void startAnimation(int duration) {
		  slideState = 1;
		  int x = 0;
		  int y = 0;
		  int dx = 0;
		  int dy = 0;
		  if(mDirection==LEFT2RIGHT){
			  x = 0;
			  if(distanceX > 0){
				  x = (int)distanceX;
			  }
			  // Ends at mWidth + 40, where the sliding page sits at 0: mWidth 1080 and distanceX
			  // 300 give a start of 300 and dx 820.
			  dx = mWidth - x + 40;
			  dy = 0;
			  mScroller.startScroll(x, y, dx, dy, 600);
		  }else if(mDirection==RIGHT2LEFT){
			  x = 0;
			  // Starts from the offset clamped to zero or below and ends at -(mWidth + 40), with
			  // page and shadow off-screen: distanceX -200 and mWidth 1080 give dx -920.
			  if(distanceX > 0){
				  distanceX = 0;
			  }
			  
			  dx = (int) (-distanceX - mWidth - 40);
			  dy = 0;
			  mScroller.startScroll((int)distanceX, y, dx, dy, 600);
		  }
		  postInvalidate();
	  }
	  
	  /**隐藏图书封面*/
	  public void hideBookCover(){
		  // INVISIBLE keeps the cover's layout space, unlike the GONE used by the loading methods.
		  getChildAt(0).findViewById(R.id.rlBookCover).setVisibility(View.INVISIBLE);
	  }
	  
	  private Scroller mScroller;

		/**
		 * 继承ViewGroup的类需重写computeScroll函数
		 */
		@Override
		public void computeScroll() {
			super.computeScroll();
			// computeScrollOffset advances the scroller and returns false once done; each true
			// pass copies the new x into distanceX and requests another frame, which runs
			// computeScroll again.
			if (mScroller.computeScrollOffset()) {//判断scroller是否执行完毕
				distanceX = mScroller.getCurrX();
				isChangeDrawPic = true;
				postInvalidate();
				
			} else if(isChangeDrawPic) {
				drawPic = false;
				isChangeDrawPic = false;
				if(switchFrameListener != null){
					switchFrameListener.onAnimationEnd(slideState);
				}
			}

		}

	    /**
	     * 记录触摸点并刷新
	     */
		public void setTouchXY(float x , float y) {
			drawPic=true;
			mTouch.x = x;
			mTouch.y = y;
			postInvalidate();//请求重绘
		}
	
		/**
		 * 更新截屏
		 */
		public void updateFold(){
			// Uses the measured size rather than screenW and screenH, so it needs a completed
			// measure pass; mFullBitmap and mCurrPageBitmap then refer to the same bitmap.
			mOriginalWidth = getMeasuredWidth();
			mOriginalHeight = getMeasuredHeight();
			int w = mOriginalWidth;
			int h = mOriginalHeight;
			if (mCurrPageBitmap != null) {
				if (!mCurrPageBitmap.isRecycled()) {
					// The shared canvas may still target the bitmap about to be recycled, so it is
					// moved to the placeholder first.
					if (canvas != null) {
						canvas.setBitmap(mFreeBitmap);
					}
					mCurrPageBitmap.recycle();
				    System.gc();
				}
			}
			mFullBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			canvas = new Canvas(mFullBitmap);
			getChildAt(0).draw(canvas);

			mCurrPageBitmap = mFullBitmap;
		}
		
		/***
		 * 封面
		 */
		public void setCurBitmapBookCover(){
			// Hides the online panel, restyles, shows the cover, then captures the child as the
			// current page.
			isShowCover = true;
			getChildAt(0).findViewById(R.id.rlOnlineButton).setVisibility(View.GONE);
			changellPageTextBackGround();
			getChildAt(0).findViewById(R.id.rlBookCover).setVisibility(View.VISIBLE);
	        
			if (mCurrPageBitmap != null) {
				if (!mCurrPageBitmap.isRecycled()) {
					if (canvas != null) {
						canvas.setBitmap(mFreeBitmap);
					}
					mCurrPageBitmap.recycle();
					System.gc();
				}
			}
			
			// The local shadows the field, so the field mFullBitmap keeps what updateFold last
			// set.
			Bitmap mFullBitmap = Bitmap.createBitmap(screenW, screenH, Bitmap.Config.RGB_565);
			canvas = new Canvas(mFullBitmap);
			getChildAt(0).draw(canvas);

			mCurrPageBitmap = mFullBitmap;
			
		}
		
		public void setCurentBitmap(boolean isLoading,String topText){
			isShowCover = false;
			// isLoading shows the online panel with topText, otherwise hides it; clearing drawPic
			// afterwards shows the live child.
			if(isLoading){
				showLoadingDialog(topText);
			}else{
				disLoadingDialog();
			}
			if (mCurrPageBitmap != null) {
				if (!mCurrPageBitmap.isRecycled()) {
					if (canvas != null) {
						canvas.setBitmap(mFreeBitmap);
					}
					mCurrPageBitmap.recycle();
					System.gc();
				}
			}
			
			Bitmap mFullBitmap = Bitmap.createBitmap(screenW, screenH, Bitmap.Config.RGB_565);
			canvas = new Canvas(mFullBitmap);
			getChildAt(0).draw(canvas);

			mCurrPageBitmap = mFullBitmap;
			drawPic = false;
			postInvalidate();
		}
		
		/**
		 * Same steps as setCurentBitmap, but fills mNextPageBitmap and leaves the current-page
		 * snapshot alone.
		 */
		public void setNextBitmap(boolean isLoading,String topText){
			isShowCover = false;
			if(isLoading){
				showLoadingDialog(topText);
			}else{
				disLoadingDialog();
			}
			if (mNextPageBitmap != null) {
				if (!mNextPageBitmap.isRecycled()) {
					if (canvas != null) {
						canvas.setBitmap(mFreeBitmap);
					}
					mNextPageBitmap.recycle();
					System.gc();
				}
			}
			
			Bitmap mFullBitmap = Bitmap.createBitmap(screenW, screenH, Bitmap.Config.RGB_565);
			canvas = new Canvas(mFullBitmap);
			getChildAt(0).draw(canvas);

			mNextPageBitmap = mFullBitmap;
			drawPic = false;
			postInvalidate();
		}
		
		/**展示网络加载界面*/
		protected void showLoadingDialog(String topText){
			// Only the get-chapter button stays visible; a null or empty topText keeps tvInfo's
			// previous text.
			getChildAt(0).findViewById(R.id.rlOnlineButton).setVisibility(View.VISIBLE);
			getChildAt(0).findViewById(R.id.btnGetChapter).setVisibility(View.VISIBLE);
			getChildAt(0).findViewById(R.id.btnBuy).setVisibility(View.INVISIBLE);
			getChildAt(0).findViewById(R.id.btnLoading).setVisibility(View.INVISIBLE);
			getChildAt(0).findViewById(R.id.rlBookCover).setVisibility(View.GONE);
			changellPageTextBackGround();
			if(!TextUtils.isEmpty(topText)){
				((TextView)(getChildAt(0).findViewById(R.id.tvInfo))).setText(topText);
			}
			
		}
		
		/**隐藏网络加载界面*/
		protected void disLoadingDialog(){
			getChildAt(0).findViewById(R.id.rlBookCover).setVisibility(View.GONE);
			getChildAt(0).findViewById(R.id.rlOnlineButton).setVisibility(View.GONE);
		}
		
		/**截取当前页，方向设为RIGHT2LEFT*/
		public void right2left(){
			// Captures the child as it is now as the page that slides off to the left.
			if (mCurrPageBitmap != null) {
				if (!mCurrPageBitmap.isRecycled()) {
					if (canvas != null) {
						canvas.setBitmap(mFreeBitmap);
					}
					mCurrPageBitmap.recycle();
					System.gc();
				}
			}
			
			Bitmap mFullBitmap = Bitmap.createBitmap(screenW, screenH, Bitmap.Config.RGB_565);
			canvas = new Canvas(mFullBitmap);
			getChildAt(0).draw(canvas);

			mCurrPageBitmap = mFullBitmap;
			mDirection = RIGHT2LEFT;
		}
		
		/**截取下一页，方向设为LEFT2RIGHT*/
		public void left2right(){
			// Captures the child as the page that stays still while mCurrPageBitmap slides over
			// it.
			if (mNextPageBitmap != null) {
				if (!mNextPageBitmap.isRecycled()) {
					if (canvas != null) {
						canvas.setBitmap(mFreeBitmap);
					}
					mNextPageBitmap.recycle();
					System.gc();
				}
			}
			
			Bitmap mFullBitmap = Bitmap.createBitmap(screenW, screenH, Bitmap.Config.RGB_565);
			canvas = new Canvas(mFullBitmap);
			getChildAt(0).draw(canvas);

			mNextPageBitmap = mFullBitmap;
			mDirection = LEFT2RIGHT;
		}
		
		public void abortAnimation(){
			// Does nothing unless a scroll is running; otherwise stops it in place and sets
			// isAbout so the bitmaps are still painted next frame.
			if (!mScroller.isFinished()) {
				drawPic = true;
				isAbout = true;
				mScroller.abortAnimation();
			}

		}
		
		/**更新字体背景*/
		public void changellPageTextBackGround(){
			LinearLayout llPageText = (LinearLayout) getChildAt(0).findViewById(R.id.llPageText);
			TextView tvInfo = (TextView) getChildAt(0).findViewById(R.id.tvInfo);
			TextView tvBookName = (TextView) getChildAt(0).findViewById(R.id.tvBookName);
			TextView tvAuthor = (TextView) getChildAt(0).findViewById(R.id.tvAuthor);
			
			Button btnBuy = (Button) getChildAt(0).findViewById(R.id.btnBuy);
			Button btnGetChapter = (Button) getChildAt(0).findViewById(R.id.btnGetChapter);
			Button btnLoading = (Button) getChildAt(0).findViewById(R.id.btnLoading);
			
			// Night mode overrides bg; bg values other than 0 to 3 leave the current colours in
			// place.
			int bg = readerSharedPreferences.getInt("bg", 0);
			boolean isNigthMode = readerSharedPreferences.getBoolean("isNigthMode", false);
	        if(isNigthMode){
	        	llPageText.setBackgroundColor(getResources().getColor(R.color.last_read_bg));
				tvInfo.setTextColor(getResources().getColor(R.color.title_color5));
				tvBookName.setTextColor(getResources().getColor(R.color.title_color5));
				tvAuthor.setTextColor(getResources().getColor(R.color.title_color5));
	        }else{
	        	if(bg == 0){
					llPageText.setBackgroundColor(getResources().getColor(R.color.first_read_bg));
					tvInfo.setTextColor(getResources().getColor(R.color.title_color1));
					tvBookName.setTextColor(getResources().getColor(R.color.title_color1));
					tvAuthor.setTextColor(getResources().getColor(R.color.title_color1));
				}else if(bg == 1){
					llPageText.setBackgroundColor(getResources().getColor(R.color.second_read_bg));
					tvInfo.setTextColor(getResources().getColor(R.color.title_color2));
					tvBookName.setTextColor(getResources().getColor(R.color.title_color2));
					tvAuthor.setTextColor(getResources().getColor(R.color.title_color2));
				}else if(bg == 2){
					// This theme uses an image background sized to screenW by screenH instead of a
					// plain colour.
					Bitmap bg1 = BookPageFactory.decodeSampledBitmapFromResource(this.getResources(), R.drawable.reading_bg4, screenW, screenH);
					llPageText.setBackgroundDrawable(new BitmapDrawable(bg1));
					tvInfo.setTextColor(getResources().getColor(R.color.title_color3));
					tvBookName.setTextColor(getResources().getColor(R.color.title_color3));
					tvAuthor.setTextColor(getResources().getColor(R.color.title_color3));
				}else if(bg == 3){
					llPageText.setBackgroundColor(getResources().getColor(R.color.fourth_read_bg));
					tvInfo.setTextColor(getResources().getColor(R.color.title_color4));
					tvBookName.setTextColor(getResources().getColor(R.color.title_color4));
					tvAuthor.setTextColor(getResources().getColor(R.color.title_color4));
				}
	        }
			// The default "-1" means the system font, reset by passing null; any other id is
			// turned into a file name under the font root and loaded from disk.
			String fontTypeId = readerSharedPreferences.getString("fontTypeId", "-1");
			if(!"-1".equals(fontTypeId)){
				Typeface typeface = Typeface.createFromFile(StorageUtils.FONT_ROOT + StorageUtils.getFileNameFromUrl(fontTypeId));
				tvInfo.setTypeface(typeface);
				tvBookName.setTypeface(typeface);
				tvAuthor.setTypeface(typeface);
				btnBuy.setTypeface(typeface);
				btnGetChapter.setTypeface(typeface);
				btnLoading.setTypeface(typeface);
			}else{
				tvInfo.setTypeface(null);
				tvBookName.setTypeface(null);
				tvAuthor.setTypeface(null);
				btnBuy.setTypeface(null);
				btnGetChapter.setTypeface(null);
				btnLoading.setTypeface(null);
			}
			

		}
		
		/**
		 * Set by abortAnimation, cleared by the next dispatchDraw.
		 */
		boolean isAbout = false;
		/**
		 * One canvas reused by every snapshot method, replaced with a new one for each capture.
		 */
		Canvas canvas;

		/**
		 * Recycles each page bitmap not yet recycled, moving the canvas to the placeholder first;
		 * when mFullBitmap and mCurrPageBitmap are the same object, the isRecycled check skips it
		 * the second time.
		 */
		public void destory() {
			if (mCurrPageBitmap != null) {
				if (!mCurrPageBitmap.isRecycled()) {
					canvas.setBitmap(mFreeBitmap);
					mCurrPageBitmap.recycle();
					System.gc();
				}
			}
			
			if (mNextPageBitmap != null) {
				if (!mNextPageBitmap.isRecycled()) {
					canvas.setBitmap(mFreeBitmap);
					mNextPageBitmap.recycle();
					System.gc();
				}
			}
			
			if (mFullBitmap != null) {
				if (!mFullBitmap.isRecycled()) {
					canvas.setBitmap(mFreeBitmap);
					mFullBitmap.recycle();
					System.gc();
				}
			}
			
			// With the shadow drawable null, both sliding-page methods draw nothing, as they draw
			// only when it is non-null.
			mContext = null;
			canvas = null;
			readerSharedPreferences = null;
			mBackShadowDrawableLR = null;
			switchFrameListener = null;
		}

		Context mContext;
		SharedPreferences readerSharedPreferences = null;
  
}
