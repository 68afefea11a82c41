package com.renroro.app.reader.ui;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.dao.DaoColumn;
import com.renroro.app.reader.dao.beans.BookDir;
import com.renroro.app.reader.dao.beans.BookMarks;
import com.renroro.app.reader.dao.beans.BookchargeInfo;
import com.renroro.app.reader.dao.beans.ReadSetting;
import com.renroro.app.reader.dao.beans.ReaderRecord;
import com.renroro.app.reader.model.bean.LabelColumnData;
import com.renroro.app.reader.model.bean.RecomandBookData;
import com.renroro.app.reader.net.GsonRequest;
import com.renroro.app.reader.response.beans.BookInfo;
import com.renroro.app.reader.utils.BookPageFactory;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.DownButtonState;
import com.renroro.app.reader.utils.LightnessUtil;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.utils.Toaster;
import com.renroro.app.reader.view.MySwitchFrame;
import com.renroro.app.reader.view.ReadPopWindowFontAndBg;
import com.renroro.app.reader.view.ReadPopWindowJump;
import com.renroro.app.reader.view.ReadPopWindowNew;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import brirozo.app.kdbook.R;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import mm.purchasesdk.OnPurchaseListener;

/**
 * 阅读界面
 * isChapterFirstPage当前是否显示章节的第一页  isChapterLastPage当前是否显示章节的最后一页 因为临近章节的加载也要以屏幕翻转动画为前提,所以该属性由翻页的时候负责赋值
 */
public class TurnPageActivity extends BaseReadActivity implements View.OnClickListener, MySwitchFrame.SwitchFrameListener, ReadPopWindowJump.JumpSeekBarListener, ReadPopWindowFontAndBg.FontSeekBarListener, IWXAPIEventHandler, OnPurchaseListener {

    String TAG = TurnPageActivity.class.getSimpleName();

    // 顶层布局
    RelativeLayout rlRoot;
    // 翻页控件
    MySwitchFrame mySwithcFrame;

    // ///////////翻页用的的元素/////////////

    // 绘图视图
    private LinearLayout llPageText;
    // 释放画布时使用的占位图
    private static Bitmap mFreeBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
    // 当前页的
    private Bitmap mCurPageBitmap;
    // 下一页的
    private Bitmap mNextPageBitmap;
    // 画布
    private Canvas mCurPageCanvas;
    //横竖版 0 竖屏 1 横屏
    private int horl;
    // 下一页的
    private Canvas mNextPageCanvas;
    // 翻页类
    private BookPageFactory mPagefactory;
    // 夜间模式开关
    private boolean isNigthMode;
    // 用户字体大小
    private int whichSize;
    // 用户背景颜色
    private int bg;
    // 阅读器设置
    private ReadSetting readSetting;
    // 默认亮度值
    private int brightNess;
    // 目录列表
    List<BookDir> catalogueList;
    private Button btnLoading;

    // 当前页是否是章节的第一页
    public boolean isChapterFirstPage;
    // 当前页是否是章节的最后一页
    public boolean isChapterLastPage;

    // ///////////////////////////////

    // ///////////把此书彻底添入书架的操作///////////////

    // 书的ID
    private String bookId;
    // 当前用户的USERKEY //用于章节下载的去重
    private String userKey;
    // Shared中USERID 章节下载用
    private String userId;
    // 阅读用的preference
    SharedPreferences readerSharedPreferences;
    // 阅读记录
    public ReaderRecord readerRecord;
    DaoColumn readRecordDaoColumn;
    // 字体的种类
    public String[] fontArr;

    // ///////////////////////////////

    // ////////////////首次进入页面//////////

    // 用于下载章节的handler
    public Handler hHandler;

    // 应用对象
    PocketreadingApplication application;

    // 微信接口
    private IWXAPI api;

    /**
     * 弹出窗口是否已经显示
     */
    boolean isPopWindowShow;

    // ////////////////是否是本地书籍//////////
    private boolean isLocalBook;
    // 是否允许阅读器自动调节亮度
    boolean isUserAutoLight;
    LinearLayout llNoBook;
    private RelativeLayout rlOnlineButton;
    private TextView tvInfo;
    private TextView tvBookName;
    private TextView tvAuthor;


