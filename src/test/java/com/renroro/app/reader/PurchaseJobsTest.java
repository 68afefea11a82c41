package com.renroro.app.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.renroro.app.reader.dao.DaoColumn;
import com.renroro.app.reader.dao.beans.BookColumn;
import com.renroro.app.reader.down.service.DownService;
import com.renroro.app.reader.ui.AutoBuyBookListActivity;
import com.renroro.app.reader.ui.BookCatalogueAndMarksNew;
import com.renroro.app.reader.ui.BookInfoActivity;
import com.renroro.app.reader.ui.BookUserEditActivity;
import com.renroro.app.reader.ui.ConsumePageActivity;
import com.renroro.app.reader.ui.SplashActivity;
import com.renroro.app.reader.ui.TurnPageActivity;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.view.ReadPopWindowNew;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;

import brirozo.app.kdbook.R;

/** Buying chapters and books, and downloading them for offline reading (jobs J21 to J24, and J42's auto-buy list). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PurchaseJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<DownService> downService;

	@After
	public void unpaid() {
		TestServer.setBalance(0);
	}

	/**
	 * The launcher start on a device of its own, so each test has its own guest account, with no
	 * chapter of the book on storage yet (storage outlives a test here).
	 */
	private void start(String device, String bookId) {
		deleteAll(new File(StorageUtils.ONLINE_FILE_ROOT + bookId));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(device);
		Host.prepare();
		app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
		Robolectric.buildActivity(SplashActivity.class).setup();
		Host.idle(2500);
		shadowOf(app).clearNextStartedActivities();
	}

	/** The store opens a book's page. */
	private BookInfoActivity bookInfo(String bookId) {
		Intent intent = new Intent(app, BookInfoActivity.class).putExtra("bookId", bookId);
		BookInfoActivity info = Robolectric.buildActivity(BookInfoActivity.class, intent).setup().get();
		Host.idle(1500);
		return info;
	}

	/** The host's part: runs the download service for every start the app asked for, then waits. */
	private void downloads() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			assertNotNull("no service for " + intent, app.getPackageManager().resolveService(intent, 0));
			if (downService == null) {
				downService = Robolectric.buildService(DownService.class, intent).create();
			}
			downService.withIntent(intent).startCommand(0, 1);
		}
		Host.idle(1500);
	}

	private static void deleteAll(File file) {
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			deleteAll(files[i]);
		}
		file.delete();
	}

	private static File chapter(String bookId, int n) {
		return new File(StorageUtils.ONLINE_FILE_ROOT + bookId + "/" + n + ".kz");
	}

	private static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The store's 阅读 opens the reader; 目录 → chapter 4, the first priced one; the free archive lacks it. */
	private TurnPageActivity atFirstPricedChapter(String bookId) throws Exception {
		bookInfo(bookId).findViewById(R.id.read_btn).performClick();
		TurnPageActivity reader = (TurnPageActivity) Host.next();
		downloads();
		catalogue(reader, 4);
		// 获取章节: the archive holds no priced chapter, so 购买 is offered
		reader.findViewById(R.id.btnGetChapter).performClick();
		downloads();
		assertEquals(View.VISIBLE, reader.findViewById(R.id.btnBuy).getVisibility());
		assertFalse(chapter(bookId, 4).exists());
		return reader;
	}

	/** Tap the centre, 目录 → chapter n. */
	private void catalogue(TurnPageActivity reader, int n) {
		reader.onTapMiddleArea();
		ReadPopWindowNew.getInstance().getCurPop().getContentView().findViewById(R.id.llBottomCatalog).performClick();
		Host.idle(200);
		Intent open = shadowOf(app).getNextStartedActivity();
		BookCatalogueAndMarksNew catalogue = Robolectric.buildActivity(BookCatalogueAndMarksNew.class, open).setup().get();
		downloads();
		ListView list = (ListView) catalogue.findViewById(R.id.lvCatalogue);
		list.performItemClick(null, n - 1, n - 1);
		shadowOf(reader).receiveResult(open, shadowOf(catalogue).getResultCode(), shadowOf(catalogue).getResultIntent());
	}

	@Test
	public void buyChapterInReader() throws Exception {
		start("t-buy-21", "10001");
		TurnPageActivity reader = atFirstPricedChapter("10001");
		View buy = reader.findViewById(R.id.btnBuy);

		// no balance: the not-enough-money branch, the chapter stays locked
		buy.performClick();
		Host.idle(1000);
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		dialog().findViewById(R.id.close).performClick();
		assertFalse(chapter("10001", 4).exists());

		// with enough balance: the order sheet, 确认, the chapter downloads and shows
		TestServer.setBalance(100);
		buy.performClick();
		Host.idle(1000);
		Dialog order = dialog();
		assertEquals("20书豆", ((TextView) order.findViewById(R.id.bookprice_tv)).getText().toString());
		order.findViewById(R.id.confim).performClick();
		Host.idle(1000);
		downloads();
		assertTrue(chapter("10001", 4).exists());
		assertEquals(View.INVISIBLE, reader.findViewById(R.id.rlOnlineButton).getVisibility());
	}

	/**
	 * J42 through J21's batch order: 10 chapters bought with 自动购买 in the reader, the next one bought
	 * when it is opened; account → 自动购买 lists the book, and cancels it.
	 */
	@Test
	public void batchWithAutoBuyIsListedAndCancelled() throws Exception {
		start("t-buy-42", "10006");
		TurnPageActivity reader = atFirstPricedChapter("10006");
		TestServer.setBalance(1000);
		reader.findViewById(R.id.btnBuy).performClick();
		Host.idle(1000);
		Dialog order = dialog();
		order.findViewById(R.id.tvChapterCount1).performClick(); // 10章
		Host.idle(1000);
		assertEquals("100书豆", ((TextView) order.findViewById(R.id.bookprice_tv)).getText().toString());
		assertEquals(View.VISIBLE, order.findViewById(R.id.confimBranch).getVisibility());
		((CheckBox) order.findViewById(R.id.auto_buy_tv)).setChecked(true);
		order.findViewById(R.id.confimBranch).performClick();
		Host.idle(1000);
		downloads();
		assertTrue(chapter("10006", 13).exists());
		assertFalse(chapter("10006", 14).exists());
		catalogue(reader, 13); // the batch's last chapter: the next one is bought and fetched
		Host.idle(1000);
		downloads();
		assertTrue(chapter("10006", 14).exists());

		BookUserEditActivity edit = Robolectric.buildActivity(BookUserEditActivity.class).setup().get();
		edit.findViewById(R.id.autoBuyBookList_Event).performClick();
		AutoBuyBookListActivity list = (AutoBuyBookListActivity) Host.next();
		Host.idle(1000);
		ListView books = (ListView) list.findViewById(R.id.lvBook);
		assertEquals(1, books.getAdapter().getCount());
		assertEquals(View.GONE, list.findViewById(R.id.tvEmpty).getVisibility());
		books.getAdapter().getView(0, null, books).findViewById(R.id.btnCancelAutoBuy).performClick();
		Host.idle(1000);
		assertEquals(0, books.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.tvEmpty).getVisibility());
	}

	@Test
	public void buyWholeBookAndDownload() throws Exception {
		start("t-buy-22", "10004");
		BookInfoActivity info = bookInfo("10004");
		View download = info.findViewById(R.id.download_btn);
		// no balance: the not-enough-money branch, nothing downloads
		download.performClick();
		Host.idle(1500);
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		dialog().findViewById(R.id.close).performClick();
		downloads();
		assertFalse(chapter("10004", 3).exists());

		// with enough balance: the order sheet, 确认, the whole book downloads and goes on the shelf
		TestServer.setBalance(60);
		download.performClick();
		Host.idle(1500);
		Dialog order = dialog();
		assertEquals("60书豆", ((TextView) order.findViewById(R.id.bookprice_tv)).getText().toString());
		order.findViewById(R.id.confim).performClick();
		Host.idle(1500);
		assertTrue(dialog() != null && dialog() != order);
		downloads();
		// the progress dialog closes, the book is added to the shelf
		assertNull(dialog());
		for (int n = 1; n <= 5; n++) {
			assertTrue("chapter " + n, chapter("10004", n).exists());
		}
		assertNotNull(new DaoColumn(info, BookColumn.class).queryById("10004"));
	}

	@Test
	public void specialBookThroughMm() throws Exception {
		start("t-buy-23", "90001");
		// a special book (Constant.BookList) opened in the reader as the store's 阅读 opens it
		PocketreadingApplication.mApp.insertBook("90001", "北大管理课", "陈晞", 1, 3, false, "", false, "");
		Intent intent = new Intent(app, TurnPageActivity.class).putExtra("bookId", "90001");
		TurnPageActivity reader = Robolectric.buildActivity(TurnPageActivity.class, intent).setup().get();
		downloads();
		View buy = reader.findViewById(R.id.btnBuy);
		assertEquals(View.VISIBLE, buy.getVisibility());
		// 购买 goes to the MM order, which answers unpaid: the order fails and nothing unlocks
		buy.performClick();
		Host.idle(500);
		assertEquals("订购失败", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, buy.getVisibility());
		assertFalse(chapter("90001", 1).exists());
	}

	@Test
	public void downloadAvailableChapters() throws Exception {
		start("t-buy-24", "10002");
		// 书籍详情 → 下载: the catalogue arrives and the download page opens
		bookInfo("10002").findViewById(R.id.download_btn).performClick();
		Host.idle(500);
		downloads();
		Activity page = Host.next();
		assertTrue(page instanceof BookCatalogueAndMarksNew);
		Host.idle(1000);
		// 下载全部可用章节: every free chapter arrives, the priced ones stay locked
		page.findViewById(R.id.tvDownEnableChapter).performClick();
		downloads();
		assertEquals("全部可用章节下载完成", ShadowToast.getTextOfLatestToast());
		for (int n = 1; n <= 6; n++) {
			assertEquals("chapter " + n, n <= 4, chapter("10002", n).exists());
		}
	}

	@Test
	public void downloadFromConsumeRecords() throws Exception {
		start("t-buy-24e", "10005");
		ConsumePageActivity records = Robolectric.buildActivity(ConsumePageActivity.class).setup().get();
		// the record page's script calls JsListener.downBook (Robolectric's WebView runs no script)
		Object js = shadowOf((WebView) records.findViewById(R.id.web_content_data)).getJavascriptInterface("JsListener");
		Method downBook = js.getClass().getDeclaredMethod("downBook", String.class);
		downBook.setAccessible(true);
		ShadowLog.clear();
		downBook.invoke(js, "10005");
		Host.idle(1500);
		dialog().findViewById(R.id.tvStartDown).performClick();
		Host.idle(1000);
		downloads();
		assertTrue(chapter("10005", 2).exists());
		assertFalse(chapter("10005", 3).exists());
		assertNull(dialog());
		String key = StorageUtils.getUserLoginInfo(app, "user_key"); // the download's address holds it; no log may
		assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(key)));
	}
}
