/*
 * Test methods drive app helpers against the device's real storage, database and network, and
 * print or log what comes back instead of asserting it. Each method builds fixed inputs and calls
 * one helper: a file copy, a DAO insert or query, a chapter-list save, a download rename or a
 * properties write. The class keeps no state of its own, so outcomes depend on what already exists
 * under the StorageUtils paths and external storage. Order matters only where one method writes
 * data another reads, such as the "0006-1" chapter list.
 */
package com.renroro.app.reader.utils;

import android.os.Environment;
import android.test.AndroidTestCase;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.dao.DaoColumn;
import com.renroro.app.reader.dao.beans.BookDir;
import com.renroro.app.reader.dao.beans.BookDirList;
import com.renroro.app.reader.dao.beans.BookDirTest;
import com.renroro.app.reader.dao.beans.BookMarks;
import com.renroro.app.reader.dao.beans.ReaderRecord;
import com.renroro.app.reader.model.BookFreeRead;
import com.renroro.app.reader.model.bean.BaseType;
import com.renroro.app.reader.model.bean.DownZipInfo;
import com.renroro.app.reader.net.GsonRequest;
import com.renroro.app.reader.net.RequestManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class Test extends AndroidTestCase {

	/**
	 * Copies each plain file from the old book folder into the bookshelf folder under the same
	 * name, creating the target first. The loop stops entirely at the first directory entry, so
	 * files listed after it are not copied. An IOException on one file is printed, and the loop
	 * moves on to the next.
	 */
	public void testCopy() {
		File oldFileRoot = new File(StorageUtils.FILE_OLD_ROOT + "book/");

		if (oldFileRoot.exists()) {
			File[] files = oldFileRoot.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					break;
				}

				String fileName = files[i].getName();

				File file = new File(StorageUtils.BOOKSHELF_FILE_ROOT + fileName);

				try {
					if (!file.exists()) {
						file.createNewFile();
					}
					FileUtils.copyFile(files[i], file);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * The share id and type are set on the application singleton first because the URL below reads
	 * them back from there.
	 */
	public void testAddBookShare() {
		PocketreadingApplication.mApp.weichatShareBookId = "35843054";
		PocketreadingApplication.mApp.weichatShareType = 2;

		// The positional placeholders %1$s to %5$s take, in order, the stored user id, client
		// version, manifest meta value, book id and share type.
		String reqUrl = String
				.format("http://api.example/android2/book/AddBookShare.jsp?userId=%1$s&cver=%2$s&gpid=%3$s&bookId=%4$s&sharetype=%5$s",
						StorageUtils.getUserLoginInfo(getContext(), "user_id"),
						CommonUtil.getCverInfo(getContext()),
						CommonUtil.getMetaValue(getContext(), "KONGAD_APPKEY"),
						PocketreadingApplication.mApp.weichatShareBookId,
						String.valueOf(PocketreadingApplication.mApp.weichatShareType));

		// Both callbacks do nothing with their input, so this only sends the request, queued
		// through RequestManager under the tag "addBookShare".
		GsonRequest<BaseType> rq = new GsonRequest<BaseType>(reqUrl, BaseType.class, null,
				new Response.Listener<BaseType>() {

					@Override
					public void onResponse(BaseType baseModel) {
						if ("0000".equals(baseModel.ret)) {

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				});

		RequestManager.addRequest(rq, "addBookShare");
	}

	public void testCheckApkExist() {
		String packageName = "com.tencent.mm11";
		// The install check is only logged, so this test passes whatever the result.
		boolean isResult = CommonUtil.checkApkExist(getContext(), packageName);
		LogUtil.e("Test", packageName + "----is install " + isResult);
	}

	public void testInsertBookMarks() {
		// The DAO is bound to the BookMarks class, which tells it which table and fields insert
		// writes.
		DaoColumn daoColumn = new DaoColumn(getContext(), BookMarks.class);
		BookMarks bookMarks = new BookMarks();
		bookMarks.setBookId("003");
		bookMarks.setChapter("第4章");
		bookMarks.setChapterIndex(2);
		bookMarks.setCreateTime("08-12 15:31");
		bookMarks.setProgressPosition(10002L);
		bookMarks.setSummary("hahhahahhahah ");
		daoColumn.insert(bookMarks);
	}

	public void testImageLoader() {
		ImageLoaderLocal.getLoacalBitmap("/storage/sdcard0/pocket_read/book/36105567.jpg", 100, 125);
		
	}

	public void testQueryAllBookMarks() {
		DaoColumn daoColumn = new DaoColumn(getContext(), BookMarks.class);
		// This queries book id "00005", while testInsertBookMarks writes "003", so the output
		// depends on bookmarks stored earlier.
		List<BookMarks> bookMarkses = daoColumn.queryAllBookMarks("00005");
		for (BookMarks bookMarks : bookMarkses) {
			System.out.println(bookMarks.toString());
		}
	}

	public void testIsBookMarkExist() {
		DaoColumn daoColumn = new DaoColumn(getContext(), BookMarks.class);
		// The lookup key is book id, chapter index and position; testInsertBookMarks stored
		// position 10002L, and this checks 100002L.
		if (daoColumn.isBookMarkExist("003", 2, 100002L)) {
			System.out.println("该书签已存在");
		} else {
			System.out.println("该书签不存在");
		}

	}

	public void testAddBookDirTest() {

		List<BookDirTest> bookDirList = new ArrayList<BookDirTest>();

		long p = 0;

		for (int i = 0; i < 2000; i++) {
			// Positions advance by 4111 per entry: the first is 4111 and the 2000th is 2000 × 4111
			// = 8,222,000.
			p += 4111;
			BookDirTest bookDir = new BookDirTest();
			bookDir.setP(p);
			bookDir.setPrice(10.12);
			bookDirList.add(bookDir);
		}
		Gson gson = new Gson();
		BookInfoUtils.saveChapterList2Txt(gson.toJson(bookDirList), "0006");

	}

	/**
	 * Unlike testAddBookDirTest, which serializes a bare list, this wraps the same 2000 stepped
	 * positions in a BookDirList with verCode 1, so the saved JSON carries a version field.
	 */
	public void testAddBookDir() {

		BookDirList bookDirList = new BookDirList();
		List<BookDir> dirList = new ArrayList<BookDir>();

		long p = 0;
		for (int i = 0; i < 2000; i++) {
			p += 4111;
			BookDir bookDir = new BookDir();
			bookDir.setChapterid("200125");
			bookDir.setName("第二章 空中阅读");
			bookDir.setPosition(p);
			bookDir.setPrice(10.12);

			dirList.add(bookDir);
		}
		bookDirList.setVerCode(1);
		bookDirList.setChapterList(dirList);
		Gson gson = new Gson();
		BookInfoUtils.saveChapterList2Txt(gson.toJson(bookDirList), "0006-1");

	}

	/**
	 * Because the name lacks the "test" prefix, JUnit 3 does not run this method on its own. It
	 * reads the bookinfo.txt file under the "0006-1" folder as UTF-8 and prints each parsed
	 * chapter.
	 */
	public void getAddBookDir() {
		File bookDirFile = new File(StorageUtils.ONLINE_FILE_ROOT + "/0006-1/" + "bookinfo.txt");
		String content = "";
		if (bookDirFile.exists()) {
			try {
				content = new String(FileUtils.getFileBytes(bookDirFile),
						"UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			}
			BookDirList bookDirList = BookDirList.parseJson2Obj(content);
			// Both null checks cover a parse that yields no object or an object without a chapter
			// list; either way, nothing is printed.
			if (bookDirList != null && bookDirList.getChapterList() != null) {
				System.out.println("bookDirList.getChapterList().size():::"
						+ bookDirList.getChapterList().size());
				for (BookDir bookDir : bookDirList.getChapterList()) {
					System.out.println(bookDir.toString());
				}
			}

		}

	}

	public void testCutFile() {
		String fileName = Environment.getExternalStorageDirectory()
				+ "/新建文件夹/新建文本文档.txt";

		FileUtils.cutFile(getContext(), fileName);
	}

	public void testGetTxtType() {
		String fileName = Environment.getExternalStorageDirectory().getPath() + "/31982019.kz";
		CommonUtil.getInstance().getTxtType(getContext(), fileName);
	}

	public void testCheckBookOsType() {
		String fileName = Environment.getExternalStorageDirectory().getPath() + "/3.txt";
		int result = FileUtils.checkFileOsType(fileName);
		LogUtil.e("Test", "result" + ":" + result);
	}

	/**
	 * Each extraction folder is removed if present and then recreated before unzipping, but only
	 * the first archive is extracted.
	 */
	public void testUpzipFile() {
		String fileName1 = Environment.getExternalStorageDirectory().getPath() + "/1.gz";
		String extractPath1 = Environment.getExternalStorageDirectory().getPath() + "/1";

		String fileName2 = Environment.getExternalStorageDirectory().getPath() + "/2.gz";
		String extractPath2 = Environment.getExternalStorageDirectory().getPath() + "/2";

		File ff = new File(extractPath1);
		if (ff.exists()) {
			ff.delete();
		}
		ff.mkdirs();

		File ff2 = new File(extractPath2);
		if (ff2.exists()) {
			ff2.delete();
		}

		ff2.mkdirs();

		try {
			CompressUtil.upzipFile(fileName1, extractPath1);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void testGetFirstChapterFileName() {
		String bookId = "35024184";
		BookFreeRead bookFreeRead = new BookFreeRead();

		String fileName = bookFreeRead.getFirstChapterFileName(bookId);

		LogUtil.e("Test-testGetFirstChapterFileName", "fileName:" + fileName);
	}

	/**
	 * Inserts a reading record and then queries it back by the same book id, printing it only if
	 * the query finds a row.
	 */
	public void testReaderRecord() {
		DaoColumn columnReader = new DaoColumn(getContext(), ReaderRecord.class);
		ReaderRecord readerRecord = new ReaderRecord();
		readerRecord.setBookId("35492446");

		readerRecord.setBookName("绝世武神");

		readerRecord.setAuthor("中国大兵");

		readerRecord.setChapterIndex(1);

		readerRecord.setMaxChapterIndex(600);

		readerRecord.setSend(true);

		readerRecord.setChapTotalBuy(false);

		readerRecord.setReadTime(System.currentTimeMillis());
		columnReader.insert(readerRecord);

		ReaderRecord record = columnReader.queryReaderRecord(readerRecord.getBookId());
		if (record != null) {
			System.out.println(record.toString());
		}
	}

	public void testDownZipInfo() {

		String down = "";
		List<DownZipInfo.DownZip> zipList = new ArrayList<DownZipInfo.DownZip>();
		// For i = 1 the chapter file name becomes "35492459.kz" and down gains "35492459_1#"; the
		// loop stops at 175.
		for (int i = 1; i < 176; i++) {
			DownZipInfo.DownZip zip = new DownZipInfo.DownZip();
			zip.setChapterFileName(35492458 + i + ".kz");
			zip.setChapterIndex(i + ".kz");
			zip.setDownStatus("success");
			zipList.add(zip);
			down += (35492458 + i) + "_" + i + "#";

		}

		// split drops the trailing empty piece after the last "#", and the isEmpty check skips any
		// empty piece that remains.
		String[] downInfos = down.split("#");
		for (int i = 0; i < downInfos.length; i++) {
			if (!TextUtils.isEmpty(downInfos[i])) {
				// Each piece splits into the numeric file id and the chapter index, so 35492459.kz
				// in folder 35492446 is renamed to 1.kz.
				String[] aa = downInfos[i].split("_");
				String preFileName = aa[0];
				String lastFileName = aa[1];
				File file = new File(StorageUtils.ONLINE_FILE_ROOT + "35492446/"
						+ preFileName + ".kz");
				// renameTo returns false on failure, in which case the original is kept.
				if (file.exists()) {
					file.renameTo(new File(StorageUtils.ONLINE_FILE_ROOT + "35492446/"
							+ lastFileName + ".kz"));

				}
			}

		}
	}

	public void testReadLine() {
		long start = System.currentTimeMillis();

		String urlStr = Environment.getExternalStorageDirectory().getAbsolutePath() + "/大主宰.txt";

		FileUtils.readFileByLines((PocketreadingApplication) getContext().getApplicationContext(), urlStr);

		// Integer division truncates to whole seconds, so a run of 2500 ms logs 2.
		long timeUse = (System.currentTimeMillis() - start) / 1000;
		LogUtil.e("testReadLine", "testReadLine" + "---durtion:" + timeUse);
	}

	/**
	 * Writes the book's name, author, max chapter, remark and description to a properties file
	 * named after the book id, replacing any existing file.
	 */
	public void testSaveBookInfo() {
		String curBookId = "100000006";
		String bookname = "名门禁宠";
		String bookAuthor = "罗衣对雪";
		String bookMaxChapter = "183";
		String bookRemark = "3";

		String bookDes = "";
		String fileName = StorageUtils.ONLINE_FILE_ROOT + curBookId + ".properties";

		File file = new File(fileName);
		if (file.exists()) {
			file.delete();
		}

		Properties prop = new Properties();
		prop.setProperty("bookname", bookname);
		prop.setProperty("bookAuthor", bookAuthor);
		prop.setProperty("bookMaxChapter", bookMaxChapter);
		prop.setProperty("bookRemark", bookRemark);
		prop.setProperty("bookDes", bookDes);

		FileOutputStream fos;
		try {
			fos = new FileOutputStream(fileName);
			// store writes the given comment line and a timestamp line before the key=value pairs.
			prop.store(fos, "bookinfo file");
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
