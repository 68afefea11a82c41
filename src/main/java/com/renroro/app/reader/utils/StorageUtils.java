/*
 * Holds the external-storage directory paths of the reader, small accessors for its login, splash
 * and message preference files, and file helpers: reading a stream into a string, recursive
 * deletion, copying asset files, and splitting a bundled book into numbered chapter files plus a
 * JSON catalogue. Every path constant is built at class load from the storage root, so all are
 * absolute and end in "/". creatBookCatalogue reads the book through file2String and writes under
 * ONLINE_FILE_ROOT.
 */
package com.renroro.app.reader.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 存储目录与本地存储工具。每个目录都在外部存储下并以 "/" 结尾
 */
public class StorageUtils {

	/**
	 * Resolved once when the class loads; every path constant below is concatenated from this
	 * value.
	 */
	private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();

	/** 应用根目录 **/
	public static String FILE_ROOT = SDCARD_ROOT + "/pocket_read/";
	/** 书架：数据库、封面等 **/
	public static String BOOKSHELF_FILE_ROOT = FILE_ROOT + "book/";
	/** 在线书籍章节 **/
	public static String ONLINE_FILE_ROOT = FILE_ROOT + "online/";
	/** 导入的本地书缓存 **/
	public static String LOCAL_ROOT = FILE_ROOT + "local/";
	/** 本地书按章拆分后的文件 **/
	public static String LOCAL_FILE_ROOT = FILE_ROOT + "localbook/";
	/** 字体 **/
	public static String FONT_ROOT = FILE_ROOT + "font/";
	/** 错误日志 **/
	public static String LOG_ROOT = FILE_ROOT + "log/";
	/** 图片缓存 **/
	public static String IMG_FILE_ROOT = FILE_ROOT + "img/";
	/** 升级包下载 **/
	public static String APK_DOWNLOAD_ROOT = FILE_ROOT + "apk/";
	/** 旧版本的应用根目录 **/
	public static String FILE_OLD_ROOT = SDCARD_ROOT + "/pocketread/";

	/** 登录用户信息的 SharedPreferences 文件名（MODE_PRIVATE） **/
	public static final String USER_LOGIN_INFO = "user_login_info";
	/**
	 * Private preference files: splash data is only read here, message flags are both written and
	 * read here.
	 */
	private static final String SPL_IMG_INFO = "spl_img_info";
	private static final String MSG_INFO = "msg_info";

