/*
 * Robolectric tests that drive TurnPageActivity the way a reader would: edge and centre taps on
 * the page frame, the popup menus, the seek bars and the screens the reader starts for a result.
 * Each test first runs the splash screen through start(), then builds a book, either written to
 * storage by openStored() or fetched from the test server by openOnline(), and opens it with
 * open(). open() sets the shared fields rc and reader, which every page, frame and menu helper
 * reads, so a test must open a book before it calls them. Downloads run only when serve() builds
 * DownService for each start the app asked for, and the page-turn animation advances only while
 * frames() draws.
 */
package com.renroro.app.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renroro.app.reader.dao.DaoColumn;
import com.renroro.app.reader.dao.beans.BookColumn;
import com.renroro.app.reader.dao.beans.ReaderRecord;
import com.renroro.app.reader.down.service.DownService;
import com.renroro.app.reader.ui.BookInfoActivity;
import com.renroro.app.reader.ui.SplashActivity;
import com.renroro.app.reader.ui.TurnPageActivity;
import com.renroro.app.reader.utils.Md5Util;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.view.MySwitchFrame;
import com.renroro.app.reader.view.NothingViewGroup;
import com.renroro.app.reader.view.ReadPopWindowFontAndBg;
import com.renroro.app.reader.view.ReadPopWindowJump;
import com.renroro.app.reader.view.ReadPopWindowNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import brirozo.app.kdbook.R;