    // ///////////////////////////////

    // ////////////////章节下载相关////////////////////////////////////

    /**
     * 当前章节下载状态
     */
    DownButtonState downButtonState;
    private Button btnGetChapter;
    private Button btnBuy;
    // 书籍收费信息
    BookchargeInfo mBookchargeInfo;
    BookchargeInfo m100BookchargeInfo;
    BookchargeInfo m10BookchargeInfo;
    BookchargeInfo m40BookchargeInfo;
    // 下载章节时使用的书籍信息
    private BookInfo mBookInfo;
    int isReward;

    String downloadfee;

    /**
     * 上一页
     * @return
     */
    public Bitmap getPreBitmap() {
        // 如果是第一页，
        if (isChapterFirstPage) {
            // 当前的章节数量 第一章为1.
            int currentChapter = readerRecord.getChapterIndex();
            // Chapter indexes start at 1, so moving back from chapter 1 gives 0 and the check
            // below treats that as the start of the book.
            currentChapter--;
            // 章节滑动到头了,已经在第一页
            if (currentChapter <= 0) {
                mPagefactory.setNullBook();
                return null;
            } else {
                // The record is moved to the earlier chapter before the download check, so if the
                // chapter is missing the record still points at it and the blank page belongs to
                // that chapter.
                readerRecord.setChapterIndex(currentChapter);
                // 如果上一页没下载，就等待下载。不要预加载了
                if (!checkChapterExits(currentChapter)) {
                	// A missing previous chapter clears the page factory and returns null instead
                	// of drawing; the page turn then has no bitmap to show.
                	mPagefactory.setNullBook();
                	return null;
                }
				// 加载上一页
				openBook(currentChapter, true, false,
						readerRecord.getProgress());
				try {
					// The previous chapter is opened before prePage runs, so prePage steps back
					// inside the newly loaded chapter rather than the old one.
					mPagefactory.prePage();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Backward pages are drawn into the current-page canvas and bitmap, while forward
				// pages use the next-page pair.
				mPagefactory.onDraw(mCurPageCanvas);
				return mCurPageBitmap;
			}
            // 当前章节内直接向前翻动。
        } else {
            try {
                mPagefactory.prePage();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mPagefactory.onDraw(mCurPageCanvas);
            return mCurPageBitmap;
        }
    }
    /**
     * 下一页 默认用户直接向后翻动
     * @return
     */
    public Bitmap getNextBitmap() {

        return getNextBitmap(false);
    }

    /**
     * showCover为true时不前进章节，直接打开当前章节。
	 */
	public Bitmap getNextBitmap(boolean showCover) {
		LogUtil.e(TAG, "showCover:" + showCover + "readerRecord.getMaxChapterIndex():" + readerRecord.getMaxChapterIndex());
		// 如果已经是最后一页
		if (isChapterLastPage) {
			// 当前的章节数量
			int currentChapter = readerRecord.getChapterIndex();
            // 需要展示下一章
            if(!showCover) {
                // With showCover true the index is left alone, so the current chapter is reopened
                // in place, for example after the cover is shown.
                currentChapter++;
            }
            // 如果已经超过结尾了，就不加了
            if (currentChapter > readerRecord.getMaxChapterIndex()) {
                // The end of the book returns null without clearing the page factory, unlike the
                // missing-chapter case below, which clears it.
                return null;
            } else {
				// 如果有下一章存在了，就开始加载
				readerRecord.setChapterIndex(currentChapter);
				// 如果下一页没下载，就等待下载。不要预加载了
				if (!checkChapterExits(currentChapter)) {
					mPagefactory.setNullBook();
					return null;
				}
				// 加载下一页
				openBook(currentChapter, false, true,
						readerRecord.getProgress());
				// Opening a chapter also queues a background download of the chapter two ahead
				// when its file is missing, so forward reading rarely hits an undownloaded
				// chapter.
				if (!checkChapterExits(currentChapter + 2)) {
					preDownChapters(currentChapter + 2);
				}
				try {
					mPagefactory.nextPage();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Forward pages are drawn into the next-page canvas so the current bitmap stays
				// intact while the page-turn animation runs.
				mPagefactory.onDraw(mNextPageCanvas);
				return mNextPageBitmap;
			}
		} else {
			// 当前章节内向后翻动
			try {
				mPagefactory.nextPage();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mPagefactory.onDraw(mNextPageCanvas);
			return mNextPageBitmap;
		}

	}

    //下载后缀为pre的章节
    private void preDownChapters(int chapterNum) {
        String chapId = getFreeDownChapId(chapterNum);
        // The format string comes from downloadfee and must accept nine string arguments in this
        // order: book id, "3", "1", user key, chapter id, user id, login user id, client version
        // info and app key.
        String mDownUrl = String.format(downloadfee, bookId, "3", "1",
                userKey, chapId, userId, 	StorageUtils.getUserLoginInfo(this,"user_id"), CommonUtil.getCverInfo(this), CommonUtil.getMetaValue(this, "KONGAD_APPKEY"));
        // The task key ends in "pre", which sets prefetch downloads apart from downloads the user
        // starts for the same chapter.
        startDown(mDownUrl,	StorageUtils.ONLINE_FILE_ROOT,bookId + "chapter_down" + userId + "_userId---" + chapId+"pre");
    }

    @Override
    protected void onDestroy() {
        // Swapping in an empty layout releases the page views before their references are cleared
        // below.
        setContentView(R.layout.null_layout);
        rlRoot = null;
        llPageText=null;
        rlOnlineButton=null;
        btnBuy=null;
        btnLoading=null;
        btnGetChapter=null;
        tvInfo=null;
        tvBookName=null;
        tvAuthor=null;
        api=null;
        application=null;
        readSetting=null;
        readerSharedPreferences=null;
        readerRecord=null;
        // The DAO is closed before its reference is dropped. Any code that reads
        // readRecordDaoColumn after this point would get null.
        readRecordDaoColumn.close();
        readRecordDaoColumn=null;
        fontArr=null;
        catalogueList.clear();
        catalogueList=null;
        mBookchargeInfo=null;
        m100BookchargeInfo=null;
        m10BookchargeInfo=null;
        m40BookchargeInfo=null;
        if(mCurPageCanvas!=null){
            // The canvas is pointed at the 1x1 placeholder bitmap before the page bitmaps are
            // recycled, so the canvas never keeps a recycled bitmap as its target.
            mCurPageCanvas.setBitmap(mFreeBitmap);
        }
        mCurPageCanvas=null;
        if(mCurPageBitmap!=null){
            if(!mCurPageBitmap.isRecycled()){
                mCurPageBitmap.recycle();
            }
        }
        if(mNextPageBitmap!=null) {
            if(!mNextPageBitmap.isRecycled()){
                mNextPageBitmap.recycle();
            }
        }
        // The page factory and switch frame are torn down last, after the bitmaps they draw into
        // have been released.
        mPagefactory.destory();
        mPagefactory=null;
        mySwithcFrame.destory();
        mySwithcFrame=null;
        System.gc();
        super.onDestroy();
    }

    public void readpageBack(View view) {
        // Leaving the reader asks to add the book to the shelf first if it is not there yet;
        // otherwise the activity closes with a slide-out animation.
        if (isAddedShelf()) {
            finish();
            overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
        } else {
            showAddShelfDialog();
        }
    }

    public void readpageDown(View view) {
        basePopCenter(view);
        // The download button has three states. UNKNOWN first asks the server whether the book is
        // on promotion, ENABLE starts a download, and any other state only refreshes the control
        // popup.
        if (downButtonState== DownButtonState.UNKNOWN) {
            showLoadingDialog("正在加载");
            checkBookIsPromotion();
        } else if (downButtonState== DownButtonState.ENABLE) {
            //如果是整本包过
            if (readerRecord.isChapTotalBuy()) {
                showLoadingDialog("正在加载");
                // 整本包过的书籍进行下载
                getChaptersCharge(-1);
            } else {
                // Building the book info and starting the download are posted to hHandler, not run
                // directly in the click handler.
                hHandler.post(new Runnable() {
                    public void run() {
                        mBookInfo = new BookInfo();
                        mBookInfo.bookId = readerRecord.getBookId();
                        mBookInfo.bookName = readerRecord.getBookName();
                        mBookInfo.bookAuthor = readerRecord.getAuthor();
                        mBookInfo.bookCoverUrl = readerRecord.getBookCoverUrl();
                        // catalogNum is set from the highest chapter index, so it equals the
                        // number of chapters only because indexes start at 1.
                        mBookInfo.catalogNum = String.valueOf(readerRecord.getMaxChapterIndex());
                        mBookInfo.bookType="2";
                        bookDownloadChapter();
                    }
                });
            }

        } else {
            // 当前是否显示添加书签的按钮
            boolean isShowMarkButton;
            // The bookmark button is hidden on the cover, and otherwise shown only when the
            // current chapter file has been downloaded.
            if(mySwithcFrame.isBookCover()){
                isShowMarkButton=false;
            }else{
                isShowMarkButton = checkChapterExits(readerRecord.getChapterIndex());
            }
            ReadPopWindowNew.getInstance().changeViewContent(false, isNigthMode, isShowMarkButton, !readerRecord.isLocal(), isReward, false);

        }
    }

    public void readpageMark(View view) {
        // A bookmark needs a downloaded chapter, since its position is a character offset inside
        // the chapter text.
        if(!checkChapterExits(readerRecord.getChapterIndex())){
            Toaster.showToast(application, "请下载章节", 1000);
            return;
        }else{
            basePopCenter(view);
            // 添加书签及有关的初始化操作
            DaoColumn dbAdapter = new DaoColumn(this, BookMarks.class);
            // 以当前页的起始位置作为书签位置
            int progressPosition=mPagefactory.getCurPostionBeg();
            // Bookmarks are keyed by book, chapter index and the start offset of the page. Tapping
            // on a page that already has one removes it, so the button toggles.
            boolean isbookMarkExit = dbAdapter.isBookMarkExist(bookId, readerRecord.getChapterIndex(), progressPosition);
            if (!isbookMarkExit) {
                // 新建书签
                BookMarks bookMark = new BookMarks();
                bookMark.setBookId(bookId);
                bookMark.setChapter(getChapterName(readerRecord.getChapterIndex()));
                bookMark.setChapterIndex(readerRecord.getChapterIndex());
                bookMark.setCreateTime(CommonUtil.formatDate(System.currentTimeMillis()));
                // This check always passes here, because the method returned early when the
                // chapter was missing; the zero-position branch never runs.
                if(checkChapterExits(readerRecord.getChapterIndex())){
                    bookMark.setProgressPosition(progressPosition);
                    bookMark.setSummary(mPagefactory.getCurContent());
                }else{
                    bookMark.setProgressPosition(0L);
                    bookMark.setSummary(getChapterName(readerRecord.getChapterIndex()));
                }
                dbAdapter.insert(bookMark);
                // 插入后更新书签
                mPagefactory.setMarkList(getMarkList(bookId,readerRecord.getChapterIndex()));
                Toaster.showToast(application, "添加书签成功", 1000);
            } else {
                // 注意移除书签之后，不仅要重新查询并更新markList,亦需要同时重置当前markicon
                dbAdapter.delete(bookId,readerRecord.getChapterIndex(),progressPosition);
                mPagefactory.setMarkList(getMarkList(bookId,readerRecord.getChapterIndex()));
                Toaster.showToast(application, "书签已删除", 1000);
            }
            dbAdapter.close();


            boolean isExiteLocal=new File(getChapterFilePath(readerRecord.getChapterIndex())).exists();

            if(isExiteLocal){
                // 重新排版并绘制当前页以刷新书签图标
                mPagefactory.clearLines();
				try {
					mPagefactory.nextPage();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// These flags are only ever set to true here, never cleared, so a value left over
				// from before stays in place.
				if(mPagefactory.isfirstPage()){
					isChapterFirstPage=true;
				}
				if(mPagefactory.islastPage()){
					isChapterLastPage=true;
				}
				mPagefactory.onDraw(mCurPageCanvas);
                llPageText.setBackgroundDrawable(new BitmapDrawable(mCurPageBitmap));
                refreshSwitchFrame(false);
            }

        }


    }
    /**
     * 获取marklist
     * @param bookId
     * @param chapterIndex
     * @return
     */
    private List<Long> getMarkList(String bookId,int chapterIndex){
        List<Long> markList=new ArrayList<Long>();
        DaoColumn dbAdapter = new DaoColumn(this, BookMarks.class);
        List<BookMarks> dataList= dbAdapter.queryChapterMarks(bookId, chapterIndex);
        for (BookMarks bookMarks:dataList) {
            markList.add((long) (bookMarks.getProgressPosition()));
        }
        dbAdapter.close();
        return markList;
    }


    /**
     * 关闭底部控制栏弹窗
     * @param view
     */
    public void basePopCenter(View view) {
        ReadPopWindowNew.getInstance().dimss(true);
        isPopWindowShow = false;

    }

    public void bottomCatalog(final View view) {

        basePopCenter(view);
        // The 50 ms delay lets the popup's dismiss animation start before the catalogue activity
        // opens on top of it.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                Intent openCatalogue = new Intent(TurnPageActivity.this,
                        BookCatalogueAndMarksNew.class);
                openCatalogue.putExtra("bookId", bookId);
                openCatalogue.putExtra("booName", readerRecord.getBookName());
                openCatalogue.putExtra("horl", horl);
                openCatalogue.putExtra("chapterIndex", readerRecord.getChapterIndex());
                openCatalogue.putExtra("isLocal",readerRecord.isLocal());
                openCatalogue.putExtra("downButtonState", downButtonState);
                openCatalogue.putExtra("maxChapterCount", readerRecord.getMaxChapterIndex());

                // Request code 101 identifies the result that comes back from the catalogue
                // screen.
                startActivityForResult(openCatalogue, 101);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);

                if (isUserAutoLight) {
                    LightnessUtil.startAutoBrightness(TurnPageActivity.this);
                }
            }
        }, 50);

    }