	/**
	 * 是否有可用的外部存储
	 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 创建应用根目录
	 */
	public static void mkdir() {
		File file = new File(FILE_ROOT);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * 创建目录（含上级目录）
	 */
	public static void mkdir(String path) throws IOException {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * 读取登录用户信息（user_id、user_name、user_key、user_phoneNumber、nickname、maincurrency、subcurrency…），未保存时返回 null
	 */
	public static String getUserLoginInfo(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(USER_LOGIN_INFO, Context.MODE_PRIVATE);
		// Null, not "", marks a key that was never saved, unlike the splash accessor.
		return preferences.getString(key, null);
	}

	/**
	 * 读取开机画面信息，未保存时返回 ""
	 */
	public static String getSpl_imgInfo(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(SPL_IMG_INFO, Context.MODE_PRIVATE);
		return preferences.getString(key, "");
	}

	/**
	 * 保存是否有新消息
	 */
	public static void setHasMsgInfo(Context context, String key, boolean hasMsg) {
		SharedPreferences preferences = context.getSharedPreferences(MSG_INFO, Context.MODE_PRIVATE);
		preferences.edit().putBoolean(key, hasMsg).commit();
	}

	/**
	 * 是否有新消息
	 */
	public static boolean getHasMsgInfo(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(MSG_INFO, Context.MODE_PRIVATE);
		return preferences.getBoolean(key, false);
	}

	/**
	 * 按给定编码把流读成字符串
	 */
	public static String file2String(InputStream is, String charset) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// The whole stream is buffered before decoding, so the charset always sees complete
			// byte sequences.
			FileUtils.copyStream(is, out);
			is.close();
			return out.toString(charset);
		} catch (IOException e) {
			// A read error, or a charset name the platform lacks (UnsupportedEncodingException is
			// an IOException), is logged and gives null.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 从 url 中取文件名（最后一个 "/" 之后的部分）
	 */
	public static String getFileNameFromUrl(String url) {
		// With no "/" lastIndexOf is -1 and the whole string is returned; "a/b/c.ttf" gives
		// "c.ttf", and a trailing "/" gives "".
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/**
	 * 清空目录：删除其中所有文件和子目录，目录本身保留
	 */
	public static void deleteFile(File file) {
		// listFiles is null for a plain file or an unreadable directory, and then nothing is
		// removed.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
	}

	/**
	 * 删除文件或整个目录
	 */
	public static void delete(File file) {
		// A directory is emptied first because File.delete removes only empty directories; delete
		// and deleteFile recurse into each other down the tree.
		if (file.isDirectory()) {
			deleteFile(file);
		}
		file.delete();
	}

	/**
	 * 把 assets 中 assetDir 目录下的文件复制到 destDir
	 */
	public static void copyAssets(Context context, String assetDir, String destDir) {
		AssetManager assetManager = context.getAssets();
		String[] files;
		try {
			files = assetManager.list(assetDir);
		} catch (IOException e) {
			e.printStackTrace();
			// Without a listing nothing is copied and destDir is not created.
			return;
		}
		new File(destDir).mkdirs();
		// Each entry is copied on its own: an error is logged, both streams are closed in finally,
		// and the loop moves on; existing files of the same name are overwritten.
		for (String fileName : files) {
			InputStream in = null;
			FileOutputStream out = null;
			try {
				in = assetManager.open(assetDir + "/" + fileName);
				out = new FileOutputStream(new File(destDir, fileName));
				FileUtils.copyStream(in, out);
				out.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 把内置书籍文件 bookFile 拆成 ONLINE_FILE_ROOT/bookId/ 下的章节文件和目录文件
	 */
	public static void creatBookCatalogue(String bookId, String bookFile) {
		// The book is UTF-8 text in which a line starting with "#" opens a chapter and holds its
		// title. Chapter n (from 1) is written to bookId/n.kz as its title line and its text; the
		// catalogue bookinfoall.txt lists {n title, c index, p byte offset, pr 0} per chapter.
		String dir = ONLINE_FILE_ROOT + bookId + "/";
		try {
			mkdir(dir);
			String text = file2String(new java.io.FileInputStream(bookFile),
					com.renroro.app.reader.constants.Constant.ONLINE_CHAPTER_CHARSET);
			java.util.List<com.renroro.app.reader.dao.beans.BookDir> catalogue = new java.util.ArrayList<com.renroro.app.reader.dao.beans.BookDir>();
			long position = 0;
			// Splitting at each "#" that starts a line drops the marker, and element 0, the text
			// before the first heading, is skipped. For "intro\n#One\nabc\n#Two\nxy" the chapters
			// are "One\nabc\n" and "Two\nxy".
			String[] chapters = text.split("(?m)^#");
			for (int i = 1; i < chapters.length; i++) {
				int end = chapters[i].indexOf('\n');
				// A chunk without a newline is all title and its file gets the title plus "\n";
				// trim also strips a trailing "\r" from the heading.
				String title = (end < 0 ? chapters[i] : chapters[i].substring(0, end)).trim();
				byte[] bytes = (title + (end < 0 ? "\n" : chapters[i].substring(end)))
						.getBytes(com.renroro.app.reader.constants.Constant.ONLINE_CHAPTER_CHARSET);
				FileOutputStream out = new FileOutputStream(dir + i + BusinessUtil.book_down_suffix);
				out.write(bytes);
				out.close();
				com.renroro.app.reader.dao.beans.BookDir bookDir = new com.renroro.app.reader.dao.beans.BookDir();
				bookDir.setName(title);
				bookDir.setChapterid(String.valueOf(i));
				bookDir.setPosition(position);
				bookDir.setPrice(0);
				catalogue.add(bookDir);
				// position is the running byte count of the chapter files written so far: in the
				// example chapter 1 starts at 0 and is 8 bytes, so chapter 2 starts at 8.
				position += bytes.length;
			}
			// The catalogue is written only after all chapters; an IOException part way leaves the
			// chapters already written and no catalogue.
			FileOutputStream out = new FileOutputStream(dir + BusinessUtil.CHAPTER_ALL_INFO);
			out.write(new com.google.gson.Gson().toJson(catalogue).getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
