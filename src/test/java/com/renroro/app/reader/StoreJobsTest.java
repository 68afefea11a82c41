package com.renroro.app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renroro.app.book.wxapi.WXEntryActivity;
import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.dao.DaoColumn;
import com.renroro.app.reader.dao.beans.BookColumn;
import com.renroro.app.reader.dao.beans.ReaderRecord;
import com.renroro.app.reader.down.service.DownService;
import com.renroro.app.reader.fragment.HomeFramentActivity;
import com.renroro.app.reader.ui.BookChannelActivity;
import com.renroro.app.reader.ui.BookInfoActivity;
import com.renroro.app.reader.ui.BookSpecialInfoActivity;
import com.renroro.app.reader.ui.BookSpecialListActivity;
import com.renroro.app.reader.ui.BookSpecialPriceActivity;
import com.renroro.app.reader.ui.FollowersViewPagerActivity;
import com.renroro.app.reader.ui.RankViewPagerActivity;
import com.renroro.app.reader.ui.SearchPageActivity;
import com.renroro.app.reader.ui.SearchResultListActivity;
import com.renroro.app.reader.ui.SplashActivity;
import com.renroro.app.reader.ui.TestCommentListActivity;
import com.renroro.app.reader.ui.TestViewPagerActivity;
import com.renroro.app.reader.ui.TurnPageActivity;
import com.renroro.app.reader.utils.Md5Util;
import com.renroro.app.reader.utils.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import brirozo.app.kdbook.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The store jobs (J29-J38): from the screen the user starts from to the book's detail page and its actions. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

	@Before
	public void start() {
		Host.prepare();
		// the device is on wifi (Robolectric's default network is mobile without an APN name)
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** J29: the store tab lists books; a row opens its detail page. */
	@Test
	public void storeOpensBook() throws Exception {
		Activity home = home();
		tab(home, 1);
		click(home.findViewById(R.id.bookstore_main_id), "青石巷的雨");
		assertBookPage(next(BookInfoActivity.class), "青石巷的雨");
	}

	/** J30: a tag of the category tab lists its books in columns; a book opens its detail page. */
	@Test
	public void categoryTagOpensBook() throws Exception {
		Activity home = home();
		tab(home, 2);
		click(home.findViewById(R.id.bookcategory_main_id), "科幻");
		Activity tag = next(TestViewPagerActivity.class);
		assertEquals("科幻", text(tag, R.id.tvTitleInfo));
		click(decor(tag), "星河渡口");
		assertBookPage(next(BookInfoActivity.class), "星河渡口");
	}

	/** J31: the side menu's 排行 opens the lists the store loaded; a ranked book opens its detail page. */
	@Test
	public void rankingOpensBook() throws Exception {
		Activity home = home();
		click(home.findViewById(R.id.left_listview), "排行");
		Activity rank = next(RankViewPagerActivity.class);
		assertNotNull(find(decor(rank), "男生榜单"));
		await(decor(rank), "周榜");
		assertEquals("周榜", text(rank, R.id.tvLable2));
		click(decor(rank), "长夜将明");
		assertBookPage(next(BookInfoActivity.class), "长夜将明");
	}

	/** The rankings seen once open offline from their cache. */
	@Test
	public void rankingOfflineShowsCachedLists() throws Exception {
		Activity home = home();
		click(home.findViewById(R.id.left_listview), "排行");
		await(decor(next(RankViewPagerActivity.class)), "长夜将明");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		click(home.findViewById(R.id.left_listview), "排行");
		Activity rank = next(RankViewPagerActivity.class);
		assertEquals("周榜", text(rank, R.id.tvLable2));
		click(decor(rank), "长夜将明");
		assertEquals(BookInfoActivity.class.getName(), started().getComponent().getClassName());
		// back online, the list asks for the page it could not load offline, and learns it has no more
		start();
		ListView list = (ListView) rank.findViewById(R.id.lv);
		list.requestLayout();
		until(() -> list.findViewById(R.id.textView).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, list.findViewById(R.id.textView).getVisibility());
	}

	/** J32: the bargain list (side menu 免费), a topic, the topic list and a channel each lead to books. */
	@Test
	public void bargainTopicsAndChannelsOpenBooks() throws Exception {
		Activity home = home();
		click(home.findViewById(R.id.left_listview), "免费");
		click(decor(next(BookSpecialPriceActivity.class)), "长夜将明");
		assertBookPage(next(BookInfoActivity.class), "长夜将明");

		View store = home.findViewById(R.id.bookstore_main_id);
		click(store, "女生频道");
		click(decor(next(BookChannelActivity.class)), "少年与鹿");
		assertBookPage(next(BookInfoActivity.class), "少年与鹿");

		click(store, "更多");
		click(decor(next(BookSpecialListActivity.class)), "远方与星空");
		Activity topic = next(BookSpecialInfoActivity.class);
		assertEquals("远方与星空", text(topic, R.id.tvTitleInfo));
		click(decor(topic), "山居杂记");
		assertBookPage(next(BookInfoActivity.class), "山居杂记");
	}

	/** J33: a keyword typed into the store's search finds the book; the result opens its detail page; the history offers it again. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void searchOpensBook() throws Exception {
		Activity home = home();
		tab(home, 1);
		home.findViewById(R.id.ibSearch).performClick();
		Activity search = next(SearchPageActivity.class);
		((EditText) search.findViewById(R.id.actInput)).setText("星河");
		search.findViewById(R.id.ibSearch).performClick();
		Activity result = next(SearchResultListActivity.class);
		assertEquals("星河", result.getIntent().getStringExtra("searchKey"));
		click(decor(result), "星河渡口");
		assertBookPage(next(BookInfoActivity.class), "星河渡口");
		// back on the search page, shown again (Robolectric leaves windows hidden, and draws them in time only
		// natively), the emptied field keeps offering the saved words; a picked one is searched
		AutoCompleteTextView input = (AutoCompleteTextView) search.findViewById(R.id.actInput);
		input.getViewRootImpl().dispatchAppVisibility(true);
		search.findViewById(R.id.ibClear).performClick();
		Host.idle(300);
		assertTrue(input.isPopupShowing());
		ListView rows = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
		assertEquals("星河", rows.getAdapter().getItem(0));
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Host.idle(500);
		assertEquals("星河", next(SearchResultListActivity.class).getIntent().getStringExtra("searchKey"));
	}

	/** J34: the detail page's 开始阅读 opens the reader on the book; back on the page it reads 继续阅读. */
	@Test
	public void detailStartsThenContinuesReading() throws Exception {
		signIn();
		unread("10001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookInfoActivity.class).putExtra("bookId", "10001");
		ActivityController<BookInfoActivity> page = Robolectric.buildActivity(BookInfoActivity.class, intent).setup();
		Activity info = page.get();
		await(info.findViewById(R.id.bookstore_main_id), "目录");
		Button read = (Button) info.findViewById(R.id.read_btn);
		assertEquals("开始阅读", read.getText().toString());
		read.performClick();
		Activity reader = next(TurnPageActivity.class);
		assertEquals("10001", reader.getIntent().getStringExtra("bookId"));
		assertEquals(View.VISIBLE, reader.findViewById(R.id.rlOnlineButton).getVisibility());
		// the host runs the download the reader asked for; its first chapters arrive and its online panel goes
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownService.START_ACTION, download.getAction());
		Robolectric.buildService(DownService.class, download).create().startCommand(0, 1);
		until(() -> reader.findViewById(R.id.rlOnlineButton).getVisibility() == View.INVISIBLE);
		assertTrue(new File(StorageUtils.ONLINE_FILE_ROOT + "10001/1.kz").exists());
		assertEquals(View.INVISIBLE, reader.findViewById(R.id.rlOnlineButton).getVisibility());
		page.pause().stop(); // the user comes back to the detail page
		page.restart().start().resume();
		assertEquals("继续阅读", read.getText().toString());
	}

	/** J35: 加入书架 on the detail page puts the book on the shelf. */
	@Test
	public void detailAddsBookToShelf() throws Exception {
		signIn();
		unread("10002");
		Activity info = bookPage("10002");
		Button collect = (Button) info.findViewById(R.id.collect_btn);
		collect.performClick();
		assertToast("收藏成功");
		assertEquals("已收藏", collect.getText().toString());
		assertNotNull(new DaoColumn(info, BookColumn.class).queryById("10002"));
		// a page shown from its cache keeps its buttons when the refresh fails (the store no longer has the book)
		String detail = "http://books.example/android2/book/getBookDetail.jsp?";
		PocketreadingApplication.mApp.saveObject(PocketreadingApplication.mApp.readObject(Md5Util.getMD5Str(detail + "10002")), Md5Util.getMD5Str(detail + "99999"));
		Intent intent = new Intent(info, BookInfoActivity.class).putExtra("bookId", "99999");
		Activity cached = Robolectric.buildActivity(BookInfoActivity.class, intent).setup().get();
		assertToast("数据获取失败");
		started();
		cached.findViewById(R.id.read_btn).performClick();
		assertEquals(TurnPageActivity.class.getName(), started().getComponent().getClassName());
	}

	/** J36: a comment written on the detail page is published and listed among the book's comments. */
	@Test
	public void commentIsPostedAndListed() throws Exception {
		signIn();
		Activity info = bookPage("10001");
		click(info.findViewById(R.id.bookstore_main_id), "写书评");
		String comment = "雨声和旧书铺都写得很好 " + System.nanoTime();
		((EditText) info.findViewById(R.id.etInput)).setText(comment);
		info.findViewById(R.id.btnComment).performClick();
		assertToast("发表成功");
		click(info.findViewById(R.id.bookstore_main_id), "查看更多书评");
		Activity list = next(TestCommentListActivity.class);
		assertNotNull(await(decor(list), comment));
	}

	/** J37: with no balance a reward is refused (recharge offered); the fans list shows who rewarded. */
	@Test
	public void rewardRefusedWithoutBalanceFansListed() throws Exception {
		TestServer.setBalance(0);
		signIn();
		Activity info = bookPage("10001");
		View main = info.findViewById(R.id.bookstore_main_id);
		TextView total = (TextView) ((View) find(main, "我要打赏").getParent()).findViewById(R.id.tvnum);
		String before = total.getText().toString();
		click(main, "我要打赏");
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.gridview) != null);
		Dialog rewards = ShadowDialog.getLatestDialog();
		GridView amounts = (GridView) rewards.findViewById(R.id.gridview);
		assertEquals(3, amounts.getCount());
		click(amounts, "50");
		rewards.findViewById(R.id.tvCommit).performClick();
		assertToast("余额不足，请先充值");
		assertEquals("余额不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(before, total.getText().toString());
		click(main, "查看粉丝榜");
		Activity fans = next(FollowersViewPagerActivity.class);
		assertNotNull(await(decor(fans), "雨巷听风"));
	}

	/** J38: the first shelf book shared to WeChat friends; WeChat answers through WXEntryActivity. */
	@Test
	public void shelfBookSharedToWeChat() throws Exception {
		Activity home = home();
		GridView shelf = (GridView) home.findViewById(android.R.id.list);
		assertTrue(shelf.getCount() > 1); // a book and the "+" cell
		shelf.getOnItemLongClickListener().onItemLongClick(shelf, shelf.getChildAt(0), 0, shelf.getItemIdAtPosition(0));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.info_micromsg)
				.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.llWeixin).performClick();
		Activity wx = next(WXEntryActivity.class);
		assertToast("发送成功");
		assertTrue(wx.isFinishing());
	}

	/** A guest account, as the app's first start makes one. */
	private void signIn() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirstIn", false).commit();
		Robolectric.buildActivity(SplashActivity.class).setup();
		until(() -> StorageUtils.getUserLoginInfo(RuntimeEnvironment.getApplication(), "user_id") != null);
	}

	/** The book is neither read nor on the shelf nor downloaded (storage is shared by the tests of a JVM). */
	private static void unread(String bookId) {
		DaoColumn<ReaderRecord> records = new DaoColumn<ReaderRecord>(RuntimeEnvironment.getApplication(), ReaderRecord.class);
		if (records.queryReaderRecord(bookId) != null) {
			records.delete(records.queryReaderRecord(bookId));
		}
		DaoColumn<BookColumn> shelf = new DaoColumn<BookColumn>(RuntimeEnvironment.getApplication(), BookColumn.class);
		if (shelf.queryById(bookId) != null) {
			shelf.delete(shelf.queryById(bookId));
		}
		StorageUtils.delete(new File(StorageUtils.ONLINE_FILE_ROOT + bookId));
	}

	/** The detail page as every list opens it. */
	private static Activity bookPage(String bookId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookInfoActivity.class).putExtra("bookId", bookId);
		Activity info = Robolectric.buildActivity(BookInfoActivity.class, intent).setup().get();
		await(info.findViewById(R.id.bookstore_main_id), "目录");
		return info;
	}

	private static View decor(Activity a) {
		return a.getWindow().getDecorView();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The user starts the app (the guide seen before) and reaches home with a guest account. */
	private Activity home() throws Exception {
		signIn();
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return next(HomeFramentActivity.class);
	}

	private static void tab(Activity home, int i) {
		((RadioGroup) home.findViewById(R.id.tabs_rg)).getChildAt(i).performClick();
		Host.idle(300);
	}

	/** Creates the activity the app started last (the ones started before it are dropped), checks its class, lets its replies arrive. */
	private static <T extends Activity> T next(Class<T> cls) {
		Intent intent = started();
		assertNotNull("nothing started, expected " + cls.getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume().postResume();
		// as on a device, the window is added and its first frame drawn before replies that came in meanwhile
		ReflectionHelpers.setField(c.get(), "mDecor", c.get().getWindow().getDecorView());
		ReflectionHelpers.callInstanceMethod(c.get(), "makeVisible");
		for (Object root : new ArrayList<>((List<?>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mRoots"))) {
			if (((ViewRootImpl) root).getView() == c.get().getWindow().getDecorView()) {
				ReflectionHelpers.callInstanceMethod(root, "doTraversal");
			}
		}
		c.visible().topActivityResumed(true).windowFocusChanged(true);
		Host.idle(300);
		return c.get();
	}

	private static Intent started() {
		Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		return last;
	}

	private static void assertBookPage(Activity info, String name) {
		View data = info.findViewById(R.id.bookstore_main_id);
		assertNotNull("detail page of " + name, await(data, name));
		assertNotNull(find(data, "目录"));
	}

	/** Lets the main looper run while worker threads reply, until the condition holds (10 s at most). */
	private static void until(BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end;) {
			Host.idle(100);
		}
	}

	private static View await(View root, String text) {
		until(() -> find(root, text) != null);
		return find(root, text);
	}

	private static void assertToast(String text) {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** Clicks the view showing this text, its nearest clickable parent, or its row in a list. */
	static void click(View root, String text) {
		View v = await(root, text);
		assertNotNull(text, v);
		while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (v.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int pos = list.getPositionForView(v);
			list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
		} else {
			v.performClick();
		}
	}

	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
