package com.renroro.app.reader.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.dao.DaoColumn;
import com.renroro.app.reader.dao.beans.BookColumn;
import com.renroro.app.reader.dao.beans.BookchargeInfo;
import com.renroro.app.reader.dao.beans.ReaderRecord;
import com.renroro.app.reader.fragment.HomeFramentActivity;
import com.renroro.app.reader.response.beans.BookInfo;
import com.renroro.app.reader.utils.BookPageFactory;
import com.renroro.app.reader.utils.BusinessUtil;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.DownButtonState;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.view.MySwitchFrame;
import com.renroro.app.reader.view.ReadPopWindowFontAndBg;
import com.renroro.app.reader.view.ReadPopWindowJump;
import com.renroro.app.reader.view.ReadPopWindowNew;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import brirozo.app.kdbook.R;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import mm.purchasesdk.OnPurchaseListener;

public class TurnPageActivity extends BaseReadActivity
		implements
			View.OnClickListener,
			MySwitchFrame.SwitchFrameListener,
			ReadPopWindowJump.JumpSeekBarListener,
			ReadPopWindowFontAndBg.FontSeekBarListener,
			IWXAPIEventHandler, OnPurchaseListener {

	private BookPageFactory mPagefactory;

	MySwitchFrame mySwithcFrame;
	
	private boolean isNigthMode = false;

	DaoColumn readRecordDaoColumn;

	private String bookId;

	public ReaderRecord readerRecord;

	private int pageTurnModel;

	private Canvas mCurPageCanvas;
	private Bitmap mCurPageBitmap;
	private Dialog rechargeDialog;
	public Dialog orderInfoDialog;
	
	private RelativeLayout rlOnlineButton;
	private Button btnBuy;
	private Button btnGetChapter;
	private Button btnLoading;
	Button btnRetry;
	Button confim;
	Button confimBranch;
	LinearLayout bottom_l;
	RelativeLayout content_l;
	RelativeLayout rlLoading;
	RelativeLayout rlRoot;
	private LinearLayout llPageText;
	TextView tvChapterCount0;
	TextView tvChapterCount1;
	TextView tvChapterCount2;
	TextView tvChapterCount3;
	ViewSwitcher viewSwitcher;

	private BookInfo mBookInfo;
	
	// 小说章节的计费信息
	BookchargeInfo mBookchargeInfo;
	BookchargeInfo m10BookchargeInfo;
	BookchargeInfo m40BookchargeInfo;
	BookchargeInfo m100BookchargeInfo;

	public Handler hHandler;
	boolean isPopWindowShow = false;

	String isAutoBuy;
	int branchDown;
	DownButtonState downButtonState;
	public boolean isChapterFirstPage;
	public boolean isChapterLastPage;
	int lastChapter;
	int lastChapterProgress;
	int isReward;



	private void insertBookShelf(String bookId, String bookName,
			String bookAuthor, String maxChapterIndex, String isChapTotalBuy) {
		DaoColumn mDaoColumn = new DaoColumn(this, BookColumn.class);
		BookColumn mBookColumn = new BookColumn();
		mBookColumn.setId(bookId);
		mBookColumn.setAuthor(bookAuthor);
		mBookColumn.setImgurl(StorageUtils.BOOKSHELF_FILE_ROOT + bookId
				+ BusinessUtil.book_image_suffix);
		mBookColumn.setName(bookName);
		// 初始化进度值,初始化观察值
		mBookColumn.setChapterPosition(1);
		mBookColumn.setLastReadTime(System.currentTimeMillis());
		mBookColumn.setColumn_bk_05(maxChapterIndex);

		boolean isChapTotalBuyF = false;
		if ("true".equals(isChapTotalBuy)) {
			mBookColumn.setRemark("1");
			isChapTotalBuyF = true;
		} else {
			mBookColumn.setRemark("2");
		}

		mDaoColumn.insert(mBookColumn);
		int maxChapterIndexInt = 0;
		if (!TextUtils.isEmpty(maxChapterIndex)) {
			maxChapterIndexInt = Integer.valueOf(maxChapterIndex);
		}

		PocketreadingApplication.mApp.insertBook(bookId, bookName, bookAuthor,
				1, maxChapterIndexInt, isChapTotalBuyF,
				StorageUtils.BOOKSHELF_FILE_ROOT + bookId
						+ BusinessUtil.book_image_suffix, false, "");
	}

	private void getReaderRecord(String bookId) {
		if (readRecordDaoColumn == null)
			getDao();
		readerRecord = readRecordDaoColumn.queryReaderRecord(bookId);
		readRecordDaoColumn.close();
	}

	private void getDao() {
		readRecordDaoColumn = new DaoColumn(this, ReaderRecord.class);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {



			// 继续加载数据
			case R.id.btnRetry :
				loadRecommondBooks();
				break;

			case R.id.ivJumpBack :

				ImageView ivJumpBack = (ImageView) ReadPopWindowJump
						.getInstance().getCurPop().getContentView()
						.findViewById(R.id.ivJumpBack);
				SeekBar seek = (SeekBar) ReadPopWindowJump.getInstance()
						.getCurPop().getContentView().findViewById(R.id.seek);
				TextView tvChapterTitle = (TextView) ReadPopWindowJump
						.getInstance().getCurPop().getContentView()
						.findViewById(R.id.tvChapterTitle);
				TextView tvProgress = (TextView) ReadPopWindowJump
						.getInstance().getCurPop().getContentView()
						.findViewById(R.id.tvProgress);

				// Nothing happens when no chapter has been recorded for jumping back (-1) or when
				// that chapter lies beyond the book's last chapter index, so the seek bar and
				// title are left as they are.
				if (lastChapter == -1
						|| lastChapter > readerRecord.getMaxChapterIndex()) {
					return;
				}

				// The icon's tag holds the drawable id that the next tap should act on. The image
				// and the tag are swapped after each jump so the button toggles between going back
				// to lastChapter and returning to the chapter recorded in readerRecord.
				final int imagSrc = (Integer) ivJumpBack.getTag();

				if (imagSrc == R.drawable.jump_back_right) {

					boolean isExt = checkChapterExits(lastChapter);
					if (isExt) {
						openBook(lastChapter, false, false,lastChapterProgress);
						try {
							// prePage is called right after openBook so the factory lays out the
							// page at the opened position before the first/last flags are read and
							// the page is drawn into mCurPageCanvas.
							mPagefactory.prePage();
						} catch (IOException e) {
							e.printStackTrace();
						}
						if(mPagefactory.isfirstPage()){
							isChapterFirstPage = true;
						}
						if(mPagefactory.islastPage()){
							isChapterLastPage = true;
						}
						mPagefactory.onDraw(mCurPageCanvas);
						// The page is shown as the background of llPageText, which is backed by
						// mCurPageBitmap that onDraw has just painted.
						llPageText.setBackgroundDrawable(new BitmapDrawable(
								mCurPageBitmap));
						if ((mCurPageBitmap != null)
								&& mCurPageBitmap.isRecycled()) {
							mCurPageBitmap.recycle();
						}

					} else {
						// When the chapter file is absent there is no page content, so the chapter
						// counts as both its first and last page. Turning past it then goes to the
						// neighbouring chapter rather than trying to page inside it.
						isChapterFirstPage = isChapterLastPage = true;
					}

					// The argument is true exactly when the chapter file is missing.
					refreshSwitchFrame(!isExt);
					ivJumpBack.setImageResource(R.drawable.jump_back_right);
					ivJumpBack.setTag(R.drawable.jump_back_left);
					// The seek bar is zero-based while chapter indexes start at 1, so chapter 5
					// sits at progress 4.
					seek.setProgress(lastChapter - 1);

					if (isExt) {
						tvProgress.setText(mPagefactory.getCurProgress());
					} else {
						// This is the fallback progress when the chapter file is missing, based on
						// the chapter position alone. With chapterIndex 5 and seek max 99 (100
						// chapters), it gives (5 - 1) / 100 * 100 = 4.00%. The numerator uses
						// readerRecord's chapter index even on the lastChapter branch.
						float p = ((readerRecord.getChapterIndex() - 1) * 1.0f / ((seek
								.getMax() + 1))) * 100;
						DecimalFormat df = new DecimalFormat();
						df.applyPattern("0.00");
						String strPercent = df.format(p) + "%";
						tvProgress.setText(strPercent);
					}

					tvChapterTitle.setText(getChapterName(lastChapter));

				} else {

					boolean isExt = checkChapterExits(readerRecord
							.getChapterIndex());
					if (isExt) {
						openBook(readerRecord.getChapterIndex(), false,
								false,0);
						try {
							mPagefactory.prePage();
						} catch (IOException e) {
							e.printStackTrace();
						}
						if(mPagefactory.isfirstPage()){
							isChapterFirstPage = true;
						}
						if(mPagefactory.islastPage()){
							isChapterLastPage = true;
						}
						mPagefactory.onDraw(mCurPageCanvas);
						llPageText.setBackgroundDrawable(new BitmapDrawable(
								mCurPageBitmap));
						if ((mCurPageBitmap != null)
								&& mCurPageBitmap.isRecycled()) {
							mCurPageBitmap.recycle();
						}

					} else {
						isChapterFirstPage = isChapterLastPage = true;
					}

					refreshSwitchFrame(!isExt);
					ivJumpBack.setImageResource(R.drawable.jump_back_left);
					ivJumpBack.setTag(R.drawable.jump_back_right);
					seek.setProgress(readerRecord.getChapterIndex() - 1);

					if (isExt) {
						tvProgress.setText(mPagefactory.getCurProgress());
					} else {
						float p = ((readerRecord.getChapterIndex() - 1) * 1.0f / ((seek
								.getMax() + 1))) * 100;
						DecimalFormat df = new DecimalFormat();
						df.applyPattern("0.00");
						String strPercent = df.format(p) + "%";
						tvProgress.setText(strPercent);
					}

					tvChapterTitle.setText(getChapterName(readerRecord
							.getChapterIndex()));
				}
				break;

			case R.id.close : // 关闭订购窗口
				if (orderInfoDialog != null && orderInfoDialog.isShowing()) {
					orderInfoDialog.cancel();
				}
				if (rechargeDialog != null && rechargeDialog.isShowing()) {
					rechargeDialog.cancel();
				}
				// After the order dialog is closed, a chapter that is still not on disk shows the
				// buy button again so the user can reopen the order.
				if (!checkChapterExits(readerRecord.getChapterIndex())) {
					rlOnlineButton.setVisibility(View.VISIBLE);
					btnBuy.setVisibility(View.VISIBLE);
					btnGetChapter.setVisibility(View.INVISIBLE);
					btnLoading.setVisibility(View.INVISIBLE);
				}
				break;

			case R.id.bottom_l : // 弹起下载框
				// The download set-up is posted to hHandler rather than run inline; it dismisses
				// any open order dialog first. The BookInfo is rebuilt from readerRecord on each
				// tap, with bookType fixed at "2" and catalogNum taken from the max chapter index.
				hHandler.post(new Runnable() {
					@Override
					public void run() {
						if (orderInfoDialog != null
								&& orderInfoDialog.isShowing()) {
							orderInfoDialog.dismiss();
						}
						mBookInfo = new BookInfo();
						mBookInfo.bookId = readerRecord.getBookId();
						mBookInfo.bookName = readerRecord.getBookName();
						mBookInfo.bookAuthor = readerRecord.getAuthor();
						mBookInfo.bookCoverUrl = readerRecord.getBookCoverUrl();
						mBookInfo.catalogNum = String.valueOf(readerRecord
								.getMaxChapterIndex());
						mBookInfo.bookType = "2";
						bookDownloadChapter();
					}
				});
				break;

			// 确认订购单点后
			case R.id.confim :
				dismissOrderDialog();
				// While the purchase is in progress only the loading button shows, and only when
				// the current chapter is not yet downloaded.
				if (!checkChapterExits(readerRecord.getChapterIndex())) {
					rlOnlineButton.setVisibility(View.VISIBLE);
					btnGetChapter.setVisibility(View.INVISIBLE);
					btnBuy.setVisibility(View.INVISIBLE);
					btnLoading.setVisibility(View.VISIBLE);
				}
				payChapters(String.valueOf(readerRecord.getChapterIndex()),
						isAutoBuy);
				break;

			case R.id.tvChapterCount0 :

				// Cached charge info is reused so the dialog opens at once; otherwise it is
				// fetched first. Passing -1 marks a single-chapter order, as opposed to the
				// 10/40/100 batch sizes.
				if (mBookchargeInfo != null) {
					updateOrderInfo(mBookchargeInfo, -1);
					showBuyDialog();
				} else {
					getChaptersCharge(readerRecord.getChapterIndex());
				}

				tvChapterCount0.setTextColor(getResources().getColor(
						R.color.color800d1a));
				tvChapterCount0.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.order_choosed_bg));

				// Only enabled options are reset to the unselected style, so disabled batch sizes
				// keep their own look.
				if (tvChapterCount1.isEnabled()) {
					tvChapterCount1.setTextColor(getResources().getColor(
							R.color.color929292));
					tvChapterCount1.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.order_un_choosed_bg));
				}
				if (tvChapterCount2.isEnabled()) {
					tvChapterCount2.setTextColor(getResources().getColor(
							R.color.color929292));
					tvChapterCount2.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.order_un_choosed_bg));
				}
				if (tvChapterCount3.isEnabled()) {
					tvChapterCount3.setTextColor(getResources().getColor(
							R.color.color929292));
					tvChapterCount3.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.order_un_choosed_bg));
				}
				break;

			case R.id.tvChapterCount1 : // 10章
				// branchDown remembers the chosen batch size, and confimBranch later pays for that
				// many chapters. The loading view replaces the order content and the confirm
				// button is hidden until the charge info is available.
				branchDown = 10;
				rlLoading.setVisibility(View.VISIBLE);
				content_l.setVisibility(View.GONE);
				confim.setVisibility(View.INVISIBLE);

				if (m10BookchargeInfo != null) {
					updateOrderInfo(m10BookchargeInfo, branchDown);
					showBuyDialog();
				} else {
					getBranchChaptersCharge(branchDown);
				}

				tvChapterCount1.setTextColor(getResources().getColor(
						R.color.color800d1a));
				tvChapterCount1.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.order_choosed_bg));
				tvChapterCount0.setTextColor(getResources().getColor(
						R.color.color929292));
				tvChapterCount0.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.order_un_choosed_bg));
				if (tvChapterCount2.isEnabled()) {
					tvChapterCount2.setTextColor(getResources().getColor(
							R.color.color929292));
					tvChapterCount2.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.order_un_choosed_bg));
				}
				if (tvChapterCount3.isEnabled()) {
					tvChapterCount3.setTextColor(getResources().getColor(
							R.color.color929292));
					tvChapterCount3.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.order_un_choosed_bg));
				}
				break;

			case R.id.tvChapterCount2 : // 40章
				branchDown = 40;
				rlLoading.setVisibility(View.VISIBLE);
				content_l.setVisibility(View.GONE);
				confim.setVisibility(View.INVISIBLE);
				if (m40BookchargeInfo != null) {
					updateOrderInfo(m40BookchargeInfo, branchDown);
					showBuyDialog();
				} else {
					getBranchChaptersCharge(branchDown);
				}
				tvChapterCount2.setTextColor(getResources().getColor(
						R.color.color800d1a));
				tvChapterCount2.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.order_choosed_bg));
				tvChapterCount0.setTextColor(getResources().getColor(
						R.color.color929292));
				tvChapterCount0.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.order_un_choosed_bg));
				tvChapterCount1.setTextColor(getResources().getColor(
						R.color.color929292));
				tvChapterCount1.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.order_un_choosed_bg));
				if (tvChapterCount3.isEnabled()) {
					tvChapterCount3.setTextColor(getResources().getColor(
							R.color.color929292));
					tvChapterCount3.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.order_un_choosed_bg));
				}
				break;

			case R.id.tvChapterCount3 : // 100章
				branchDown = 100;
				rlLoading.setVisibility(View.VISIBLE);
				content_l.setVisibility(View.GONE);
				confim.setVisibility(View.INVISIBLE);
				if (m100BookchargeInfo != null) {
					updateOrderInfo(m100BookchargeInfo, branchDown);
					showBuyDialog();
				} else {
					getBranchChaptersCharge(branchDown);
				}
				tvChapterCount3.setTextColor(getResources().getColor(
						R.color.color800d1a));
				tvChapterCount3.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.order_choosed_bg));
				tvChapterCount1.setTextColor(getResources().getColor(
						R.color.color929292));
				tvChapterCount1.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.order_un_choosed_bg));
				tvChapterCount2.setTextColor(getResources().getColor(
						R.color.color929292));
				tvChapterCount2.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.order_un_choosed_bg));
				tvChapterCount0.setTextColor(getResources().getColor(
						R.color.color929292));
				tvChapterCount0.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.order_un_choosed_bg));
				break;

			case R.id.confimBranch :
				dismissOrderDialog();
				rlOnlineButton.setVisibility(View.VISIBLE);
				btnGetChapter.setVisibility(View.INVISIBLE);
				btnBuy.setVisibility(View.INVISIBLE);
				btnLoading.setVisibility(View.VISIBLE);
				
				payChaptersBranch(branchDown, isAutoBuy);

				break;

			case R.id.ibLastPageBack :
				// Index 0 is the first child, so showPrevious is only called when another page is
				// showing.
				if (viewSwitcher.getDisplayedChild() != 0) {
					viewSwitcher.setInAnimation(this,
							R.anim.last_slide_in_left1);
					viewSwitcher.setOutAnimation(this,
							R.anim.last_slide_out_right1);
					viewSwitcher.showPrevious();
				}
				break;

			case R.id.ibLastPageCatalogue :
				bottomCatalog(null);
				break;

			case R.id.btnGo2Shelf :
				// The "flag" extra tells HomeFramentActivity which tab to open. The reader is then
				// finished so Back does not return to it.
				Intent intent = new Intent(this, HomeFramentActivity.class);
				intent.putExtra("flag", "bookShelf");
				startActivity(intent);
				finish();
				break;

			case R.id.btnGo2Store :
				Intent intent1 = new Intent(this, HomeFramentActivity.class);
				intent1.putExtra("flag", "bookStore");
				startActivity(intent1);
				finish();
				break;

			case R.id.btnBuy :

				if(mBookchargeInfo != null){
					updateOrderInfo(mBookchargeInfo, -1);
					showBuyDialog();
				}else{
					// Books that isSpecialBook recognises by name and author go through the MM
					// purchase order instead of the normal chapter charge lookup.
					if (CommonUtil.getInstance().isSpecialBook(
							readerRecord.getBookName(),
							readerRecord.getAuthor())) {
						showMmPayOrder();
					} else {
						getChaptersCharge(readerRecord.getChapterIndex());
					}
				}
				
				
				break;

			case R.id.btnGetChapter :

				// The loading state is shown before the request so the button cannot be tapped
				// twice while the chapter is being fetched.
				btnLoading.setVisibility(View.VISIBLE);
				btnGetChapter.setVisibility(View.INVISIBLE);

				// 特殊书籍调用MM支付
				 if (CommonUtil.getInstance().isSpecialBook(readerRecord.getBookName(),readerRecord.getAuthor())) {
					showMmPayOrder();
				} else {
					getChapters(readerRecord.getChapterIndex());
				}

				break;

			default :
				break;
		}
	}

	public static Bitmap getBitmapFromView(View view) {
		// The old cache is cleared, then the view is measured UNSPECIFIED and laid out at its
		// natural size, so views not yet attached still produce a bitmap. The copy made by
		// createBitmap stays valid after the drawing cache is rebuilt.
		view.destroyDrawingCache();
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		Bitmap cacheBitmap = view.getDrawingCache(true);
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
		return bitmap;
	}

	// 状态栏高度
	public static float getStatusBarHeight(Activity activity) {
		Resources res = activity.getResources();
		// Looks up the platform's own status_bar_height dimension by name and returns its size in
		// pixels.
		int identifier = res.getIdentifier("status_bar_height", "dimen",
				"android");
		return res.getDimension(identifier);
	}

	@Override
	public void onTapMiddleArea() {
		// The flag is set before the menu pops up, and the fullscreen flag is cleared so the
		// status bar shows while the menu is open.
		isPopWindowShow = true;
		boolean isShowMarkButton = false;
		// 封面页不显示书签按钮
		if (mySwithcFrame.isBookCover()) {
			isShowMarkButton = false;
		} else {
			isShowMarkButton = checkChapterExits(readerRecord
					.getChapterIndex());
		}
		ReadPopWindowNew.getInstance().getpop(rlRoot, false, isNigthMode,
				isShowMarkButton, !readerRecord.isLocal(), isReward,
				downButtonState == DownButtonState.UNENABLE ? false : true);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void onAnimationEnd(final int slideState) {
		// pageTurnModel 1 uses the regular view group and 2 the simple one. In both, a missing
		// chapter file after a page turn starts a download unless the cover is being shown. Only
		// the model 1 branch checks readerRecord for null.
		if (pageTurnModel == 1) {
			if (readerRecord != null) {
				if (new File(getChapterFilePath(readerRecord.getChapterIndex()))
						.exists()) {
					cpuChapterFirstOrLast();
				} else {
					// The missing chapter is treated as its last page, so a further forward turn
					// moves on instead of paging inside it.
					isChapterLastPage = true;
					if (!mySwithcFrame.getViewGroup().isShowCover) {

						btnBuy.setVisibility(View.INVISIBLE);
						btnLoading.setVisibility(View.VISIBLE);
						btnGetChapter.setVisibility(View.INVISIBLE);

						getChapters(readerRecord.getChapterIndex());
					}
				}
			}
		} else if (pageTurnModel == 2) {
			if (new File(getChapterFilePath(readerRecord.getChapterIndex()))
					.exists()) {
				cpuChapterFirstOrLast();
			} else {
				isChapterLastPage = true;
				isChapterLastPage = true;
				if (!mySwithcFrame.getSimpleViewGroup().isShowCover) {

					btnBuy.setVisibility(View.INVISIBLE);
					btnLoading.setVisibility(View.VISIBLE);
					btnGetChapter.setVisibility(View.INVISIBLE);

					getChapters(readerRecord.getChapterIndex());

				}
			}
		}
	}

	/**
	 * Recomputes the chapter-edge flags from the page factory. Both flags are reset first so stale
	 * values from the previous page do not carry over, and a chapter without its file counts as
	 * both first and last.
	 */
	public void cpuChapterFirstOrLast() {
		isChapterFirstPage = false;
		isChapterLastPage = false;
		if (checkChapterExits(readerRecord.getChapterIndex())) {
			if(mPagefactory.isfirstPage()){
				isChapterFirstPage = true;
			}
			if(mPagefactory.islastPage()){
				isChapterLastPage = true;
			}
		} else {
			isChapterFirstPage = true;
			isChapterLastPage = true;
		}
	}

}
