package com.renroro.app.reader.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.renroro.app.reader.dao.DaoColumn;
import com.renroro.app.reader.dao.beans.ReadSetting;
import com.renroro.app.reader.dao.beans.ReaderRecord;
import com.renroro.app.reader.utils.BookPageFactory;
import com.renroro.app.reader.utils.LightnessUtil;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.view.MySwitchFrame;
import com.renroro.app.reader.view.ReadPopWindowFontAndBg;
import com.renroro.app.reader.view.ReadPopWindowJump;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tendcloud.tenddata.TCAgent;

import brirozo.app.kdbook.R;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import mm.purchasesdk.OnPurchaseListener;

public class TurnPageActivity extends BaseReadActivity implements View.OnClickListener,
		MySwitchFrame.SwitchFrameListener, ReadPopWindowJump.JumpSeekBarListener,
		ReadPopWindowFontAndBg.FontSeekBarListener, IWXAPIEventHandler,
		OnPurchaseListener {

	static int w, h;
	/** 0:上下，1:左右 */
	private int horl;
	private int brightNess;
	private int bg;
	public String[] fontArr;
	public ReaderRecord readerRecord;
	DaoColumn readRecordDaoColumn;
	public boolean isChapterFirstPage;
	public boolean isChapterLastPage;
	private BookPageFactory mPagefactory;
	private ReadSetting readSetting;
	SharedPreferences readerSharedPreferences;
	private boolean isSysbrightNess;
	private boolean isNigthMode;
	private String fontTypeId;
	private boolean touchPageDown;
	private boolean audioKeyEnable;
	private int screenOffType;
	private int pageTurnModel;
	private int whichSize;

	private LinearLayout llPageText;
	private RelativeLayout rlOnlineButton;
	private Button btnLoading;
	private Button btnGetChapter;
	private Button btnBuy;

	MySwitchFrame mySwithcFrame;
	private Bitmap mCurPageBitmap, mNextPageBitmap;
	private Canvas mCurPageCanvas, mNextPageCanvas;

	private int defaultPageTurnModel;
	private int defaultScreenOffType;
	private boolean defaultAudioKeyEnable;
	private boolean defaultTouchPageDown;
	private String defaultFontTypeId;

	private TextView tvInfo;

	private String bookId;

	boolean isPopWindowShow;
	boolean isUserAutoLight;
	int lastChapter;
	int lastChapterProgress;

	/**
	 * Picks background 3 and turns night mode off, saving both to readSetting and the preferences.
	 * If the chapter file exists and no cover is showing, the page is redrawn in the new style;
	 * otherwise the loading view is recoloured.
	 */
	public void bgStyle4(View v) {
		bg = 3;
		ReadPopWindowFontAndBg.getInstance().changeViewContent(whichSize == fontArr.length - 1, whichSize == 0, isSysbrightNess, brightNess, bg, horl);
		readSetting.setBg(bg);
		readerSharedPreferences.edit().putInt("bg", bg).commit();
		mPagefactory.setBgStyle(bg);

		isNigthMode = false;
		readSetting.setNight(isNigthMode);
		readerSharedPreferences.edit().putBoolean("isNigthMode", isNigthMode).commit();
		mPagefactory.setNightMode(isNigthMode);

		// The file check uses the chapter index in readerRecord, so that index must be current
		// before any style method is called.
		boolean isExit = new File(getChapterFilePath(readerRecord.getChapterIndex())).exists();
		if (isExit && !mySwithcFrame.isBookCover()) {
			mPagefactory.clearLines();
			try {
				mPagefactory.nextPage();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (mPagefactory.isfirstPage()) {
				isChapterFirstPage = true;
			}
			if (mPagefactory.islastPage()) {
				isChapterLastPage = true;
			}
			mPagefactory.onDraw(mCurPageCanvas);
			llPageText.setBackgroundDrawable(new BitmapDrawable(mCurPageBitmap));
			refreshSwitchFrame(false);
		} else {
			refreshSwitchFrame(true);
			// Only page turn modes 1 and 2 have a view group whose first child has the online
			// button and cover views; other modes just use refreshSwitchFrame.
			if (pageTurnModel == 1) {
				if (mySwithcFrame.getViewGroup().isShowCover) {
					mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton).setVisibility(View.INVISIBLE);
					mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlBookCover).setVisibility(View.VISIBLE);
				} else {
					mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton).setVisibility(View.VISIBLE);
					mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlBookCover).setVisibility(View.INVISIBLE);
				}
				mySwithcFrame.getViewGroup().changellPageTextBackGround();
				mySwithcFrame.getViewGroup().postInvalidate();
			} else if (pageTurnModel == 2) {
				if (mySwithcFrame.getSimpleViewGroup().isShowCover) {
					mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton).setVisibility(View.INVISIBLE);
					mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlBookCover).setVisibility(View.VISIBLE);
				} else {
					mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton).setVisibility(View.VISIBLE);
					mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlBookCover).setVisibility(View.INVISIBLE);
				}
				mySwithcFrame.getSimpleViewGroup().changellPageTextBackGround();
				mySwithcFrame.getSimpleViewGroup().postInvalidate();
			}
		}
	}

	public void bgStyle5(View v) {

	}

	public void screenHorV(View v) {
		LogUtil.e("onEvent","横竖屏 :23");
		TCAgent.onEvent(this, "23");
		// The old page bitmaps are recycled before new ones are made at the new size.
		// mCurPageCanvas and mNextPageCanvas draw into them, so both canvases are replaced too.
		if (mCurPageBitmap != null && !mCurPageBitmap.isRecycled()) {
			mCurPageBitmap.recycle();
			mCurPageBitmap = null;
		}

		if (mNextPageBitmap != null && !mNextPageBitmap.isRecycled()) {
			mNextPageBitmap.recycle();
			mNextPageBitmap = null;
		}
		// horl is 0 for portrait and 1 for landscape. Landscape swaps w and h, so the page
		// bitmaps, the page factory and the switch frame all get the same width and height; a
		// 480x800 portrait screen gives 800x480 pages.
		if (horl == 1) {
			horl = 0;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mCurPageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			mNextPageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			mCurPageCanvas = new Canvas(mCurPageBitmap);
			mNextPageCanvas = new Canvas(mNextPageBitmap);
			mPagefactory.setWidthAndHeight(w, h);
			mPagefactory.setBgStyle(bg);
			mPagefactory.setNightMode(isNigthMode);
			mySwithcFrame.setScreenWH(w, h);
		} else {
			horl = 1;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			mCurPageBitmap = Bitmap.createBitmap(h, w, Bitmap.Config.RGB_565);
			mNextPageBitmap = Bitmap.createBitmap(h, w, Bitmap.Config.RGB_565);
			mCurPageCanvas = new Canvas(mCurPageBitmap);
			mNextPageCanvas = new Canvas(mNextPageBitmap);
			mPagefactory.setWidthAndHeight(h, w);
			mPagefactory.setBgStyle(bg);
			mPagefactory.setNightMode(isNigthMode);
			mySwithcFrame.setScreenWH(h, w);
		}
		readerSharedPreferences.edit().putInt("horl", horl).commit();
		if (horl == 0) {
			readSetting.setScreenPortrait(true);
		} else {
			readSetting.setScreenPortrait(false);
		}
		if (readRecordDaoColumn == null) {
			getDao();
		}
		// The stored record is read before fontAndBgCenter closes the popup. The chapter file
		// check below then decides whether to save the current position or reset the progress to
		// 0.
		ReaderRecord readerRecordQue = readRecordDaoColumn.queryReaderRecord(bookId);

		fontAndBgCenter(v);

		// When the chapter file is on disk, the text is laid out again for the new page size with
		// clearLines and nextPage, then drawn into the new current bitmap. Otherwise the loading
		// or online view is shown.
		boolean isExit = new File(getChapterFilePath(readerRecord.getChapterIndex())).exists();
		if (isExit) {
			if (readerRecordQue != null) {
				readerRecordQue.setChapterIndex(readerRecord.getChapterIndex());
				readerRecordQue.setProgress(mPagefactory.getCurPostion());
				readRecordDaoColumn.updateReaderRecord(readerRecordQue);
				// The DAO is closed only when a record was found here, while the else branch
				// always closes it.
				readRecordDaoColumn.close();
			}
			mPagefactory.clearLines();
			try {
				mPagefactory.nextPage();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (mPagefactory.isfirstPage()) {
				isChapterFirstPage = true;
			}
			if (mPagefactory.islastPage()) {
				isChapterLastPage = true;
			}
			mPagefactory.onDraw(mCurPageCanvas);
			llPageText.setBackgroundDrawable(new BitmapDrawable(mCurPageBitmap));
			refreshSwitchFrame(false);
		} else {
			if (readerRecordQue != null) {
				readerRecordQue.setChapterIndex(readerRecord.getChapterIndex());
				readerRecordQue.setProgress(0);
				readRecordDaoColumn.updateReaderRecord(readerRecordQue);
			}
			readRecordDaoColumn.close();
			refreshSwitchFrame(true);
			if (pageTurnModel == 1) {
				if (mySwithcFrame.getViewGroup().isShowCover) {
					mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton).setVisibility(View.INVISIBLE);
					mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlBookCover).setVisibility(View.VISIBLE);
				} else {
					mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton).setVisibility(View.VISIBLE);
					mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlBookCover).setVisibility(View.INVISIBLE);
				}
				mySwithcFrame.getViewGroup().postInvalidate();
			} else if (pageTurnModel == 2) {
				if (mySwithcFrame.getSimpleViewGroup().isShowCover) {
					mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton).setVisibility(View.INVISIBLE);
					mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlBookCover).setVisibility(View.VISIBLE);
				} else {
					mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton).setVisibility(View.VISIBLE);
					mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlBookCover).setVisibility(View.INVISIBLE);
				}
				mySwithcFrame.getSimpleViewGroup().postInvalidate();
			}
		}
	}

	public void readPageSetting(View v) {
		fontAndBgCenter(v);
		// The settings screen opens 50 ms later, after the popup has been dismissed. Its result
		// comes back to onActivityResult as request 100.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(TurnPageActivity.this,ReaderPageSettingActivity.class);
				startActivityForResult(intent, 100);
				overridePendingTransition(R.anim.slide_in_right1, R.anim.slide_out_left1);
				if(isUserAutoLight){
					LightnessUtil.startAutoBrightness(TurnPageActivity.this);	
				}
			}
		}, 50);
	}

	public void fontAndBgCenter(View v) {
		isPopWindowShow = false;
		ReadPopWindowFontAndBg.getInstance().dimss(true);
	}

	/**
	 * 停止拖动进度章节栏停止时回调函数
	 */
	@Override
	public void seekBarStop(int progress) {
		// lastChapter is -1 until the first jump. Then it holds the chapter and position before
		// the jump, which the jump back button compares against.
		if (lastChapter == -1) {
			lastChapter = readerRecord.getChapterIndex();
			lastChapterProgress = mPagefactory.getCurPostion();
		}
		((TextView) ReadPopWindowJump.getInstance().getCurPop().getContentView().findViewById(R.id.tvChapterTitle)).setText(getChapterName(progress));
		TextView tvProgress = (TextView) ReadPopWindowJump.getInstance().getCurPop().getContentView().findViewById(R.id.tvProgress);

		// The existence check uses the new progress before readerRecord is set to it, so both
		// refer to the chapter the user chose.
		boolean isExit = checkChapterExits(progress);
		readerRecord.setChapterIndex(progress);

		ImageView ivJumpBack = (ImageView) ReadPopWindowJump.getInstance().getCurPop().getContentView().findViewById(R.id.ivJumpBack);

		// Jumping back is enabled only when the chosen chapter differs from where the jump
		// started.
		if (lastChapter != readerRecord.getChapterIndex()) {
			ivJumpBack.setEnabled(true);
			ivJumpBack.setImageResource(R.drawable.jump_back_left);
			ivJumpBack.setBackgroundResource(R.drawable.btn_jump_n);
			ivJumpBack.setTag(R.drawable.jump_back_right);
		} else {
			ivJumpBack.setEnabled(false);
			ivJumpBack.setImageResource(R.drawable.jump_back_left_no_enalble);
			ivJumpBack.setBackgroundResource(R.drawable.btn_jump_p);
		}

		// A cover shown in mode 1, 2 or 4 is hidden so the chosen chapter is shown instead of the
		// cover.
		if (pageTurnModel == 1 && mySwithcFrame.getViewGroup().isShowCover) {
			mySwithcFrame.getViewGroup().isShowCover = false;
			mySwithcFrame.getViewGroup().hideBookCover();
		} else if (pageTurnModel == 2 && mySwithcFrame.getSimpleViewGroup().isShowCover) {
			mySwithcFrame.getSimpleViewGroup().isShowCover = false;
			mySwithcFrame.getSimpleViewGroup().hideBookCover();
		} else if (pageTurnModel == 4 && mySwithcFrame.getNothingViewGroup().isShowCover) {
			mySwithcFrame.getNothingViewGroup().isShowCover = false;
			mySwithcFrame.getNothingViewGroup().hideBookCover();
		}

		if (isExit) {
			// The chapter is opened at position 0, and prePage lays out the page from that
			// position.
			openBook(readerRecord.getChapterIndex(), false, false, 0);
			try {
				mPagefactory.prePage();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (mPagefactory.isfirstPage()) {
				isChapterFirstPage = true;
			}
			if (mPagefactory.islastPage()) {
				isChapterLastPage = true;
			}
			mPagefactory.onDraw(mCurPageCanvas);
			llPageText.setBackgroundDrawable(new BitmapDrawable(mCurPageBitmap));
			if (mCurPageBitmap != null && mCurPageBitmap.isRecycled()) {
				mCurPageBitmap.recycle();
			}
		} else {
			isChapterFirstPage = true;
			isChapterLastPage = true;
		}

		if (isExit) {
			tvProgress.setText(mPagefactory.getCurProgress());
		}

		refreshSwitchFrame(!isExit);
	}

	/**
	 * 拖动章节的时候回调函数
	 */
	@Override
	public void seekBarUpdate(int progress) {
		((TextView) ReadPopWindowJump.getInstance().getCurPop().getContentView().findViewById(R.id.tvChapterTitle)).setText(getChapterName(progress));
	}

	/**
	 * isLoading is true when the chapter text is not on disk. Then the page shows the chapter
	 * title, the background colour for the current style and the get chapter button, with buy and
	 * loading hidden. When false, only the online button is hidden.
	 */
	private void refreshSwitchFrame(boolean isLoading) {
		if (isLoading) {
			tvInfo.setText(getChapterName(readerRecord.getChapterIndex()));
			// This local bg is read from readSetting and hides the field. Night mode takes
			// priority over every style.
			int bg = readSetting.getBg();
			if (isNigthMode) {
				llPageText.setBackgroundColor(getResources().getColor(R.color.last_read_bg));
			} else if (bg == 0) {
				llPageText.setBackgroundColor(getResources().getColor(R.color.first_read_bg));
			} else if (bg == 1) {
				llPageText.setBackgroundColor(getResources().getColor(R.color.second_read_bg));
			} else if (bg == 2) {
				Bitmap bg1;
				// Background 2 is an image, decoded at the current orientation's size with w and h
				// swapped in landscape.
				if (horl == 0) {
					bg1 = BookPageFactory.decodeSampledBitmapFromResource(getResources(), R.drawable.reading_bg3, w, h);
				} else {
					bg1 = BookPageFactory.decodeSampledBitmapFromResource(getResources(), R.drawable.reading_bg3, h, w);
				}
				llPageText.setBackgroundDrawable(new BitmapDrawable(bg1));
			} else if (bg == 3) {
				llPageText.setBackgroundColor(getResources().getColor(R.color.fourth_read_bg));
			}

			rlOnlineButton.setVisibility(View.VISIBLE);
			btnGetChapter.setVisibility(View.VISIBLE);
			btnBuy.setVisibility(View.INVISIBLE);
			btnLoading.setVisibility(View.INVISIBLE);
			if (pageTurnModel == 1) {
				mySwithcFrame.getViewGroup().changellPageTextBackGround();
			} else if (pageTurnModel == 2) {
				mySwithcFrame.getSimpleViewGroup().changellPageTextBackGround();
			}
		} else {
			if (pageTurnModel == 1) {
				rlOnlineButton.setVisibility(View.INVISIBLE);
				mySwithcFrame.getViewGroup().postInvalidate();
			} else if (pageTurnModel == 2) {
				rlOnlineButton.setVisibility(View.INVISIBLE);
				mySwithcFrame.getSimpleViewGroup().postInvalidate();
			} else if (pageTurnModel == 3) {
				rlOnlineButton.setVisibility(View.INVISIBLE);
			} else if (pageTurnModel == 4) {
				rlOnlineButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 停止拖动时回调函数
	 */
	@Override
	public void fontSeekBarStop(int progress) {
		brightNess = progress;
		readSetting.setBrightness(brightNess);
		// Only this callback saves the brightness to the preferences; fontSeekBarUpdate changes it
		// only in memory.
		readerSharedPreferences.edit().putBoolean("isSysbrightNess", isSysbrightNess).commit();
		readerSharedPreferences.edit().putInt("brightNess", brightNess).commit();
		ReadPopWindowFontAndBg.getInstance().changeViewContent(whichSize == fontArr.length - 1, whichSize == 0,
				isSysbrightNess, brightNess, bg, horl);

	}

	@Override
	public void fontSeekBarUpdate(int progress) {
		// When the slider value changes, system auto brightness is turned off and the stored
		// brightness is applied. isSysbrightNess is also cleared, so following the system setting
		// ends once the user moves the slider.
		if (progress != brightNess) {
			boolean isUserAuto = LightnessUtil.isAutoBrightness(TurnPageActivity.this);
			if(isUserAuto){
				LightnessUtil.stopAutoBrightness(TurnPageActivity.this);
			}
			LightnessUtil.SetLightness(TurnPageActivity.this,
					readSetting.getBrightness());
			if (isSysbrightNess == true) {
				isSysbrightNess = false;
				readSetting.setSysbrightNess(isSysbrightNess);
			}
		}
		brightNess = progress;
		readSetting.setBrightness(brightNess);
		ReadPopWindowFontAndBg.getInstance().changeViewContent(whichSize == fontArr.length - 1, whichSize == 0,
				isSysbrightNess, brightNess, bg, horl);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100) {
			// Settings screen result: the values saved there are read back from the preferences,
			// using the defaults when a key is missing, and applied to readSetting and the views.
			pageTurnModel = readerSharedPreferences.getInt("pageTurnModel", defaultPageTurnModel);
			readSetting.setPageTurnMode(pageTurnModel);

			screenOffType = readerSharedPreferences.getInt("screenOffType", defaultScreenOffType);
			readSetting.setScreenOffType(screenOffType);

			// screenOffType counts minutes, and 0 leaves the system timeout alone. For example, 5
			// sets SCREEN_OFF_TIMEOUT to 5*60*1000 = 300000 ms.
			if (readSetting.getScreenOffType() != 0) {
				Settings.System.putInt(getContentResolver(),
						Settings.System.SCREEN_OFF_TIMEOUT, readSetting
								.getScreenOffType() * 60 * 1000);
			}

			audioKeyEnable = readerSharedPreferences.getBoolean("audioKeyEnable", defaultAudioKeyEnable);
			readSetting.setAudioKeyEnable(audioKeyEnable);

			touchPageDown = readerSharedPreferences.getBoolean("touchPageDown", defaultTouchPageDown);
			readSetting.setTouchPageDown(touchPageDown);

			fontTypeId = readerSharedPreferences.getString("fontTypeId", defaultFontTypeId);
			readSetting.setFontTypeId(fontTypeId);

			mySwithcFrame.setAny2Right(touchPageDown);
			mySwithcFrame.setPageType(readSetting.getPageTurnMode());
			mPagefactory.setFontTypeId(readSetting.getFontTypeId());

			// Running the current style's method again redraws the page with the new font and
			// settings. Night mode takes priority over the background index.
			if (isNigthMode) {
				bottomNight1(null);
			} else if (bg == 0) {
				bgStyle1(null);
			} else if (bg == 1) {
				bgStyle2(null);
			} else if (bg == 2) {
				bgStyle3(null);
			} else if (bg == 3) {
				bgStyle4(null);
			}
		}

		// 选择点击跳转选择章节后返回
		else if (requestCode == 101 && resultCode == RESULT_OK) {
			int chapterIndex = data.getIntExtra("chapterIndex", -1);
			int maxChapterCount = data.getIntExtra("maxChapterCount", -1);
			// The progress comes as a long but openBook takes an int, so it is narrowed when the
			// chapter is opened below.
			long chapterProgress = data.getLongExtra("chapterProgress", -1);

			// Chapter index 0 is rejected along with -1, so only 1 to maxChapterCount is accepted;
			// if maxChapterCount is missing (-1) every index fails and the result is ignored.
			if (chapterIndex == -1 || chapterIndex <= 0 || chapterIndex > maxChapterCount) {
				return;
			}

			readerRecord.setChapterIndex(chapterIndex);

			// maxChapterCount cannot be -1 here because the check above would have returned, so
			// this always stores it.
			if (maxChapterCount != -1) {
				readerRecord.setMaxChapterIndex(maxChapterCount);
			}

			boolean isExit = checkChapterExits(chapterIndex);

			if (isExit) {
				openBook(readerRecord.getChapterIndex(), false, false, (int) chapterProgress);

				try {
					mPagefactory.nextPage();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (mPagefactory.isfirstPage()) {
					isChapterFirstPage = true;
				}
				if (mPagefactory.islastPage()) {
					isChapterLastPage = true;
				}
				mPagefactory.onDraw(mCurPageCanvas);
				llPageText.setBackgroundDrawable(new BitmapDrawable(mCurPageBitmap));
				if (mCurPageBitmap != null && mCurPageBitmap.isRecycled()) {
					mCurPageBitmap.recycle();
				}
			} else {
				isChapterFirstPage = true;
				isChapterLastPage = true;
			}

			refreshSwitchFrame(!isExit);

			LogUtil.e("onEvent","翻页选择返回 :25");
			Map<String, String> kv = new HashMap<String, String>();
			kv.put("turnModel", String.valueOf(pageTurnModel));
			TCAgent.onEvent(this, "25", "翻页类型", kv);

			// 跳转之前如果是封面，跳转后直接加载跳转的内容
			if (pageTurnModel == 1 && mySwithcFrame.getViewGroup().isShowCover) {
				mySwithcFrame.getViewGroup().isShowCover = false;
				mySwithcFrame.getViewGroup().hideBookCover();
			} else if (pageTurnModel == 2 && mySwithcFrame.getSimpleViewGroup().isShowCover) {
				mySwithcFrame.getSimpleViewGroup().isShowCover = false;
				mySwithcFrame.getSimpleViewGroup().hideBookCover();
			} else if (pageTurnModel == 4 && mySwithcFrame.getNothingViewGroup().isShowCover) {
				mySwithcFrame.getNothingViewGroup().isShowCover = false;
				mySwithcFrame.getNothingViewGroup().hideBookCover();
			}
		} else if (requestCode == 130 && resultCode == RESULT_OK) {
			// Feedback result: the toast and the report are sent only for a non-empty type.
			String type = data.getStringExtra("type");
			if (!TextUtils.isEmpty(type)) {
				Toast.makeText(TurnPageActivity.this, "谢谢，我们会尽快修复", Toast.LENGTH_SHORT).show();
				feedBackChapter(type);
			}
		}
	}

}
