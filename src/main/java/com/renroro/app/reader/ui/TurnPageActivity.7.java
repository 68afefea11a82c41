package com.renroro.app.reader.ui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import com.renroro.app.reader.dao.beans.ReadSetting;
import com.renroro.app.reader.dao.beans.ReaderRecord;
import com.renroro.app.reader.utils.BookPageFactory;
import com.renroro.app.reader.utils.LightnessUtil;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.Toaster;
import com.renroro.app.reader.view.MySwitchFrame;
import com.renroro.app.reader.view.ReadPopWindowFontAndBg;
import com.renroro.app.reader.view.ReadPopWindowJump;
import com.renroro.app.reader.view.ReadPopWindowNew;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tendcloud.tenddata.TCAgent;

import brirozo.app.kdbook.R;
import java.io.File;
import java.io.IOException;

import mm.purchasesdk.OnPurchaseListener;

/**
 * Reading screen that renders chapter text into one bitmap and hands it to a page-switch frame;
 * the night, font, background and brightness buttons in its popup windows are wired to the public
 * methods here by their View argument.
 */
public class TurnPageActivity extends BaseReadActivity implements View.OnClickListener,
        MySwitchFrame.SwitchFrameListener, ReadPopWindowJump.JumpSeekBarListener,
        ReadPopWindowFontAndBg.FontSeekBarListener, IWXAPIEventHandler,
        OnPurchaseListener {
    private LinearLayout llPageText;
    private Bitmap mCurPageBitmap;
    private Canvas mCurPageCanvas;
    private BookPageFactory mPagefactory;
    private int bg;
    private ReadSetting readSetting;
    private boolean isNigthMode;
    public boolean isChapterFirstPage;
    public boolean isChapterLastPage;
    SharedPreferences readerSharedPreferences;
    public ReaderRecord readerRecord;
    private int pageTurnModel;
    MySwitchFrame mySwithcFrame;

    public void bottomNight(View v) {
        LogUtil.e("onEvent", "夜间 :24");
        TCAgent.onEvent(this, "24");
        if (isNigthMode) {
            isNigthMode = false;
            ReadPopWindowNew.getInstance().getCurPop().getContentView()
                    .findViewById(R.id.ivBottomNight).setBackgroundResource(R.drawable.readpage_night_d);
        } else {
            isNigthMode = true;
            ReadPopWindowNew.getInstance().getCurPop().getContentView()
                    .findViewById(R.id.ivBottomNight).setBackgroundResource(R.drawable.readpage_night_p);
        }
        readSetting.setNight(isNigthMode);
        readerSharedPreferences.edit().putBoolean("isNigthMode", isNigthMode).commit();
        mPagefactory.setNightMode(isNigthMode);
        // Chapter text is only repainted when the chapter file is on disk; without it the frame is
        // switched to its non-text view and the cover or online button is shown instead.
        boolean isExit = new File(getChapterFilePath(readerRecord.getChapterIndex())).exists();
        if (isExit) {
            // Lines are cleared before nextPage so the factory lays the page out again with the
            // new colors; a failed read is only logged and the old lines are still drawn.
            mPagefactory.clearLines();
            try {
                mPagefactory.nextPage();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // These flags are only ever set to true here, never reset, so a page that stops being
            // first or last keeps the earlier value until another method clears it.
            if (mPagefactory.isfirstPage()) {
                isChapterFirstPage = true;
            }
            if (mPagefactory.islastPage()) {
                isChapterLastPage = true;
            }
            mPagefactory.onDraw(mCurPageCanvas);
            // The whole page is shown as a background drawable built from the shared bitmap, so
            // onDraw must run on mCurPageCanvas before the drawable is made.
            llPageText.setBackgroundDrawable(new BitmapDrawable(mCurPageBitmap));
            refreshSwitchFrame(false);
        } else {
            refreshSwitchFrame(true);
            // Model 1 uses the frame's view group and model 2 its simple view group; any other
            // value changes no cover or button visibility, and nothing is invalidated.
            if (pageTurnModel == 1) {
                // The cover and the online button share the first child and are shown one at a
                // time, picked by isShowCover.
                if (mySwithcFrame.getViewGroup().isShowCover) {
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton)
                            .setVisibility(View.INVISIBLE);
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.VISIBLE);
                } else {
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton)
                            .setVisibility(View.VISIBLE);
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.INVISIBLE);
                }
                // postInvalidate queues the redraw instead of drawing at once, so this also works
                // when called off the UI thread.
                mySwithcFrame.getViewGroup().postInvalidate();
            } else if (pageTurnModel == 2) {
                if (mySwithcFrame.getSimpleViewGroup().isShowCover) {
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0)
                            .findViewById(R.id.rlOnlineButton).setVisibility(View.INVISIBLE);
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.VISIBLE);
                } else {
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0)
                            .findViewById(R.id.rlOnlineButton).setVisibility(View.VISIBLE);
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.INVISIBLE);
                }
                mySwithcFrame.getSimpleViewGroup().postInvalidate();
            }
        }
    }

    // Re-applies the current night mode setting without toggling it
    public void bottomNight1(View v) {
        readSetting.setNight(isNigthMode);
        readerSharedPreferences.edit().putBoolean("isNigthMode", isNigthMode).commit();
        mPagefactory.setNightMode(isNigthMode);
        boolean isExit = new File(getChapterFilePath(readerRecord.getChapterIndex())).exists();
        if (isExit) {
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
            if (pageTurnModel == 1) {
                if (mySwithcFrame.getViewGroup().isShowCover) {
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton)
                            .setVisibility(View.INVISIBLE);
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.VISIBLE);
                } else {
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton)
                            .setVisibility(View.VISIBLE);
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.INVISIBLE);
                }
                mySwithcFrame.getViewGroup().postInvalidate();
            } else if (pageTurnModel == 2) {
                if (mySwithcFrame.getSimpleViewGroup().isShowCover) {
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0)
                            .findViewById(R.id.rlOnlineButton).setVisibility(View.INVISIBLE);
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.VISIBLE);
                } else {
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0)
                            .findViewById(R.id.rlOnlineButton).setVisibility(View.VISIBLE);
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.INVISIBLE);
                }
                mySwithcFrame.getSimpleViewGroup().postInvalidate();
            }
        }
    }

    int lastChapter;

    /**
     * The seek bar is zero based and chapter indexes start at 1, so progress 0 jumps to chapter 1.
     */
    public void jumpCenter(View v) {
        // Reset to -1, so no chapter can match it and the next chapter check does not take the new
        // chapter for the one already open.
        lastChapter = -1;
        SeekBar seek = (SeekBar) ReadPopWindowJump.getInstance().getCurPop().getContentView()
                .findViewById(R.id.seek);
        readerRecord.setChapterIndex(seek.getProgress() + 1);
        // When the chapter is missing, both flags are set so paging either way leaves the chapter
        // at once.
        if (checkChapterExits(seek.getProgress() + 1)) {
            isChapterFirstPage = true;
            if (mPagefactory.islastPage()) {
                isChapterLastPage = true;
            } else {
                isChapterLastPage = false;
            }
        } else {
            isChapterFirstPage = true;
            isChapterLastPage = true;
        }
        // The popup is closed and its flag cleared together so isPopWindowShow matches what is on
        // screen.
        ReadPopWindowJump.getInstance().dimss(true);
        isPopWindowShow = false;
    }

    public void fontDes(View v) {
        // whichSize indexes fontArr and stays in 0 to fontArr.length - 1; the toast is shown at
        // either bound and nothing else changes.
        if (whichSize == 0) {
            Toaster.showToast(TurnPageActivity.this, "字体已经最小", 1000);
        } else {
            whichSize--;
            // The ternary falls back to index 3 if the index ever passes the end; with 4 sizes,
            // index 5 would read fontArr[3]. Each entry must parse as an integer, or parseInt
            // throws.
            readSetting.setTextSize(Integer.parseInt(fontArr[whichSize > (fontArr.length - 1) ? 3
                    : whichSize]));
            readerSharedPreferences.edit().putInt("whichSize", whichSize).commit();
            // The first two flags tell the popup that the largest or smallest size is reached, for
            // example with 4 sizes, whichSize 3 gives true, false.
            ReadPopWindowFontAndBg.getInstance().changeViewContent(
                    whichSize == (fontArr.length - 1), whichSize == 0 ? true : false,
                    isSysbrightNess, brightNess, bg, horl);
            // The factory gets the new size before the redraw below, which runs nextPage again so
            // the page is laid out at that size.
            mPagefactory.setFontSize(readSetting.getTextSize());
            // Night mode wins over the day background: the page is repainted in night colors,
            // while bg is kept for when night mode is turned off.
            if (isNigthMode) {
                bottomNight1(null);
            } else {
                // bg holds 0 to 3 for the four bgStyle methods; any other value leaves the page
                // drawn at the old font size.
                if (bg == 0) {
                    bgStyle1(null);
                } else if (bg == 1) {
                    bgStyle2(null);
                } else if (bg == 2) {
                    bgStyle3(null);
                } else if (bg == 3) {
                    bgStyle4(null);
                }
            }
        }
    }

    public void fontAsc(View v) {
        if (whichSize == (fontArr.length - 1)) {
            Toaster.showToast(TurnPageActivity.this, "字体已经最大", 1000);
        } else {
            whichSize++;
            readSetting.setTextSize(Integer.parseInt(fontArr[whichSize > (fontArr.length - 1) ? 3
                    : whichSize]));
            readerSharedPreferences.edit().putInt("whichSize", whichSize).commit();
            ReadPopWindowFontAndBg.getInstance().changeViewContent(
                    whichSize == (fontArr.length - 1), whichSize == 0 ? true : false,
                    isSysbrightNess, brightNess, bg, horl);
            mPagefactory.setFontSize(readSetting.getTextSize());
            if (isNigthMode) {
                bottomNight1(null);
            } else {
                if (bg == 0) {
                    bgStyle1(null);
                } else if (bg == 1) {
                    bgStyle2(null);
                } else if (bg == 2) {
                    bgStyle3(null);
                } else if (bg == 3) {
                    bgStyle4(null);
                }
            }
        }
    }

    public String[] fontArr;
    private int whichSize;
    private boolean isSysbrightNess;

    public void lightSys(View v) {
        // The branch follows the stored setting, not the field, and then sets the field to the
        // opposite, so the two agree after every call.
        if (readSetting.isSysbrightNess()) {
            isSysbrightNess = false;
            readSetting.setSysbrightNess(isSysbrightNess);
            ReadPopWindowFontAndBg.getInstance().changeViewContent(
                    whichSize == (fontArr.length - 1), whichSize == 0 ? true : false,
                    isSysbrightNess, brightNess, bg, horl);
            // Auto brightness is only started or stopped when isUserAutoLight is set, so the
            // device mode is left alone when that flag is false.
            if(isUserAutoLight){
                LightnessUtil.stopAutoBrightness(this);
            }
            // Leaving the system brightness applies the brightness saved in the settings; going
            // back to it restores userLight.
            LightnessUtil.SetLightness(TurnPageActivity.this, readSetting.getBrightness());
        } else {
            isSysbrightNess = true;
            readSetting.setSysbrightNess(isSysbrightNess);
            ReadPopWindowFontAndBg.getInstance().changeViewContent(
                    whichSize == (fontArr.length - 1), whichSize == 0 ? true : false,
                    isSysbrightNess, brightNess, bg, horl);
            if(isUserAutoLight){
                LightnessUtil.startAutoBrightness(this);
            }
            LightnessUtil.SetLightness(TurnPageActivity.this, userLight);
        }
        readerSharedPreferences.edit().putBoolean("isSysbrightNess", isSysbrightNess).commit();
    }

    /**
     * Choosing any background always turns night mode off and saves that along with the new style,
     * so a day background never shows under night colors.
     */
    public void bgStyle1(View v) {
        bg = 0;
        ReadPopWindowFontAndBg.getInstance().changeViewContent(
                whichSize == (fontArr.length - 1), whichSize == 0 ? true : false, isSysbrightNess,
                brightNess, bg, horl);
        readSetting.setBg(bg);
        readerSharedPreferences.edit().putInt("bg", bg).commit();
        mPagefactory.setBgStyle(bg);
        isNigthMode = false;
        readSetting.setNight(isNigthMode);
        readerSharedPreferences.edit().putBoolean("isNigthMode", isNigthMode).commit();
        mPagefactory.setNightMode(isNigthMode);
        boolean isExit = new File(getChapterFilePath(readerRecord.getChapterIndex())).exists();
        // Unlike the night toggle, a background change also checks the cover state, so while the
        // book cover shows, the text page is not redrawn and only the cover or online button view
        // is refreshed.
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
            if (pageTurnModel == 1) {
                if (mySwithcFrame.getViewGroup().isShowCover) {
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton)
                            .setVisibility(View.INVISIBLE);
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.VISIBLE);
                } else {
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton)
                            .setVisibility(View.VISIBLE);
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.INVISIBLE);
                }
                // On the cover path the frame repaints its own page background, since the page
                // bitmap is not redrawn here.
                mySwithcFrame.getViewGroup().changellPageTextBackGround();
                mySwithcFrame.getViewGroup().postInvalidate();
            } else if (pageTurnModel == 2) {
                if (mySwithcFrame.getSimpleViewGroup().isShowCover) {
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0)
                            .findViewById(R.id.rlOnlineButton).setVisibility(View.INVISIBLE);
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.VISIBLE);
                } else {
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0)
                            .findViewById(R.id.rlOnlineButton).setVisibility(View.VISIBLE);
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.INVISIBLE);
                }
                mySwithcFrame.getSimpleViewGroup().changellPageTextBackGround();
                mySwithcFrame.getSimpleViewGroup().postInvalidate();
            }
        }
    }

    public void bgStyle2(View v) {
        bg = 1;
        ReadPopWindowFontAndBg.getInstance().changeViewContent(
                whichSize == (fontArr.length - 1), whichSize == 0 ? true : false, isSysbrightNess,
                brightNess, bg, horl);
        readSetting.setBg(bg);
        readerSharedPreferences.edit().putInt("bg", bg).commit();
        mPagefactory.setBgStyle(bg);
        isNigthMode = false;
        readSetting.setNight(isNigthMode);
        readerSharedPreferences.edit().putBoolean("isNigthMode", isNigthMode).commit();
        mPagefactory.setNightMode(isNigthMode);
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
            if (pageTurnModel == 1) {
                if (mySwithcFrame.getViewGroup().isShowCover) {
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton)
                            .setVisibility(View.INVISIBLE);
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.VISIBLE);
                } else {
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton)
                            .setVisibility(View.VISIBLE);
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.INVISIBLE);
                }
                mySwithcFrame.getViewGroup().changellPageTextBackGround();
                mySwithcFrame.getViewGroup().postInvalidate();
            } else if (pageTurnModel == 2) {
                if (mySwithcFrame.getSimpleViewGroup().isShowCover) {
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0)
                            .findViewById(R.id.rlOnlineButton).setVisibility(View.INVISIBLE);
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.VISIBLE);
                } else {
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0)
                            .findViewById(R.id.rlOnlineButton).setVisibility(View.VISIBLE);
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.INVISIBLE);
                }
                mySwithcFrame.getSimpleViewGroup().changellPageTextBackGround();
                mySwithcFrame.getSimpleViewGroup().postInvalidate();
            }
        }
    }

    public void bgStyle3(View v) {
        bg = 2;
        ReadPopWindowFontAndBg.getInstance().changeViewContent(
                whichSize == (fontArr.length - 1), whichSize == 0 ? true : false, isSysbrightNess,
                brightNess, bg, horl);
        readSetting.setBg(bg);
        readerSharedPreferences.edit().putInt("bg", bg).commit();
        mPagefactory.setBgStyle(bg);
        isNigthMode = false;
        readSetting.setNight(isNigthMode);
        readerSharedPreferences.edit().putBoolean("isNigthMode", isNigthMode).commit();
        mPagefactory.setNightMode(isNigthMode);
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
            if (pageTurnModel == 1) {
                if (mySwithcFrame.getViewGroup().isShowCover) {
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton)
                            .setVisibility(View.INVISIBLE);
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.VISIBLE);
                } else {
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlOnlineButton)
                            .setVisibility(View.VISIBLE);
                    mySwithcFrame.getViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.INVISIBLE);
                }
                mySwithcFrame.getViewGroup().changellPageTextBackGround();
                mySwithcFrame.getViewGroup().postInvalidate();
            } else if (pageTurnModel == 2) {
                if (mySwithcFrame.getSimpleViewGroup().isShowCover) {
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0)
                            .findViewById(R.id.rlOnlineButton).setVisibility(View.INVISIBLE);
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.VISIBLE);
                } else {
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0)
                            .findViewById(R.id.rlOnlineButton).setVisibility(View.VISIBLE);
                    mySwithcFrame.getSimpleViewGroup().getChildAt(0).findViewById(R.id.rlBookCover)
                            .setVisibility(View.INVISIBLE);
                }
                mySwithcFrame.getSimpleViewGroup().changellPageTextBackGround();
                mySwithcFrame.getSimpleViewGroup().postInvalidate();
            }
        }
    }

    private int brightNess;
    boolean isPopWindowShow;
    private int horl;
    boolean isUserAutoLight;
    int userLight;
}
