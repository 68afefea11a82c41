package com.renroro.app.reader.ui;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.dao.DaoColumn;
import com.renroro.app.reader.dao.beans.BookchargeInfo;
import com.renroro.app.reader.dao.beans.ReaderRecord;
import com.renroro.app.reader.net.GsonRequest;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.utils.Toaster;
import com.renroro.app.reader.view.MySwitchFrame;
import com.renroro.app.reader.view.ReadPopWindowFontAndBg;
import com.renroro.app.reader.view.ReadPopWindowJump;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import mm.purchasesdk.OnPurchaseListener;

public class TurnPageActivity extends BaseReadActivity implements View.OnClickListener, MySwitchFrame.SwitchFrameListener, ReadPopWindowJump.JumpSeekBarListener, ReadPopWindowFontAndBg.FontSeekBarListener,
		IWXAPIEventHandler, OnPurchaseListener {
	String TAG = TurnPageActivity.class.getSimpleName();
	private RelativeLayout rlOnlineButton;
	private Button btnLoading, btnGetChapter, btnBuy;
	String bookchargeUrl, payBook, downloadfee;
	private String bookId, userId, userKey;
	public ReaderRecord readerRecord;
	DaoColumn readRecordDaoColumn;
	BookchargeInfo mBookchargeInfo;
	BookchargeInfo m10BookchargeInfo;
	BookchargeInfo m40BookchargeInfo;
	BookchargeInfo m100BookchargeInfo;
	private Dialog rechargeDialog;
	boolean isAutoBuyNextChapter;
	String isAutoBuy;
	int branchDown;
	PocketreadingApplication application;

	private void getBranchChaptersCharge(int downCount) {
		LogUtil.e(TAG, "getBranchChaptersCharge");
		// Touch input stays closed until a response branch or the error handler reopens it.
		closeTouchEvent();
		String start = readerRecord.getChapterIndex() + "";
		// The range is inclusive on both ends: from chapter 12 with downCount 10 the id becomes
		// "12-21". downCount must be at least 1 or end falls before start.
		String end = readerRecord.getChapterIndex() + downCount - 1 + "";
		String chapId = start + "-" + end;
		String ccver = CommonUtil.getCverInfo(this);
		String mkey = CommonUtil.getMetaValue(this, "KONGAD_APPKEY");
		String userid = StorageUtils.getUserLoginInfo(this, "user_id");

		String chargeUrl = String.format(bookchargeUrl, userKey, bookId, chapId, "3", "1", userId, userid, ccver, mkey);
		GsonRequest<BookchargeInfo> mCommonRequest = new GsonRequest<BookchargeInfo>(chargeUrl, BookchargeInfo.class, null, new Response.Listener<BookchargeInfo>() {

			@Override
			public void onResponse(BookchargeInfo response) {
				if ("0000".equals(response.ret)) {
					if ("-1".equals(response.getIsNeedBuy())) {
						openTouchEvent();
						refreshSwitchFrame(true);
						Toaster.showToast(application, "余额不足", 1000);
						if (rechargeDialog != null && !rechargeDialog.isShowing()) {
							rechargeDialog.show();
						}
					} else if ("2".equals(response.getIsNeedBuy())) {
						openTouchEvent();
						refreshSwitchFrame(true);
						// Only counts 10, 40 and 100 are kept in their own slots; any other count
						// still goes to updateOrderInfo but is not remembered.
						if (downCount == 10) {
							m10BookchargeInfo = response;
						} else if (downCount == 40) {
							m40BookchargeInfo = response;
						} else if (downCount == 100) {
							m100BookchargeInfo = response;
						}

						updateOrderInfo(response, downCount);

						showBuyDialog();
					} else if ("1".equals(response.getIsNeedBuy())) {
						if ("true".equals(response.getBookBuyInfo().getAuto_buy())) {
							rlOnlineButton.setVisibility(View.VISIBLE);
							btnGetChapter.setVisibility(View.INVISIBLE);
							btnBuy.setVisibility(View.INVISIBLE);
							btnLoading.setVisibility(View.VISIBLE);
							// This buys using the branchDown and isAutoBuy fields, not the
							// downCount passed in, so those fields must already be set before this
							// request is sent.
							payChaptersBranch(branchDown, isAutoBuy);
						} else {
							// All cached charge infos are cleared before the new one is stored, so
							// showBuyDialog sees only this response.
							mBookchargeInfo = null;
							m10BookchargeInfo = null;
							m40BookchargeInfo = null;
							m100BookchargeInfo = null;
							
							openTouchEvent();
							refreshSwitchFrame(true);

							mBookchargeInfo = response;
							updateOrderInfo(response, -1);
							showBuyDialog();
						}
					} else if ("3".equals(response.getIsNeedBuy())) {
						mBookchargeInfo = null;
						m10BookchargeInfo = null;
						m40BookchargeInfo = null;
						m100BookchargeInfo = null;

						openTouchEvent();
						// The switch frame is refreshed only when the current chapter is not
						// already present locally.
						refreshSwitchFrame(!checkChapterExits(readerRecord.getChapterIndex()));
						mBookchargeInfo = response;
						updateOrderInfo(response, 1);
						showBuyDialog();
					} else if ("4".equals(response.getIsNeedBuy())) {
						openTouchEvent();
						refreshSwitchFrame(!checkChapterExits(readerRecord.getChapterIndex()));
						showDialog(false, "该书已经购买过，是否开始下载？");
					}
				} else if ("5101".equals(response.ret)) {
					openTouchEvent();
					refreshSwitchFrame(true);
					Toaster.showToast(application, response.msg, 1000);
					Intent mIntent = new Intent(application, BookLoginActivity.class);
					startActivity(mIntent);
				} else {
					// The null check comes after response.ret has already been read above, so a
					// null response never reaches here.
					if (response != null) {
						openTouchEvent();
						refreshSwitchFrame(true);
						Toaster.showToast(application, response.ret, 1000);
						if ("5000".equals(response.ret)) {
							feedBackChapter("5");
						}
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toaster.showToast(application, "获取失败，请稍后再试", 1000);
				openTouchEvent();
				refreshSwitchFrame(true);
				btnLoading.setVisibility(View.GONE);
				btnGetChapter.setVisibility(View.VISIBLE);
			}
		});

		executeRequest(mCommonRequest);
	}

	private void getChaptersCharge(final int chapterId) {
		LogUtil.e(TAG, "getChaptersCharge");
		closeTouchEvent();
		String start = "";
		String ccver = CommonUtil.getCverInfo(this);
		String mkey = CommonUtil.getMetaValue(this, "KONGAD_APPKEY");
		String userid = StorageUtils.getUserLoginInfo(this, "user_id");

		// -1 means no specific chapter; the chapter part of the request is then left empty.
		if (chapterId != -1)
			start = chapterId + "";

		String chapId = start;
		// The fourth format argument is "2" once the record is marked as a whole-book purchase and
		// "3" otherwise; bookchargeUrl must accept nine arguments in this order.
		String chargeUrl = String.format(bookchargeUrl, userKey, bookId, chapId, readerRecord.isChapTotalBuy() ? "2" : "3", "1", userId, userid, ccver, mkey);
		GsonRequest<BookchargeInfo> mCommonRequest = new GsonRequest<BookchargeInfo>(chargeUrl, BookchargeInfo.class, null, new Response.Listener<BookchargeInfo>() {

			@Override
			public void onResponse(BookchargeInfo response) {
				// The loading dialog is dismissed first so it closes on every response outcome.
				CommonUtil.getInstance().dismissLoadingDialog();
				if (response != null && "0000".equals(response.ret)) {
					if ("0".equals(response.getIsNeedBuy())) {
						openTouchEvent();
						refreshSwitchFrame(!checkChapterExits(readerRecord.getChapterIndex()));
						// An empty title is taken to mean every chapter is already downloaded, so
						// no download is offered.
						String title = getUnDownChapters();
						if (TextUtils.isEmpty(title)) {
							Toaster.showToast(application, "全部章节已经下载", 1000);
						} else {
							showDialog(false, "是否开始下载该整本书？");
						}
					} else if ("-1".equals(response.getIsNeedBuy())) {
						openTouchEvent();
						refreshSwitchFrame(true);
						Toaster.showToast(application, "余额不足", 1000);
						if (rechargeDialog != null && !rechargeDialog.isShowing()) {
							rechargeDialog.show();
						}
					} else if ("2".equals(response.getIsNeedBuy())) {
						openTouchEvent();
						refreshSwitchFrame(true);
					} else if ("1".equals(response.getIsNeedBuy())) {
						LogUtil.e("sss", "updateReadRecord(false)");
						
						// The purchase mode is written to the stored record and the in-memory
						// record before deciding how to buy, so the next request builds its URL
						// with the same mode.
						updateReadRecord(false);
						if ("true".equals(response.getBookBuyInfo().getAuto_buy())) {
							// Auto-buy pays for the chapter in readerRecord, not the chapterId
							// that was queried.
							String chapId = readerRecord.getChapterIndex() + "";
							payChapters(chapId, "1");
							isAutoBuyNextChapter = true;
						} else {
							isAutoBuyNextChapter = false;
							mBookchargeInfo = null;
							m10BookchargeInfo = null;
							m40BookchargeInfo = null;
							m100BookchargeInfo = null;

							openTouchEvent();
							refreshSwitchFrame(true);

							mBookchargeInfo = response;
							updateOrderInfo(response, 1);
							showBuyDialog();
						}
					} else if ("3".equals(response.getIsNeedBuy())) {
						LogUtil.e("sss", "updateReadRecord(true)");
						mBookchargeInfo = null;
						m10BookchargeInfo = null;
						m40BookchargeInfo = null;
						m100BookchargeInfo = null;
						
						updateReadRecord(true);
						
						openTouchEvent();
						refreshSwitchFrame(!checkChapterExits(readerRecord.getChapterIndex()));
						mBookchargeInfo = response;
						updateOrderInfo(response, -1);
						showBuyDialog();
					} else if ("4".equals(response.getIsNeedBuy())) {
						openTouchEvent();
						refreshSwitchFrame(!checkChapterExits(readerRecord.getChapterIndex()));
						showDialog(false, "该书已经购买过，是否开始下载？");
					}
				} else if ("5101".equals(response.ret)) {
					openTouchEvent();
					refreshSwitchFrame(true);
					Toaster.showToast(application, response.msg, 1000);
					Intent mIntent = new Intent(application, BookLoginActivity.class);
					startActivity(mIntent);
				} else {
					if (response != null) {
						openTouchEvent();
						refreshSwitchFrame(true);
						Toaster.showToast(application, response.ret, 1000);
						if ("5000".equals(response.ret)) {
							feedBackChapter("5");
						}
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toaster.showToast(application, "获取失败，请稍后再试", 1000);
				openTouchEvent();
				refreshSwitchFrame(true);
				btnLoading.setVisibility(View.GONE);
				btnGetChapter.setVisibility(View.VISIBLE);
			}
		});

		executeRequest(mCommonRequest);
	}

	/**
	 * Stores the whole-book purchase flag in the database and mirrors it onto readerRecord.
	 * Reopens the DAO when closed and always closes it afterwards, so callers must not expect it
	 * to stay open. The queried record is used without a null check, so a record for bookId must
	 * exist.
	 */
	protected void updateReadRecord(boolean totalBuy) {
		if (!readRecordDaoColumn.isOpen()) {
			getDao();
		}
		ReaderRecord readrecord = readRecordDaoColumn.queryReaderRecord(bookId);
		readrecord.setChapTotalBuy(totalBuy);
		readRecordDaoColumn.updateReaderRecord(readrecord);
		readRecordDaoColumn.close();
		readerRecord.setChapTotalBuy(totalBuy);
	}

	private void payChapters(final String chapId, final String isAutoBuy) {
		LogUtil.e(TAG, "payChapters");
		closeTouchEvent();
		// Any value other than "1" turns automatic buying of the next chapter off.
		if ("1".equals(isAutoBuy)) {
			isAutoBuyNextChapter = true;
		} else {
			isAutoBuyNextChapter = false;
		}
		String cc = "";
		if (!TextUtils.isEmpty(PocketreadingApplication.cc))
			cc = PocketreadingApplication.cc;
		String ccver = CommonUtil.getCverInfo(this);
		String mkey = CommonUtil.getMetaValue(this, "KONGAD_APPKEY");
		String userid = StorageUtils.getUserLoginInfo(this, "user_id");
		// For a whole-book purchase the chapter id is sent empty so the charge covers the whole
		// book; payBook must accept ten arguments in this order.
		String chargeUrl = String.format(payBook, userKey, userId, bookId, readerRecord.isChapTotalBuy() ? "" : chapId, isAutoBuy,
				"1", cc, userid, ccver, mkey);
		GsonRequest<BookchargeInfo> mCommonRequest = new GsonRequest<BookchargeInfo>(chargeUrl, BookchargeInfo.class, null, new Response.Listener<BookchargeInfo>() {

			@Override
			public void onResponse(BookchargeInfo response) {
				if ("0000".equals(response.ret)) {
					if ("0".equals(response.getIsNeedBuy())) {
						// 调下载接口
						mBookchargeInfo = null;
						m10BookchargeInfo = null;
						m40BookchargeInfo = null;
						m100BookchargeInfo = null;

						// The download URL uses the same whole-book or chapter choice as the
						// payment, so both requests name the same content.
						String url = String.format(downloadfee, bookId,
								readerRecord.isChapTotalBuy() ? "2" : "3",
								"1", userKey, readerRecord.isChapTotalBuy() ? "" : chapId, userId, StorageUtils.getUserLoginInfo(TurnPageActivity.this, "user_id"),
								CommonUtil.getCverInfo(TurnPageActivity.this), CommonUtil.getMetaValue(TurnPageActivity.this, "KONGAD_APPKEY"));
						Log.e("BookInfoActivity", "downURL--TurnPageActivity");
						// The task key joins bookId, userId and chapId, so the same chapters
						// bought by a different user or range get a separate download.
						startDown(url, StorageUtils.ONLINE_FILE_ROOT, bookId + "chapter_down" + userId + "_userId---" + chapId);
					} else if ("-1".equals(response.getIsNeedBuy())) {
						// 余额不足
						openTouchEvent();
						refreshSwitchFrame(true);

						// 自动购买时改为只购买 "_" 前的章节重试
						if ("1".equals(isAutoBuy) && chapId.indexOf("_") != -1) {
							String cid = chapId.substring(0, chapId.indexOf("_"));
							payChapters(cid, "1");
						} else {
							if (rechargeDialog != null && !rechargeDialog.isShowing()) {
								rechargeDialog.show();
							}
						}
					} else if ("2".equals(response.getIsNeedBuy())) {
						openTouchEvent();
						refreshSwitchFrame(true);
					} else if ("1".equals(response.getIsNeedBuy())) {
						openTouchEvent();
						refreshSwitchFrame(true);
						if ("true".equals(response.getBookBuyInfo().getAuto_buy())) {
						}
					} else if ("3".equals(response.getIsNeedBuy())) {
						openTouchEvent();
						refreshSwitchFrame(true);
						Toaster.showToast(application, "整本购买", 1000);
					}

				} else if ("5101".equals(response.ret)) {
					openTouchEvent();
					refreshSwitchFrame(true);
					Toaster.showToast(application, response.msg, 1000);
					Intent mIntent = new Intent(application, BookLoginActivity.class);
					startActivity(mIntent);
				} else {
					openTouchEvent();
					refreshSwitchFrame(true);
					Toaster.showToast(application, response.ret, 1000);
				}
			}
		}, new Response.ErrorListener() {

			// On network failure touch input is left closed here, unlike the other two requests,
			// which reopen it.
			@Override
			public void onErrorResponse(VolleyError error) {
				Toaster.showToast(application, "获取失败，请稍后再试", 1000);
				refreshSwitchFrame(true);
			}
		});
		executeRequest(mCommonRequest);
	}

}