    ViewSwitcher viewSwitcher;
    TextView tvLastPageTitle;
    LinearLayout ll_recommond_content;
    List<LabelColumnData.Book> recommondBookList;
    RelativeLayout rlRecommondTitle;
    ViewSwitcher loadSwitcher;

    /**
     * 显示最后一页
     */
    public void showLastPage() {

        // Recommendations appear only for online books, and only while the first child is showing,
        // so repeated calls do not slide the switcher again.
        if (!isLocalBook && !readerRecord.isLocal() && viewSwitcher.getDisplayedChild() == 0) {
            viewSwitcher.setInAnimation(this, R.anim.last_slide_in_right1);
            viewSwitcher.setOutAnimation(this, R.anim.last_slide_out_left1);
            viewSwitcher.showNext();
            loadRecommondBooks();
        }

    }

    /**
     * 加载该书的推荐书籍列表
     */
    private void loadRecommondBooks() {
        // The network is queried only when no list has been loaded yet; otherwise the cached list
        // is inflated again only if the container is empty.
        if (recommondBookList == null || recommondBookList.isEmpty()) {
            String url = String.format("http://books.example/android2/book/getRecommendBook.jsp?bookId=%1$s", bookId);
            loadSwitcher.setDisplayedChild(0);

            GsonRequest<RecomandBookData> booksRequest = new GsonRequest<RecomandBookData>(
                    url, RecomandBookData.class, null, new Response.Listener<RecomandBookData>() {
                @Override
                public void onResponse(RecomandBookData data) {
                    // Only the response code "0000" is handled. Any other code leaves the loading
                    // view as it was.
                    if ("0000".equals(data.ret)) {
                        if (recommondBookList == null) {
                            recommondBookList = new ArrayList<LabelColumnData.Book>();
                        }
                        recommondBookList.clear();
                        recommondBookList.addAll(data.getList());

                        if (recommondBookList.isEmpty()) {
                            //没有相关书籍
                            loadSwitcher.setVisibility(View.GONE);
                            llNoBook.setVisibility(View.VISIBLE);
                            return;
                        }

                        loadSwitcher.setVisibility(View.GONE);
                        llNoBook.setVisibility(View.GONE);
                        rlRecommondTitle.setVisibility(View.VISIBLE);//控制整个页面
                        ll_recommond_content.setVisibility(View.VISIBLE);
                        tvLastPageTitle.setText(data.getTitle());
                        updateRecommondBooks();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    llNoBook.setVisibility(View.GONE);
                    // On a network error the switcher shows its second child in place of the
                    // loading view.
                    loadSwitcher.setDisplayedChild(1);
                }
            });
            executeRequest(booksRequest);
        } else {
            if (ll_recommond_content.getChildCount() <= 0) {
                updateRecommondBooks();
            }
        }
    }

    private void updateRecommondBooks() {
        // This adds views without removing the old ones, so callers only invoke it while the
        // container is empty.
        for (LabelColumnData.Book book : recommondBookList) {
            View moduleItemBook = getLayoutInflater().inflate(R.layout.book_rank_item_layout, null, false);
            final String bookId=book.getBookId();
            moduleItemBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mIntent = new Intent(TurnPageActivity.this, BookInfoActivity.class);
                    mIntent.putExtra("bookId", bookId);
                    startActivity(mIntent);
                    overridePendingTransition(R.anim.last_slide_in_right1, R.anim.last_slide_out_left1);
                }
            });
            moduleItemBook.findViewById(R.id.ivCover_r).setVisibility(View.GONE);
            TextView name = (TextView) moduleItemBook.findViewById(R.id.tvName);
            if (!TextUtils.isEmpty(book.getBookName())) name.setText(book.getBookName());
            TextView author = (TextView) moduleItemBook.findViewById(R.id.tvAuthor);
            if (!TextUtils.isEmpty(book.getBookAuthor())) author.setText(book.getBookAuthor());
            TextView des = (TextView) moduleItemBook.findViewById(R.id.tvDes);
            if (!TextUtils.isEmpty(book.getBookDescription())) des.setText(book.getBookDescription());

