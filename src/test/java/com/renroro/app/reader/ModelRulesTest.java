package com.renroro.app.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.renroro.app.reader.dao.DaoColumn;
import com.renroro.app.reader.dao.beans.ReaderRecord;
import com.renroro.app.reader.down.service.DownService;
import com.renroro.app.reader.ui.BaseWebViewActivity;
import com.renroro.app.reader.ui.OrderInfoActivity;
import com.renroro.app.reader.ui.SplashActivity;
import com.renroro.app.reader.ui.TurnPageActivity;
import com.renroro.app.reader.utils.StorageUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;

import brirozo.app.kdbook.R;

/** J21/J22 from a web page's 阅读: the branches of BookFreeRead and BookDownLoadRead on bookcharge.jsp's isNeedBuy. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ModelRulesTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<DownService> downService;
	/**
	 * Set by webPage() and used as the receiver of every on_freeRead call, so webPage() must run
	 * first.
	 */
	private Object js;

	@After
	public void unpaid() {
		// The balance is kept by the test server, not per test. Zeroing it here lets every test
		// start unpaid.
		TestServer.setBalance(0);
	}

	/**
	 * -1 refuses with the recharge offer; 1 opens the order screen, whose 确认 pays and opens the
	 * chapter; 1 with auto-buy pays at once; 4 (bought) opens without paying.
	 */
	@Test
	public void priceAnswerDecidesFreeRead() throws Exception {
		Method freeRead = webPage("t-rules-price", "10001");

		// -1: balance too low
		freeRead.invoke(js, "10001", "4", "0", "0");
		downloads();
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		AlertDialog recharge = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("余额不足", shadowOf(recharge).getTitle().toString());
		recharge.dismiss();
		// No activity starts at all: neither an order screen nor the reader.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(chapter(4).exists());

		// 1: the order screen for one chapter; 确认 with 自动购买 pays, downloads and opens it
		TestServer.setBalance(100);
		freeRead.invoke(js, "10001", "4", "0", "0");
		downloads();
		Intent order = shadowOf(app).getNextStartedActivity();
		assertEquals(OrderInfoActivity.class.getName(), order.getComponent().getClassName());
		// A one-chapter order carries buy_type "3"; the whole-book order below carries "2".
		assertEquals("3", order.getStringExtra("buy_type"));
		assertEquals("1", order.getStringExtra("chapNum"));
		OrderInfoActivity sheet = Robolectric.buildActivity(OrderInfoActivity.class, order).setup().get();
		((CheckBox) sheet.findViewById(R.id.auto_buy_tv)).setChecked(true);
		sheet.findViewById(R.id.confim).performClick();
		Host.idle(1000);
		downloads();
		assertTrue(chapter(4).exists());
		assertOpened(4);

		// 1 with auto-buy: paid at once, no order screen
		freeRead.invoke(js, "10001", "5", "0", "0");
		Host.idle(1000);
		downloads();
		assertTrue(chapter(5).exists());
		assertOpened(5);

		// 4: bought before, so it downloads and opens even with no balance
		TestServer.setBalance(0);
		// Deleting the file forces a fresh download, so the test shows a bought chapter is fetched
		// even at zero balance.
		chapter(4).delete();
		freeRead.invoke(js, "10001", "4", "0", "0");
		downloads();
		assertTrue(chapter(4).exists());
		assertOpened(4);
	}

	/** 3 (the whole book to buy) opens the order screen for the book; 确认 pays and downloads every chapter. */
	@Test
	public void wholeBookAnswerOrdersTheBook() throws Exception {
		Method freeRead = webPage("t-rules-whole", "10004");
		TestServer.setBalance(100);
		freeRead.invoke(js, "10004", "1", "1", "1"); // 全本阅读 of a book sold whole
		downloads();
		Intent order = shadowOf(app).getNextStartedActivity();
		assertEquals(OrderInfoActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("2", order.getStringExtra("buy_type"));
		Robolectric.buildActivity(OrderInfoActivity.class, order).setup().get().findViewById(R.id.confim).performClick();
		Host.idle(1000);
		downloads();
		assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
		for (int n = 1; n <= 5; n++) {
			assertTrue("chapter " + n, new File(StorageUtils.ONLINE_FILE_ROOT + "10004/" + n + ".kz").exists());
		}
	}

	/** A device of its own (hence its own guest account) with nothing of the book on storage; a web page of the app; its script's on_freeRead. */
	private Method webPage(String device, String bookId) throws Exception {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(device);
		Host.prepare();
		StorageUtils.delete(new File(StorageUtils.ONLINE_FILE_ROOT + bookId));
		// Marking the guide as seen makes the splash go straight on.
		app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
		Robolectric.buildActivity(SplashActivity.class).setup();
		Host.idle(2500);
		// Starts made by the splash are dropped, so later checks see only those that on_freeRead
		// causes.
		shadowOf(app).clearNextStartedActivities();
		BaseWebViewActivity web = Robolectric.buildActivity(BaseWebViewActivity.class).setup().get();
		// the page's script calls JsListener (Robolectric's WebView runs no script)
		js = shadowOf((WebView) web.findViewById(R.id.web_content_data)).getJavascriptInterface("JsListener");
		// The method is looked up by its exact four-String signature and opened with
		// setAccessible.
		Method freeRead = js.getClass().getDeclaredMethod("on_freeRead", String.class, String.class, String.class, String.class);
		freeRead.setAccessible(true);
		return freeRead;
	}

	/** The reader was started, and nothing else, on the book at this chapter. */
	private void assertOpened(int chapterIndex) {
		Intent read = shadowOf(app).getNextStartedActivity();
		assertEquals(TurnPageActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("10001", read.getStringExtra("bookId"));
		// No second start follows: the reader is the only one.
		assertNull(shadowOf(app).getNextStartedActivity());
		// The saved reading record shows the reader was placed at this chapter, not just started.
		assertEquals(chapterIndex, new DaoColumn<ReaderRecord>(app, ReaderRecord.class).queryReaderRecord("10001").getChapterIndex());
	}

	/** The host's part: runs the download service for every start the app asked for, then waits. */
	private void downloads() {
		// This wait lets the app queue its service starts before the loop reads them.
		Host.idle(1000);
		Intent intent;
		// The loop runs until no start is left, since one download may queue another.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			// One service instance serves every start in a test, created on the first.
			if (downService == null) {
				downService = Robolectric.buildService(DownService.class, intent).create();
			}
			downService.withIntent(intent).startCommand(0, 1);
			Host.idle(1000);
		}
		Host.idle(1000);
	}

	private static File chapter(int n) {
		return new File(StorageUtils.ONLINE_FILE_ROOT + "10001/" + n + ".kz");
	}
}
