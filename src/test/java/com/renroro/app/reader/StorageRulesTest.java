/*
 * Robolectric tests that check what the app's own storage code leaves behind in rows and files:
 * the shelf database across a version upgrade, shelf and bookmark keys, local TXT import, and a
 * refused download. Each test starts from emptyStorage, which wipes the app's file root and marks
 * the guide as seen. The upgrade test builds an old-schema table and version file and then runs
 * the splash. The other tests call DBOpneHelper.creatSQLiteDb first, so the tables exist before
 * any DAO touches them. The chapter and catalogue helpers read a local book's output back from its
 * folder.
 */
package com.renroro.app.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.renroro.app.reader.dao.DBOpneHelper;
import com.renroro.app.reader.dao.DaoColumn;
import com.renroro.app.reader.dao.OrmDaoUtil;
import com.renroro.app.reader.dao.beans.BookColumn;
import com.renroro.app.reader.dao.beans.BookDir;
import com.renroro.app.reader.dao.beans.BookMarks;
import com.renroro.app.reader.dao.beans.ReaderRecord;
import com.renroro.app.reader.down.service.DownService;
import com.renroro.app.reader.down.service.DownloadManager;
import com.renroro.app.reader.fragment.HomeFramentActivity;
import com.renroro.app.reader.ui.SplashActivity;
import com.renroro.app.reader.utils.FileUtils;
import com.renroro.app.reader.utils.Md5Util;
import com.renroro.app.reader.utils.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The storage rules the jobs rest on: the shelf database and its upgrade, local TXT books, failed downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StorageRulesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** A device whose storage holds nothing of the app yet, with the guide seen. */
	@Before
	public void emptyStorage() {
		Host.prepare();
		StorageUtils.delete(new File(StorageUtils.FILE_ROOT));
		// The upgrade test writes its version file straight into this folder, and Files.write does
		// not create missing parent folders.
		new File(StorageUtils.BOOKSHELF_FILE_ROOT).mkdirs();
		// With isFirstIn false, a splash start skips the guide, so upgradeKeepsShelfRows can
		// expect home as the next activity.
		app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
	}

	/** J1: a start over a database of an older version rebuilds it, keeping the shelf, and goes on home. */
	@Test
	public void upgradeKeepsShelfRows() throws Exception {
		// the shelf table as an earlier version left it: the columns DBOpneHelper reads back, no others
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(OrmDaoUtil.BOOKSHELF_DATABASE_PATH, null);
		// "update" is quoted because UPDATE is an SQL keyword and would otherwise break the
		// statement.
		old.execSQL("CREATE TABLE bookshelf_column (id TEXT PRIMARY KEY, name TEXT, typeid TEXT, author TEXT,"
				+ " file_format TEXT, imgurl TEXT, progressStr TEXT, progressPosition INTEGER, chapterIndex INTEGER,"
				+ " chapter TEXT, \"update\" TEXT, isRecent TEXT, remark TEXT, lastReadTime INTEGER, isSeled INTEGER)");
		// Only some columns get values; the rest stay null, so the rebuild has to carry nulls as
		// well as values.
		String insert = "INSERT INTO bookshelf_column (id, name, remark, chapterIndex, progressStr) VALUES (?, ?, ?, ?, ?)";
		old.execSQL(insert, new Object[] { "10002", "星河渡口", "2", 3, "42.00%" });
		// The second row has a file path as its id and a null remark and progress, which is how a
		// local book sits on the shelf.
		old.execSQL(insert, new Object[] { "/sdcard/夜航.txt", "夜航", null, 0, null });
		old.close();
		// Stored version 5 is below the version the start writes back (6, checked below), which
		// makes the start rebuild the database.
		Files.write(new File(StorageUtils.BOOKSHELF_FILE_ROOT + "bookcolumn_ver.d").toPath(), "5".getBytes());

		Robolectric.buildActivity(SplashActivity.class).setup();
		// Gives the splash delay and the rebuild time to finish on the looper before anything is
		// read.
		Host.idle(3500);

		assertEquals(6, FileUtils.getFileInt(new File(StorageUtils.BOOKSHELF_FILE_ROOT + "bookcolumn_ver.d")));
		List<String> ids = new ArrayList<String>();
		for (BookColumn row : new DaoColumn<BookColumn>(app, BookColumn.class).queryAll()) {
			ids.add(row.getId());
		}
		Collections.sort(ids);
		// A rebuild that dropped the rows and seeded the built-in books, as a fresh start does,
		// would yield different ids here.
		assertEquals("the shelf as it was, no built-in books instead", Arrays.asList("/sdcard/夜航.txt", "10002"), ids);
		BookColumn kept = new DaoColumn<BookColumn>(app, BookColumn.class).queryById("10002");
		assertEquals("星河渡口", kept.getName());
		assertEquals("2", kept.getRemark());
		// The old chapterIndex column comes back through getChapterPosition, so 3 shows the column
		// was mapped across.
		assertEquals(3, kept.getChapterPosition());
		assertEquals("42.00%", kept.getProgress());
		assertTrue(Host.next() instanceof HomeFramentActivity);
	}

	/** J16/J27: rows are keyed by book id (quotes included); marks by book, chapter and place. */
	@Test
	public void rowsAndMarksAreKeyed() throws Exception {
		new DBOpneHelper(app).creatSQLiteDb();
		DaoColumn<BookColumn> shelf = new DaoColumn<BookColumn>(app, BookColumn.class);
		String quoted = "/sdcard/Tom's.txt";
		BookColumn row = new BookColumn();
		row.setId(quoted);
		row.setName("first");
		shelf.insert(row);
		// The second insert has the same id, so the count of 1 shows it replaced the row instead
		// of adding one.
		row.setName("second"); // adding a book again replaces its row
		shelf.insert(row);
		assertEquals(1, shelf.queryAll().size());
		assertEquals("second", shelf.queryById(quoted).getName());
		// A lookup by the id cut at the apostrophe finds nothing, so the quote is matched as part
		// of the id.
		assertNull(shelf.queryById("/sdcard/Tom"));
		assertNull(new DaoColumn<ReaderRecord>(app, ReaderRecord.class).queryReaderRecord(quoted));

		DaoColumn<BookMarks> marks = new DaoColumn<BookMarks>(app, BookMarks.class);
		// Two marks in chapter 2 and one in chapter 3 of this book, plus one in a book whose id is
		// a prefix: the chapter query should give 2 and the book query 3.
		mark(marks, quoted, 2, 100);
		mark(marks, quoted, 2, 200);
		mark(marks, quoted, 3, 100);
		mark(marks, "/sdcard/Tom", 2, 100);
		assertTrue(marks.isBookMarkExist(quoted, 2, 100));
		assertFalse(marks.isBookMarkExist(quoted, 2, 150));
		assertFalse(marks.isBookMarkExist(quoted, 4, 100));
		assertEquals(2, marks.queryChapterMarks(quoted, 2).size());
		assertEquals(3, marks.queryAllBookMarks(quoted).size());

		// Delete needs all three keys, so marks at another place, in another chapter or in the
		// other book stay.
		marks.delete(quoted, 2, 100); // the reader's 书签 on a marked page
		assertFalse(marks.isBookMarkExist(quoted, 2, 100));
		assertTrue(marks.isBookMarkExist(quoted, 2, 200));
		assertTrue(marks.isBookMarkExist(quoted, 3, 100));
		assertTrue(marks.isBookMarkExist("/sdcard/Tom", 2, 100));
	}

	private static void mark(DaoColumn<BookMarks> marks, String bookId, int chapter, long at) {
		BookMarks m = new BookMarks();
		m.setBookId(bookId);
		m.setChapterIndex(chapter);
		m.setProgressPosition(at);
		marks.insert(m);
	}

	/** J12/J28: a local TXT is split into UTF-8 chapters whatever its charset; without titles, in parts at line ends. */
	@Test
	public void localTxtSplitsIntoChapters() throws Exception {
		new DBOpneHelper(app).creatSQLiteDb();
		// GBK with chapter titles and a few lines before the first
		File gbk = new File(StorageUtils.FILE_ROOT, "雾港.txt");
		// The text before the first title becomes chapter 1 on its own. Titles leave the chapter
		// text and become catalogue names, and CRLF comes out as LF. This gives 3 chapters, with
		// dirs[1] named "第一章 灯塔" and dirs[2] having chapter id "3".
		Files.write(gbk.toPath(), "楔子：雾。\r\n第一章 灯塔\r\n海上起了雾。\r\n第２回 归航\r\n船回来了。\r\n".getBytes("GBK"));
		FileUtils.readFileByLines(app, gbk.getPath());
		// The book id is the MD5 of the file path, and it names the book's folder under
		// LOCAL_FILE_ROOT.
		String id = Md5Util.getMD5Str(gbk.getPath());
		assertEquals("楔子：雾。\n", chapter(id, 1));
		assertEquals("海上起了雾。\n", chapter(id, 2));
		assertEquals("船回来了。\n", chapter(id, 3));
		BookDir[] dirs = catalogue(id);
		assertEquals(3, dirs.length);
		assertEquals("第一章 灯塔", dirs[1].getName());
		assertEquals("3", dirs[2].getChapterid());
		ReaderRecord record = new DaoColumn<ReaderRecord>(app, ReaderRecord.class).queryReaderRecord(id);
		assertEquals(3, record.getMaxChapterIndex());
		assertTrue(record.isLocal());
		assertEquals("雾港", record.getBookName());

		// UTF-8 with a BOM and no titles: parts of 8000 characters or more, cut after a line
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 500; i++) {
			// Each line is 27 characters plus its digits, so 500 lines make 13500 + 1390 = 14890
			// characters, enough for more than one 8000-character part.
			text.append("第").append(i).append("行，风吹过山谷，溪水绕过石头，一直流到很远的地方。\n");
		}
		File plain = new File(StorageUtils.FILE_ROOT, "溪.txt");
		// The BOM is written to the file but left out of text, so the final join only matches if
		// the import strips it.
		Files.write(plain.toPath(), ("\uFEFF" + text).getBytes("UTF-8"));
		FileUtils.readFileByLines(app, plain.getPath());
		id = Md5Util.getMD5Str(plain.getPath());
		dirs = catalogue(id);
		assertTrue(dirs.length > 1);
		StringBuilder joined = new StringBuilder();
		for (int n = 1; n <= dirs.length; n++) {
			String part = chapter(id, n);
			assertTrue(part.endsWith("\n"));
			// Every part except the last must have reached 8000 characters before it was cut.
			assertTrue(n == dirs.length || part.length() >= 8000);
			joined.append(part);
		}
		// The joined parts must equal the text, so no line is lost or repeated at a cut.
		assertEquals(text.toString(), joined.toString());
	}

	private static String chapter(String bookId, int n) throws Exception {
		// Chapter files are numbered from 1, named n.kz, and read back as UTF-8.
		return new String(Files.readAllBytes(new File(StorageUtils.LOCAL_FILE_ROOT + bookId + "/" + n + ".kz").toPath()), "UTF-8");
	}

	private static BookDir[] catalogue(String bookId) throws Exception {
		// The catalogue is a JSON array that Gson maps onto BookDir objects.
		return new Gson().fromJson(new String(Files.readAllBytes(
				new File(StorageUtils.LOCAL_FILE_ROOT + bookId + "/bookinfoall.txt").toPath()), "UTF-8"), BookDir[].class);
	}

	/** J20/J24: a download the server refuses is reported failed (type 9) and leaves no archive to unpack. */
	@Test
	public void failedDownloadLeavesNothing() throws Exception {
		// A URL the test server refuses, with the book id as a query parameter.
		String url = "http://reader.example/android/book/downloadfeenew.jsp.missing?bookId=10001";
		String name = "10001chapter_down1_userId---1";
		Intent start = new Intent(DownService.START_ACTION).setPackage(app.getPackageName())
				.putExtra("url", url).putExtra("path", StorageUtils.ONLINE_FILE_ROOT).putExtra("fileName", name);
		Robolectric.buildService(DownService.class, start).create().startCommand(0, 1);
		Intent end = null;
		// Polls at most 20 times, 250 ms of looper time each, and scans every broadcast sent so
		// far for the DOWNLOAD_ACTION carrying this URL.
		for (int i = 0; i < 20 && end == null; i++) {
			Host.idle(250);
			for (Intent sent : shadowOf(app).getBroadcastIntents()) {
				if (DownloadManager.DOWNLOAD_ACTION.equals(sent.getAction()) && url.equals(sent.getStringExtra("url"))) {
					end = sent;
				}
			}
		}
		assertNotNull(end);
		// Type 9 is the failure report; -1 is the default, so a missing extra also fails the test.
		assertEquals(9, end.getIntExtra("type", -1));
		// Neither the downloaded archive nor an unpacked first chapter may remain.
		assertFalse(new File(StorageUtils.ONLINE_FILE_ROOT, name).exists());
		assertFalse(new File(StorageUtils.ONLINE_FILE_ROOT + "10001/1.kz").exists());
	}
}