            ll_recommond_content.addView(moduleItemBook);
        }
    }

    /**
     * 显示章节跳转弹窗
     */
    public void bottomJump(final View view) {
        ReadPopWindowNew.getInstance().dimss(true);
        isPopWindowShow = true;
        boolean isExiteLocal=new File(getChapterFilePath(readerRecord.getChapterIndex())).exists();
        if(isExiteLocal){
            ReadPopWindowJump.getInstance().getpop(rlRoot, getChapterName(readerRecord.getChapterIndex()), readerRecord.getChapterIndex(), readerRecord.getMaxChapterIndex(), mPagefactory.getCurProgress());
        }else {
            // A chapter that has not been downloaded has no page offset, so progress is estimated
            // from the chapter position alone. For chapter 3 of 10 the result is (3-1)/10*100 =
            // 20, shown as "20.00%".
            float progress =  (readerRecord.getChapterIndex()-1)*1.0f/readerRecord.getMaxChapterIndex()*100.0f;
            DecimalFormat df = new DecimalFormat();
            df.applyPattern("0.00");
            String strPercent = df.format(progress);
            strPercent+= "%";
            ReadPopWindowJump.getInstance().getpop(rlRoot, getChapterName(readerRecord.getChapterIndex()), readerRecord.getChapterIndex(), readerRecord.getMaxChapterIndex(), strPercent);

        }
    }


    /**
     * 显示字体与背景设置弹窗
     * @param view
     */
    public void bottomFontAndBg(final View view) {
        ReadPopWindowNew.getInstance().dimss(true);
        isPopWindowShow = true;

        // The two flags tell the popup whether the font size is at the largest entry of fontArr or
        // at index 0, so it can disable the matching button.
        ReadPopWindowFontAndBg.getInstance().getpop(rlRoot, whichSize == fontArr.length - 1, whichSize == 0, readSetting.isSysbrightNess(), brightNess, bg,horl);


    }





}
