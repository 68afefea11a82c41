/*
 * Exercises the shelf features from the home screen: reading, deleting, details and reminders,
 * shortcuts, update checks, recommendations, the notice bar, local import and the cloud shelf.
 * `freshDevice` runs before each test and clears storage, sets a unique device id and marks the
 * guide as seen. Each test then calls `toShelf`, which fills the `home`, `shelf` and `grid` fields
 * that `menu`, `longPress`, `book` and `position` read, so those helpers must come after it.
 * `started` drains Robolectric's queue of started activities, and `until` polls the looper for
 * asynchronous results. `leaveNothing` clears the static shortcut flag and the storage again
 * afterwards.
 */
package com.renroro.app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renroro.app.reader.dao.DaoColumn;
import com.renroro.app.reader.dao.beans.BookColumn;
import com.renroro.app.reader.dao.beans.ReaderRecord;
import com.renroro.app.reader.down.service.DownService;
import com.renroro.app.reader.fileBrower.FileInfo;
import com.renroro.app.reader.fragment.ContentFragment;
import com.renroro.app.reader.fragment.HomeFramentActivity;
import com.renroro.app.reader.fragment.PageFragmentBookshelf;
import com.renroro.app.reader.ui.BaseWebViewActivity;
import com.renroro.app.reader.ui.CloudSynBookActivity;
import com.renroro.app.reader.ui.FeedbackActivity;
import com.renroro.app.reader.ui.FileBrowserActivity;
import com.renroro.app.reader.ui.ShortCutBookActivity;
import com.renroro.app.reader.ui.SplashActivity;
import com.renroro.app.reader.ui.TurnPageActivity;
import com.renroro.app.reader.utils.Md5Util;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.view.MarqueeButton;
import com.renroro.app.reader.view.PullToRefreshGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import brirozo.app.kdbook.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The shelf jobs (J5-J13), each from the home screen's shelf as a user meets it after the splash.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShelfJobsTest {

	/**
	 * Null until `toShelf` runs; set once per test.
	 */
	private ActivityController<? extends Activity> home;
	private PageFragmentBookshelf shelf;
	private GridView grid;

	@Before
	public void freshDevice() throws Exception {
		// Cleared before each test as well as after, since the static storage root is shared with
		// every other test in the JVM.
		clearStorage();
		// a device of its own, hence a guest account (and cloud shelf) of its own
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		// `nanoTime` gives each test a device id, and hence a guest account, that no other test
		// used.
		shadowOf(tm).setDeviceId("shelf" + System.nanoTime());
		app().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
	}

	@After
	public void leaveNothing() throws Exception {
		// A static flag outlives the test, so a value left here would carry into the next one.
		PocketreadingApplication.isShortCut = false;
		clearStorage();
	}

	/** The app keeps its storage paths in static fields, the same for every test of this JVM. */
	private static void clearStorage() throws Exception {
		File root = new File(StorageUtils.FILE_ROOT);
		if (root.exists()) {
			// Reverse order puts deeper paths before their parents, so each directory is empty by
			// the time it is deleted; `File.delete` does not remove a non-empty directory.
			Files.walk(root.toPath()).sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		}
	}

	@Test
	public void j5_readBookFromShelfTurningPages() throws Exception {
		toShelf();
		String id = "100000012"; // a seeded book of 4 chapters, each a page long
		// `position` returns -1 when the book is missing, and the click below would then get a
		// null child.
		int at = position(id);
		grid.performItemClick(grid.getChildAt(at), at, at);
		ActivityController<? extends Activity> reader = started(TurnPageActivity.class);
		Host.idle(1500);
		// Starting from the first chapter, two presses reach chapter 3 of 4, so the progress is 3
		// / 4 = 75.00%.
		for (int i = 0; i < 2; i++) { // volume keys turn pages; each seeded chapter is one page
			reader.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
			Host.idle(800);
		}
		// Paused before the record is read, since the assertions rely on the reader having saved
		// its record by then.
		reader.pause();
		assertEquals(3, new DaoColumn<ReaderRecord>(app(), ReaderRecord.class).queryReaderRecord(id).getChapterIndex());
		assertEquals("75.00%", row(id).getProgress());
	}

	@Test
	public void j6_deleteSelectedBooksWithTheirFiles() throws Exception {
		toShelf();
		String id = book(0).getId();
		File files = new File(StorageUtils.ONLINE_FILE_ROOT + id);
		assertTrue(files.exists());
		// the details popup's delete, cancelled: that book stays when the other one is deleted
		longPress(1).findViewById(R.id.info_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_cancel).performClick();
		Host.idle(100);
		// Manager mode hides the bottom tab group, and the back key at the end restores it.
		menu(R.id.group_list_manager);
		assertEquals(View.GONE, ContentFragment.rgs.getVisibility());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		shelf.getView().findViewById(R.id.delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		((CheckBox) confirm.findViewById(R.id.del_checkbox)).setChecked(true);
		confirm.findViewById(R.id.dialog_button_ok).performClick();
		Host.idle(1500);
		assertNull(row(id));
		assertFalse(files.exists());
		// Two cells mean the shelf started with two seeded books: one remains, and the last cell
		// is the store cell.
		assertEquals(2, grid.getAdapter().getCount()); // one book and the store cell
		home.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(shelf.isEditState());
		assertEquals(View.VISIBLE, ContentFragment.rgs.getVisibility());
	}

	@Test
	public void j7_bookDetailsAndUpdateReminder() throws Exception {
		toShelf();
		BookColumn book = book(1);
		View info = longPress(1);
		assertEquals(book.getName(), ((TextView) info.findViewById(R.id.book_name)).getText().toString());
		ToggleButton reminder = (ToggleButton) info.findViewById(R.id.mCheckSwithcButton);
		// After a single toggle, the row's `column_bk_03` reads "1", and a freshly opened popup
		// shows the switch off.
		assertTrue(reminder.isChecked()); // reminders are on until switched off
		reminder.performClick();
		assertEquals("1", row(book.getId()).getColumn_bk_03());
		assertFalse(((ToggleButton) longPress(1).findViewById(R.id.mCheckSwithcButton)).isChecked());
	}

	@Test
	public void j8_homeScreenShortcutOpensTheBook() throws Exception {
		toShelf();
		String id = book(1).getId();
		longPress(1).findViewById(R.id.info_desktop).performClick();
		Intent install = null;
		// Keeps the last matching broadcast. If none was sent, `install` stays null and the next
		// line throws instead of failing an assertion.
		for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
				install = sent;
			}
		}
		assertEquals(book(1).getName(), install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// the launcher: a tap on the icon starts its intent in a new run of the app
		Intent tap = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// Checks that the manifest declares a target for the shortcut intent, as a launcher would
		// need.
		assertNotNull(app().getPackageManager().resolveActivity(tap, 0));
		// Each `started` call drains the queue of started activities, following the chain from the
		// shortcut screen through splash and home to the reader.
		Robolectric.buildActivity(ShortCutBookActivity.class, tap).setup();
		started(SplashActivity.class);
		Host.idle(2500);
		started(HomeFramentActivity.class);
		Host.idle(1500);
		assertEquals(id, started(TurnPageActivity.class).get().getIntent().getStringExtra("bookId"));
	}

	@Test
	public void j9_checkSerialisedBooksForNewChapters() throws Exception {
		toShelf();
		// a serialised book collected when it had 3 of the 6 chapters the server now has
		BookColumn serial = new BookColumn();
		serial.setId("10002");
		serial.setName("星河渡口");
		serial.setRemark("2");
		// `column_bk_05` holds the chapter count known to the shelf; after the check it should
		// read "6".
		serial.setColumn_bk_05("3");
		new DaoColumn<BookColumn>(app(), BookColumn.class).insert(serial);
		// The broadcast makes the shelf reload and show the inserted row.
		app().sendBroadcast(new Intent("com.kongzhong.reader.bookcollected"));
		Host.idle(300);
		menu(R.id.group_list_checkupdate);
		Dialog loading = ShadowDialog.getLatestDialog();
		// The flag is polled because the check answers asynchronously; the loading dialog must be
		// closed after a short further idle.
		until(() -> "1".equals(row("10002").getIsUpdate()));
		Host.idle(300);
		assertFalse(loading.isShowing());
		assertEquals("6", row("10002").getColumn_bk_05());
		int at = position("10002");
		assertEquals(View.VISIBLE, grid.getChildAt(at).findViewById(R.id.update).getVisibility());
	}

	@Test
	public void j10_addRecommendedBooks() throws Exception {
		toShelf();
		until(() -> popup() != null); // the recommendation popup opens with the shelf
		View recommend = popup().getContentView();
		ViewGroup covers = (ViewGroup) recommend.findViewById(R.id.recommend_center_id);
		// Returns false while any cover has no drawable, and requires at least one child, so an
		// empty container cannot pass.
		until(() -> { // each book shows its cover
			for (int i = 0; i < covers.getChildCount(); i++) {
				if (((ImageView) covers.getChildAt(i).findViewById(R.id.cover_bg)).getDrawable() == null) {
					return false;
				}
			}
			return covers.getChildCount() > 0;
		});
		// Only the unticked book stays off the shelf; the others are added with their cover images
		// saved to a local file.
		covers.getChildAt(0).findViewById(R.id.cover_bg).performClick(); // untick the first (10002)
		recommend.findViewById(R.id.join_shelf_btn).performClick();
		until(() -> row("10005") != null && row("10003") != null);
		assertNull(row("10002"));
		assertEquals("少年与鹿", row("10005").getName());
		assertTrue(new File(row("10005").getImgurl()).exists());
		assertTrue(position("10003") >= 0);
	}

	@Test
	public void j11_noticeBarOpensItsTargets() throws Exception {
		toShelf();
		View notices = shelf.getView().findViewById(R.id.notify_message);
		until(() -> notices.getVisibility() == View.VISIBLE);
		MarqueeButton bar = (MarqueeButton) shelf.getView().findViewById(R.id.shelf_notifyButton);
		bar.performClick();
		Intent web = shadowOf(app()).getNextStartedActivity();
		assertEquals(BaseWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://books.example/android2/task/userTask.jsp", web.getStringExtra("baseUrl"));
		// `initText` is called after `setIndex` so that the bar's text, and hence its click
		// target, switch to the second notice.
		bar.setIndex(1); // the second notice, "1-1": a screen of the app
		bar.initText();
		bar.performClick();
		assertEquals(FeedbackActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void j12_importLocalTxtAndReadIt() throws Exception {
		File txt = new File(Environment.getExternalStorageDirectory(), "夜航.txt");
		// Three chapter headings, so reading into the second chapter gives 2 / 3 = 66.67%.
		Files.write(txt.toPath(), "第一章 灯塔\n海上起了雾。\n第二章 归航\n船回来了。\n第三章 渡口\n雾散了。\n".getBytes("UTF-8"));
		toShelf();
		menu(R.id.group_list_import);
		Activity browser = started(FileBrowserActivity.class).get();
		ListView files = (ListView) browser.findViewById(R.id.lv);
		// Matches on the `FileInfo` name and clicks that row; choosing a file finishes the
		// browser.
		for (int i = 0; i < files.getAdapter().getCount(); i++) {
			if (txt.getName().equals(((FileInfo) files.getAdapter().getItem(i)).Name)) {
				files.performItemClick(null, i, i);
			}
		}
		assertTrue(browser.isFinishing());
		// Pausing and resuming the home screen makes the shelf show the imported book.
		home.pause().resume(); // back on the shelf
		// An imported file's book id is the MD5 of its absolute path.
		String id = Md5Util.getMD5Str(txt.getAbsolutePath());
		int at = position(id);
		grid.performItemClick(grid.getChildAt(at), at, at);
		ActivityController<? extends Activity> reader = started(TurnPageActivity.class);
		Host.idle(1500);
		reader.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		Host.idle(800);
		assertEquals("the file's own title", "第二章 归航", ((TurnPageActivity) reader.get()).getChapterName(2));
		reader.pause();
		ReaderRecord record = new DaoColumn<ReaderRecord>(app(), ReaderRecord.class).queryReaderRecord(id);
		assertTrue(record.isLocal());
		assertEquals(2, record.getChapterIndex());
		home.pause().resume(); // back on the shelf: the row shows how far it was read
		assertEquals("已读 66.67%", ((TextView) grid.getAdapter().getView(position(id), null, grid).findViewById(R.id.tv_progress)).getText()
				.toString());
	}

	@Test
	public void j13_cloudShelfDownloadsABook() throws Exception {
		toShelf();
		until(() -> popup() != null);
		// Joining the recommendations also records them on the cloud shelf, which the cloud screen
		// lists below.
		popup().getContentView().findViewById(R.id.join_shelf_btn).performClick(); // synced to the cloud shelf
		until(() -> row("10003") != null);
		Host.idle(1000);
		DaoColumn<BookColumn> dao = new DaoColumn<BookColumn>(app(), BookColumn.class);
		// The local row and files are removed, so the book exists only on the cloud shelf.
		dao.delete(dao.queryById("10003")); // kept in the cloud only
		StorageUtils.delete(new File(StorageUtils.ONLINE_FILE_ROOT + "10003"));
		menu(R.id.group_list_cloudsynbook);
		Activity cloud = started(CloudSynBookActivity.class).get();
		ListView list = (ListView) cloud.findViewById(R.id.mcloudListView);
		List<Button> buttons = new ArrayList<Button>();
		until(() -> {
			// Cleared on each poll so that retries do not add the same buttons twice; three rows
			// are expected.
			buttons.clear();
			for (int i = 0; i < list.getChildCount(); i++) {
				View download = list.getChildAt(i).findViewById(R.id.btn_download);
				if (download != null) {
					buttons.add((Button) download);
				}
			}
			return buttons.size() == 3;
		});
		Button download = null;
		// Exactly one download button may be enabled, the one for the book removed above.
		for (Button button : buttons) {
			if (button.isEnabled()) {
				assertNull(download); // the others are on the shelf already
				download = button;
			}
		}
		assertNotNull(download);
		download.performClick();
		Intent down = shadowOf(app()).getNextStartedService();
		// The download service's start is only recorded, so it is built from that intent and run
		// by hand.
		Robolectric.buildService(DownService.class, down).create().startCommand(0, 1);
		File chapter = new File(StorageUtils.ONLINE_FILE_ROOT + "10003/1.kz");
		until(() -> row("10003") != null && chapter.exists());
		assertEquals("山居杂记", row("10003").getName());
	}

	// ---- the host's part and the user's taps

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Splash (guide already seen) to the home screen, whose first page is the shelf. */
	private void toShelf() throws Exception {
		Host.prepare();
		Robolectric.buildActivity(SplashActivity.class).setup();
		Host.idle(2500);
		home = started(HomeFramentActivity.class);
		Host.idle(2000);
		ContentFragment content = (ContentFragment) ((HomeFramentActivity) home.get()).getSupportFragmentManager()
				.findFragmentById(R.id.content);
		shelf = (PageFragmentBookshelf) content.getPagerItemList().get(0);
		grid = ((PullToRefreshGridView) shelf.getView().findViewById(R.id.shelf_list)).getRefreshableView();
	}

	/** Creates the activity of the given class that the app started last. */
	private static <T extends Activity> ActivityController<T> started(Class<T> cls) {
		Intent intent = null;
		// Every queued intent is consumed, not just the match, so earlier starts cannot satisfy a
		// later `started` call. Only the first match found is kept.
		for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null;) { // latest first
			if (intent == null && cls.getName().equals(next.getComponent().getClassName())) {
				intent = next;
			}
		}
		assertNotNull(cls.getName() + " not started", intent);
		// `setup` creates, starts and resumes the activity.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Runs the main looper until the condition holds, for at most 8 s. */
	private static void until(java.util.function.BooleanSupplier condition) {
		// 32 rounds × 250 ms = 8000 ms.
		for (int i = 0; i < 32 && !condition.getAsBoolean(); i++) {
			Host.idle(250);
		}
		// Checks the condition once more after the loop, so a timeout fails here as an assertion.
		assertTrue(condition.getAsBoolean());
	}

	private static PopupWindow popup() {
		// `menu` and `longPress` rely on this being the popup that their click has just shown.
		return shadowOf(app()).getLatestPopupWindow();
	}

	/** The shelf's ⋮ menu, then one of its items. */
	private void menu(int item) {
		shelf.getView().findViewById(R.id.title_right).performClick();
		popup().getContentView().findViewById(item).performClick();
	}

	/** Long-press on a cover: the book's details popup. */
	private View longPress(int at) {
		// Calls the long-click listener directly, with `at` as both the position and the id.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(at), at, at);
		return popup().getContentView();
	}

	private BookColumn book(int at) {
		return (BookColumn) grid.getAdapter().getItem(at);
	}

	private int position(String id) {
		// Stops before the last cell, the store cell, which is not a book; returns -1 when the id
		// is absent.
		for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) {
			if (id.equals(book(i).getId())) {
				return i;
			}
		}
		return -1;
	}

	private static BookColumn row(String id) {
		// Queries the database on each call, so it reflects writes made since the last call;
		// returns null when there is no row.
		return new DaoColumn<BookColumn>(app(), BookColumn.class).queryById(id);
	}
}