/** The reader's jobs (J14-J20, J25-J28), each from the reader's own menus and screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderJobsTest {

	/**
	 * Book id that openStored() writes to storage and registers; j17 opens it a second time with
	 * the same id.
	 */
	private static final String STORED = "90001";
	/**
	 * Replaced on each open(); j17 destroys the first reader through it before opening a second
	 * one.
	 */
	private ActivityController<TurnPageActivity> rc;
	private TurnPageActivity reader;

	/** Splash prepares storage and the database (the guide already seen). */
	private void start() {
		Host.prepare();
		app().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
		Robolectric.buildActivity(SplashActivity.class).setup();
		// The 2500 ms lets the splash screen's preparation of storage and the database finish
		// before a test writes files or opens the reader.
		Host.idle(2500);
	}

	/**
	 * A book whose four chapters (three pages each) and catalogue are on storage, as a finished
	 * download leaves them; opened the way the book page opens the reader.
	 */
	private TurnPageActivity openStored() throws Exception {
		start();
		File dir = new File(StorageUtils.ONLINE_FILE_ROOT + STORED);
		dir.mkdirs();
		StringBuilder cat = new StringBuilder("[");
		// Writes four chapter files, 1.kz to 4.kz, of 80 paragraphs each, and builds the catalogue
		// alongside them. The comma goes in only from the second entry on, so the result reads
		// [{"n":"第1章 雾","c":"1","p":0,"pr":0},{"n":"第2章 雾",...}].
		for (int n = 1; n <= 4; n++) {
			StringBuilder t = new StringBuilder();
			for (int k = 1; k <= 80; k++) {
				t.append("第").append(n).append("章第").append(k).append("段，雾从河面上升起来，船一只接一只靠了岸。\n");
			}
			Files.write(new File(dir, n + ".kz").toPath(), t.toString().getBytes("UTF-8"));
			cat.append(n > 1 ? "," : "").append("{\"n\":\"第").append(n).append("章 雾\",\"c\":\"").append(n)
					.append("\",\"p\":0,\"pr\":0}");
		}
		Files.write(new File(dir, "bookinfoall.txt").toPath(), cat.append("]").toString().getBytes("UTF-8"));
		// Called before the reader is built, so the book is already registered when the reader's
		// onCreate runs.
		PocketreadingApplication.mApp.insertBook(STORED, "雾中河", "江离", 1, 4, false, "", false, "");
		return open(new Intent(app(), TurnPageActivity.class).putExtra("bookId", STORED));
	}

	/** A book of the store: its page → 阅读; the reader fetches its first chapters. */
	private TurnPageActivity openOnline(String bookId) throws Exception {
		start();
		// Clears the log so that j20's check for the user key sees only entries written from this
		// opening on.
		ShadowLog.clear();
		Activity info = Robolectric.buildActivity(BookInfoActivity.class,
				new Intent(app(), BookInfoActivity.class).putExtra("bookId", bookId)).setup().get();
		Host.idle(1500);
		info.findViewById(R.id.read_btn).performClick();
		// The click on 阅读 only records the reader's intent, so it is taken from the queue of
		// started activities and built here.
		return open(shadowOf(app()).getNextStartedActivity());
	}

	private TurnPageActivity open(Intent intent) {
		rc = Robolectric.buildActivity(TurnPageActivity.class, intent).setup();
		reader = rc.get();
		// Gives work that the reader posted during setup 300 ms to run before the test looks at
		// the page.
		Host.idle(300);
		return reader;
	}

	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The host's part for DownService: runs the downloads the app asked for, then delivers. */
	private void serve() {
		Intent s;
		// Builds a new DownService for each start intent and loops until the queue is empty, so a
		// service started from inside an earlier command also runs.
		while ((s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Robolectric.buildService(DownService.class, s).create().startCommand(0, 1);
		}
		Host.idle(1500);
		// After the idle, draws frames so that the downloaded chapters appear on the page.
		frames();
	}

	/** The host draws frames; the page-turn animation runs on them. */
	private void frames() {
		View decor = reader.getWindow().getDecorView();
		// Bitmap.createBitmap throws for a zero width or height, so this needs the decor view to
		// be laid out already, which setup() does.
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.RGB_565));
		// Ten rounds of 100 ms give the looper a full second, with a draw after each round, so an
		// animation that advances as it is drawn can finish.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			decor.draw(canvas);
		}
	}

	private MySwitchFrame frame() {
		return (MySwitchFrame) reader.findViewById(R.id.mySwithcFrame);
	}

	private void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		// DOWN and UP at the same point 50 ms apart count as a tap and not a drag; frames() then
		// lets any page turn it starts play out.
		frame().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		frame().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		frames();
	}

	/** A tap on the right edge turns forward, on the left edge back. */
	private void turn(boolean forward) {
		// Forward taps one pixel inside the right edge and back taps at x = 1, both at half
		// height; on a 720 px wide frame that is x = 719 or x = 1.
		tap(forward ? frame().getWidth() - 1 : 1, frame().getHeight() / 2);
	}

	/** A tap in the middle opens the menu; then its item. */
	private void menu(int item) {
		tap(frame().getWidth() / 2, frame().getHeight() / 2);
		View menu = ReadPopWindowNew.getInstance().getCurPop().getContentView();
		// Only the item's direct parent is checked: an item placed inside the readpage_more_pop
		// panel is reached by first opening that panel with readpage_top_more.
		if (menu.findViewById(item).getParent() == menu.findViewById(R.id.readpage_more_pop)) {
			menu.findViewById(R.id.readpage_top_more).performClick();
		}
		menu.findViewById(item).performClick();
		Host.idle(200);
	}

	/** The screen the reader started for a result, created as the host would. */
	@SuppressWarnings("unchecked")
	private Activity started() throws Exception {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The class is looked up from the intent's component, so this works only for explicit
		// intents.
		return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i)
				.setup().get();
	}

	/** Hands a finished screen's result back to the reader. */
	private void result(Activity child) {
		// The result is handed back only once the child has finished, and the child's own intent
		// is passed as the request.
		assertTrue(child.isFinishing());
		shadowOf(reader).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		Host.idle(200);
	}

	/** A person drags the bar's thumb to progress and lets go. */
	private static void drag(SeekBar bar, int progress) {
		// Calls the listener in the order a real drag produces. setProgress by itself reports
		// fromUser as false, so onProgressChanged is called again here with true.
		SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
		l.onStartTrackingTouch(bar);
		bar.setProgress(progress);
		l.onProgressChanged(bar, progress, true);
		l.onStopTrackingTouch(bar);
	}

	/** The page as shown. */
	private Bitmap page() {
		// The cast fails if llPageText's background is anything other than a BitmapDrawable.
		return ((BitmapDrawable) reader.findViewById(R.id.llPageText).getBackground()).getBitmap();
	}

	private int color(int colorRes) {
		// The colour goes through a 1×1 RGB_565 bitmap so that it gets the same 16-bit rounding as
		// the page pixels it is compared with; the raw colour int would not match them.
		Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
		b.eraseColor(reader.getResources().getColor(colorRes));
		return b.getPixel(0, 0);
	}

	private ReaderRecord saved(String bookId) {
		return new DaoColumn<ReaderRecord>(app(), ReaderRecord.class).queryReaderRecord(bookId);
	}

	@Test
	public void j14_jumpToChapterWithSeekBarAndBack() throws Exception {
		openStored();
		// Two turns reach page 3 of chapter 1, which is that chapter's last page.
		turn(true);
		turn(true);
		menu(R.id.llBottomJump);
		View bar = ReadPopWindowJump.getInstance().getCurPop().getContentView();
		// The seek bar counts from zero, so progress 2 selects the third chapter.
		drag((SeekBar) bar.findViewById(R.id.seek), 2);
		assertEquals("第3章 雾", ((TextView) bar.findViewById(R.id.tvChapterTitle)).getText().toString());
		assertEquals(3, reader.readerRecord.getChapterIndex());
		// ↺ goes back to where the jump started: the last page of chapter 1
		bar.findViewById(R.id.ivJumpBack).performClick();
		assertEquals(1, reader.readerRecord.getChapterIndex());
		bar.findViewById(R.id.rlJumpCenter).performClick();
		assertEquals(1, reader.readerRecord.getChapterIndex());
		// From the last page of chapter 1, one turn back is page 2; then two turns forward go to
		// page 3 and on to chapter 2.
		turn(false);
		assertFalse("one page back is chapter 1's second page, not the cover", frame().isBookCover());
		assertEquals(1, reader.readerRecord.getChapterIndex());
		turn(true);
		turn(true);
		assertEquals(2, reader.readerRecord.getChapterIndex());
	}

	@Test
	public void j15_tableOfContentsOpensChapter() throws Exception {
		openStored();
		turn(true);
		turn(true);
		menu(R.id.llBottomCatalog);
		Activity catalogue = started();
		ListView list = (ListView) catalogue.findViewById(R.id.lvCatalogue);
		assertEquals(4, list.getAdapter().getCount());
		// Row 2, counting from zero, is the third entry, so chapter 3 opens.
		list.performItemClick(null, 2, 2);
		result(catalogue);
		assertEquals(3, reader.readerRecord.getChapterIndex());
		turn(true);
		assertEquals("the next page is chapter 3's second", 3, reader.readerRecord.getChapterIndex());
	}

	@Test
	public void j16_bookmarkAPageAndJumpBackToIt() throws Exception {
		openStored();
		// Four turns from chapter 1's first page go through pages 2 and 3 to page 2 of chapter 2,
		// and that page is the one marked.
		for (int i = 0; i < 4; i++) {
			turn(true);
		}
		menu(R.id.readpage_top_mark);
		assertEquals("添加书签成功", ShadowToast.getTextOfLatestToast());
		turn(true);
		turn(true);
		menu(R.id.llBottomCatalog);
		Activity catalogue = started();
		catalogue.findViewById(R.id.tvMark).performClick();
		ListView marks = (ListView) catalogue.findViewById(R.id.lvMarks);
		assertEquals(1, marks.getAdapter().getCount());
		marks.performItemClick(null, 0, 0);
		result(catalogue);
		assertEquals(2, reader.readerRecord.getChapterIndex());
		// the marked page is shown again: the mark button now takes the mark away
		menu(R.id.readpage_top_mark);
		assertEquals("书签已删除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j17_fontBackgroundNightBrightnessOrientation() throws Exception {
		openStored();
		menu(R.id.llBottomFontAndBg);
		View bar = ReadPopWindowFontAndBg.getInstance().getCurPop().getContentView();
		// Copied, because the reader may redraw into the same bitmap, and a comparison with that
		// bitmap itself would always match.
		Bitmap before = page().copy(Bitmap.Config.RGB_565, false);
		bar.findViewById(R.id.ivAsc).performClick();
		assertFalse("bigger letters", page().sameAs(before));
		bar.findViewById(R.id.iv2).performClick();
		// Samples a pixel two from the left edge at half height, and expects it to show the chosen
		// background colour.
		assertEquals(color(R.color.second_read_bg), page().getPixel(2, page().getHeight() / 2));
		bar.findViewById(R.id.btnLightSys).performClick(); // off the system level: the reader's own, never dark
		assertTrue(reader.getWindow().getAttributes().screenBrightness > 0.1f);
		drag((SeekBar) bar.findViewById(R.id.seekLight), 200);
		// The bar's 200 out of 255 should give a window brightness of about 0.784, within 0.001.
		assertEquals(200 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		bar.findViewById(R.id.btnHorL).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
		assertTrue(page().getWidth() > page().getHeight());
		menu(R.id.llBottomNight);
		assertEquals(color(R.color.last_read_bg), page().getPixel(2, page().getHeight() / 2));
		// the choices hold for the next book opened
		rc.pause().stop().destroy();
		open(new Intent(app(), TurnPageActivity.class).putExtra("bookId", STORED));
		assertEquals(color(R.color.last_read_bg), page().getPixel(2, page().getHeight() / 2));
		assertTrue(page().getWidth() > page().getHeight());
	}

	/** 字体背景 → 更多设置: the settings screen the reader started. */
	private Activity settings() throws Exception {
		openStored();
		menu(R.id.llBottomFontAndBg);
		ReadPopWindowFontAndBg.getInstance().getCurPop().getContentView().findViewById(R.id.btnSetting).performClick();
		Host.idle(200);
		// Settings is started for a result, so the tests close it through result() so that the
		// reader applies the choices.
		return started();
	}

	@Test
	public void j18_moreReadingSettings() throws Exception {
		Activity settings = settings();
		settings.findViewById(R.id.btnNothing).performClick();
		settings.findViewById(R.id.btnScreenTurn).performClick();
		settings.findViewById(R.id.ibBack).performClick();
		result(settings);
		// no page-turn effect, and a tap anywhere turns forward: the left edge three times
		assertTrue(((ViewGroup) frame()).getChildAt(0) instanceof NothingViewGroup);
		// With every tap turning forward, three taps at the left edge go from chapter 1's page 1
		// to pages 2 and 3 and then to chapter 2.
		for (int i = 0; i < 3; i++) {
			tap(1, frame().getHeight() / 2);
		}
		assertEquals(2, reader.readerRecord.getChapterIndex());
	}

	@Test
	public void j19_downloadAndUseAReaderFont() throws Exception {
		Activity settings = settings();
		settings.findViewById(R.id.rlFont).performClick();
		Activity fonts = started();
		Host.idle(1500);
		ViewGroup list = (ViewGroup) fonts.findViewById(R.id.llFontList);
		assertEquals("system font and the server's font", 2, list.getChildCount());
		// Row 1 is the server's font. Its download starts a service, which only serve() runs;
		// after that, 使用 shows.
		list.getChildAt(1).findViewById(R.id.btnDown).performClick();
		serve();
		View use = list.getChildAt(1).findViewById(R.id.btnUse);
		assertEquals(View.VISIBLE, use.getVisibility());
		use.performClick();
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tvUsed).getVisibility());
		fonts.findViewById(R.id.ibBack).performClick();
		// Taken after the font is chosen but before the settings result reaches the reader, so any
		// change comes from that result.
		Bitmap before = page().copy(Bitmap.Config.RGB_565, false);
		settings.findViewById(R.id.ibBack).performClick();
		result(settings);
		assertFalse("the page is drawn in the new font", page().sameAs(before));
	}

	@Test
	public void j20_readAChapterNotYetDownloaded() throws Exception {
		openOnline("10001");
		assertEquals(View.VISIBLE, reader.findViewById(R.id.rlOnlineButton).getVisibility());
		// Before serve() no chapter is on storage, so the loading panel shows.
		assertEquals(View.VISIBLE, reader.findViewById(R.id.btnLoading).getVisibility());
		serve();
		assertTrue(new File(StorageUtils.ONLINE_FILE_ROOT + "10001/1.kz").exists());
		String key = StorageUtils.getUserLoginInfo(app(), "user_key"); // the download's address holds it; no log may
		assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(key)));
		assertEquals("the chapter is drawn", View.INVISIBLE, reader.findViewById(R.id.rlOnlineButton).getVisibility());
		// The blank page goes through eraseColor on an RGB_565 bitmap, which gives it the same
		// rounding as the real page.
		Bitmap blank = Bitmap.createBitmap(page().getWidth(), page().getHeight(), Bitmap.Config.RGB_565);
		blank.eraseColor(reader.getResources().getColor(R.color.first_read_bg));
		assertFalse("the page has text", page().sameAs(blank));
	}

	@Test
	public void j25_reportABrokenChapter() throws Exception {
		openStored();
		menu(R.id.popupMenuItemFeedBack);
		Activity feedback = started();
		// The buttons' container is found as the grandparent of the close button.
		ViewGroup buttons = (ViewGroup) feedback.findViewById(R.id.close).getParent().getParent();
		buttons.getChildAt(3).performClick(); // 章节缺失
		result(feedback);
		assertEquals("谢谢，我们会尽快修复", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j26_finishABookAndPickTheNext() throws Exception {
		openOnline("10003");
		serve();
		// At most eight turns, and each is served in case it asks for more chapters. The loop
		// stops once the last-page panel shows or the switcher has moved off its first child.
		for (int i = 0; i < 8 && reader.findViewById(R.id.llLastPage).getVisibility() != View.VISIBLE
				&& ((android.widget.ViewSwitcher) reader.findViewById(R.id.viewSwitcher)).getDisplayedChild() == 0; i++) {
			turn(true);
			serve();
		}
		assertEquals(1, ((android.widget.ViewSwitcher) reader.findViewById(R.id.viewSwitcher)).getDisplayedChild());
		Host.idle(1500);
		android.widget.LinearLayout books = (android.widget.LinearLayout) reader.findViewById(R.id.ll_recommond_content);
		assertTrue(books.getChildCount() > 0);
		books.getChildAt(0).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BookInfoActivity.class.getName(), next.getComponent().getClassName());
		// The recommended book opens on its detail page and must be a different book from the one
		// just finished.
		assertNotEquals("10003", next.getStringExtra("bookId"));
	}

	@Test
	public void j27_addToShelfWhenLeaving() throws Exception {
		openOnline("10002");
		serve();
		// Back is sent straight to onKeyDown; the reader asks whether to add the book to the shelf
		// before it leaves.
		reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否加入书架", shadowOf(ask).getMessage().toString());
		ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		// 3000 ms lets the shelf save and the finishing of the reader complete.
		Host.idle(3000);
		assertTrue(reader.isFinishing());
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertNotNull(new DaoColumn<BookColumn>(app(), BookColumn.class).queryById("10002"));
	}

	@Test
	public void j28_openASharedLink() throws Exception {
		start();
		// The link's fields are key=value pairs joined by '#'. They are URL-encoded, encrypted
		// with DES/ECB/PKCS5Padding and Base64-encoded with NO_WRAP, so that no line break ends up
		// in the URI, and then prefixed with the huanqiubook scheme.
		String fields = "bookId=10005#bookName=少年与鹿#bookAuthor=苏澈#maxChapterIndex=3#isChapTotalBuy=false";
		Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
		des.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec("YOUR_DECODE_KEY".getBytes("UTF-8"))));
		String link = "huanqiubook://" + Base64.encodeToString(
				des.doFinal(URLEncoder.encode(fields, "utf-8").getBytes("UTF-8")), Base64.NO_WRAP);
		open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		// Opening the link starts the download of the book's chapters, which serve() runs; the
		// book is also expected on the shelf under the name carried in the link.
		serve();
		BookColumn shelf = new DaoColumn<BookColumn>(app(), BookColumn.class).queryById("10005");
		assertEquals("少年与鹿", shelf.getName());
		assertEquals(1, reader.readerRecord.getChapterIndex());
		assertEquals("chapter 1 is shown", View.INVISIBLE, reader.findViewById(R.id.rlOnlineButton).getVisibility());
	}

	@Test
	public void j28_openATxtFileFromAnotherApp() throws Exception {
		start();
		File txt = new File(android.os.Environment.getExternalStorageDirectory(), "夜航.txt");
		StringBuilder text = new StringBuilder("第一章 灯塔\n");
		// Each appended line is 20 characters, so about 10000 lines are added before the text
		// passes 200000 characters.
		while (text.length() < 200000) { // about 600 KB: split on a worker thread that outlasts onCreate
			text.append("海上起了雾，灯塔的光一圈一圈扫过水面。\n");
		}
		// Two chapter headings in the text, so the split is expected to give a maximum chapter
		// index of 2.
		Files.write(txt.toPath(), text.append("第二章 归航\n船回来了。\n").toString().getBytes("UTF-8"));
		// a new process: no reader has built its menu yet
		ReflectionHelpers.setStaticField(ReadPopWindowNew.class, "instance", null);
		open(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(txt), "text/plain"));
		// The split finishes on a worker thread, so the test waits until the reader has its
		// record.
		Host.until(() -> reader.readerRecord != null);
		Host.idle(500);
		// A file from another app is stored under the MD5 of its absolute path, which serves as
		// its book id.
		ReaderRecord record = saved(Md5Util.getMD5Str(txt.getAbsolutePath()));
		assertEquals(2, record.getMaxChapterIndex());
		assertEquals("chapter 1 is shown", View.INVISIBLE, reader.findViewById(R.id.rlOnlineButton).getVisibility());
		Bitmap first = page().copy(Bitmap.Config.RGB_565, false);
		// Chapter 1 spans many pages, so one turn forward stays in chapter 1 while showing a
		// different page.
		turn(true);
		assertFalse("the next page is shown", page().sameAs(first));
		assertEquals(1, reader.readerRecord.getChapterIndex());
	}
}
