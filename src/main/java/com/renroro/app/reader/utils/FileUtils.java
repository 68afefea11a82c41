/*
 * File helpers for the reader: reading and writing whole files, copying streams, guessing a text
 * file's charset and line endings, resolving image paths from Uris, and splitting a local txt book
 * into chapter files plus a JSON catalogue. Reads go through getFileBytes, which loads the whole
 * file into memory and turns a failure into an empty array. Writes go through writeFile, which
 * creates parent directories and only prints failures. splitLocalBook ties these together: it
 * reads the bytes, picks a charset with charsetOf, cuts the text by title lines or by size, then
 * writes n.kz files and the catalogue.
 */
package com.renroro.app.reader.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.constants.Constant;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 文件操作工具
 */
public class FileUtils {

	private static final String TAG = "FileUtils";

	/** 本地书的章节标题行，如 "第一章 ..."、"第12回" **/
	private static final Pattern CHAPTER_TITLE = Pattern
			.compile("^\\s*第[0-9０-９零〇一二三四五六七八九十百千万两]+[章节回卷集部篇].{0,30}$");

	/** 没有章节标题的本地书按这个字数分章 **/
	private static final int PART_SIZE = 8000;

	/**
	 * 读取文件中保存的整数，读不到时返回 0
	 */
	public static int getFileInt(File file) {
		try {
			// The bytes are read as UTF-8 and trimmed, so "42\n" gives 42. A missing file gives an
			// empty array and an empty string, which fails to parse and lands in the catch, as
			// does any non-numeric text, so both give 0.
			return Integer.parseInt(new String(getFileBytes(file), "UTF-8").trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 把整数写入文件 path（覆盖原内容）
	 */
	public static void getFileFromBytes(int value, String path, Context context) {
		// Stores the decimal text of value, so 42 becomes the two bytes "42", replacing any
		// earlier content; getFileInt reads it back.
		writeFile(new File(path), String.valueOf(value).getBytes());
	}

	/**
	 * 复制文件
	 */
	public static void copyFile(File sourceFile, File targetFile) {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(sourceFile);
			out = new FileOutputStream(targetFile);
			// copyStream leaves both streams open, so they are closed in the finally whether or
			// not the copy succeeded; a failure is only printed and the target may be left partly
			// written.
			copyStream(in, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/**
	 * 读取文件全部内容，读取失败时返回空数组
	 */
	public static byte[] getFileBytes(File file) {
		InputStream in = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			in = new FileInputStream(file);
			copyStream(in, out);
		} catch (IOException e) {
			e.printStackTrace();
			// Any read failure, including a missing file, gives an empty array rather than partial
			// content, so callers such as getFileInt and charsetOf see zero bytes.
			return new byte[0];
		} finally {
			closeQuietly(in);
		}
		return out.toByteArray();
	}

	/**
	 * 打开本地 txt：按章拆分到 LOCAL_FILE_ROOT/md5(path)/，并写入阅读记录（本地书）
	 */
	public static void readFileByLines(Context context, String path) {
		int chapterCount = splitLocalBook(path);
		// Zero chapters means the file was missing or unreadable, or held only blank text with no
		// title lines; in that case no book record is inserted.
		if (chapterCount == 0) {
			return;
		}
		String name = new File(path).getName();
		// Strips the extension only when the dot is not the first character: "book.txt" becomes
		// "book", but ".txt" stays as it is.
		if (name.lastIndexOf(".") > 0) {
			name = name.substring(0, name.lastIndexOf("."));
		}
		((PocketreadingApplication) context.getApplicationContext()).insertBook(Md5Util.getMD5Str(path), name,
				"", 1, chapterCount, false, "", true, "");
	}

	/**
	 * 把本地 txt 按章拆分到 LOCAL_FILE_ROOT/md5(path)/
	 */
	public static void cutFile(Context context, String path) {
		// Does the same split as readFileByLines but inserts no book record, and the chapter count
		// is dropped.
		splitLocalBook(path);
	}

	/**
	 * 按章拆分：第 n 章写入 n.kz（UTF-8），目录写入 bookinfoall.txt（{n, c, p, pr}），返回章数
	 */
	private static int splitLocalBook(String path) {
		File file = new File(path);
		if (!file.exists()) {
			LogUtil.e(TAG, "file not exists: " + path);
			return 0;
		}
		// The whole file is loaded once so the same bytes can be sniffed for a charset and then
		// decoded.
		byte[] bytes = getFileBytes(file);
		List<String> names = new ArrayList<String>();
		List<String> contents = new ArrayList<String>();
		boolean hasTitle = false;
		StringBuilder sb = new StringBuilder();
		// Text before the first title line becomes a chapter under this preface name.
		String name = "前言";
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bytes),
					charsetOf(bytes)));
			String line;
			boolean firstLine = true;
			while ((line = reader.readLine()) != null) {
				// Java's UTF-8 decoder keeps a BOM as U+FEFF, so it is stripped here; otherwise a
				// title on the first line would fail to match.
				if (firstLine && line.startsWith("\uFEFF")) {
					line = line.substring(1);
				}
				firstLine = false;
				// A title line closes the current chapter and starts a new one named by the
				// trimmed title; the title line itself is not written into any chapter's content.
				if (CHAPTER_TITLE.matcher(line).matches()) {
					// Blank text before a title, for example in a file that starts with a title,
					// does not produce an empty preface chapter.
					if (sb.toString().trim().length() > 0) {
						names.add(name);
						contents.add(sb.toString());
					}
					hasTitle = true;
					name = line.trim();
					sb.setLength(0);
				} else {
					sb.append(line).append("\n");
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
		// Adds the last chapter. Once a title has been seen it is added even with an empty body,
		// so a trailing title still gets a chapter; without titles, only non-blank text counts.
		if (hasTitle || sb.toString().trim().length() > 0) {
			names.add(name);
			contents.add(sb.toString());
		}
		// Without titles, the single chunk is cut into parts of at least PART_SIZE chars, each
		// extended to the next line end. For example, with 20000 chars and newlines at 8100 and
		// 16500, the parts are [0,8101), [8101,16501) and [16501,20000).
		if (!hasTitle && contents.size() == 1) {
			// 没有章节标题：按字数在行尾处分章
			String text = contents.get(0);
			names.clear();
			contents.clear();
			int start = 0;
			while (start < text.length()) {
				int end = Math.min(start + PART_SIZE, text.length());
				int lineEnd = text.indexOf('\n', end);
				// With no newline after end, the rest of the text goes into this part.
				end = lineEnd == -1 ? text.length() : lineEnd + 1;
				names.add("第" + (names.size() + 1) + "部分");
				contents.add(text.substring(start, end));
				start = end;
			}
		}
		// The directory is keyed by the MD5 of the source path, so splitting the same path again
		// overwrites the same files.
		String dir = StorageUtils.LOCAL_FILE_ROOT + Md5Util.getMD5Str(path) + "/";
		new File(dir).mkdirs();
		List<Map<String, Object>> catalogue = new ArrayList<Map<String, Object>>();
		long position = 0;
		for (int i = 0; i < contents.size(); i++) {
			String index = String.valueOf(i + 1);
			// Chapters are always written as UTF-8, whatever the source charset was.
			byte[] chapter = contents.get(i).getBytes(Charset.forName("UTF-8"));
			writeFile(new File(dir + index + ".kz"), chapter);
			// p is the running UTF-8 byte total including this chapter, that is its end offset:
			// chapters of 300 and 500 bytes get p values of 300 and 800.
			position += chapter.length;
			Map<String, Object> dirItem = new LinkedHashMap<String, Object>();
			dirItem.put("n", names.get(i));
			// c is the 1-based index that is also the file name, so chapter 2 is stored in "2.kz".
			dirItem.put("c", index);
			dirItem.put("p", position);
			dirItem.put("pr", 0.0);
			catalogue.add(dirItem);
		}
		// LinkedHashMap keeps the JSON keys in the order n, c, p, pr.
		writeFile(new File(dir + Constant.CHAPTER_ALL_FILENAME),
				new Gson().toJson(catalogue).getBytes(Charset.forName("UTF-8")));
		return contents.size();
	}

	/**
	 * 文本文件的编码：按 BOM 判断，没有 BOM 时能按 UTF-8 解码即为 UTF-8，否则为 GBK
	 */
	public static String getCharset(File file) {
		return charsetOf(getFileBytes(file));
	}

	private static String charsetOf(byte[] bytes) {
		// BOMs decide first: EF BB BF means UTF-8, FF FE means UTF-16LE, and FE FF means UTF-16BE.
		if (bytes.length >= 3 && (bytes[0] & 0xff) == 0xef && (bytes[1] & 0xff) == 0xbb && (bytes[2] & 0xff) == 0xbf) {
			return "UTF-8";
		}
		if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xfe) {
			return "UTF-16LE";
		}
		if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xfe && (bytes[1] & 0xff) == 0xff) {
			return "UTF-16BE";
		}
		try {
			// REPORT makes any invalid byte sequence throw instead of being replaced, so only
			// fully valid UTF-8 is accepted; pure ASCII and empty input both count as UTF-8.
			Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes));
			return "UTF-8";
		} catch (CharacterCodingException e) {
			// Falls back to Constant.CONTENT_CHARTSET for bytes that are not valid UTF-8.
			return Constant.CONTENT_CHARTSET;
		}
	}

	/**
	 * 文本的换行格式：1 Windows（\r\n），2 Unix（\n），3 Mac（\r），0 没有换行
	 */
	public static int checkFileOsType(String fileName) {
		byte[] bytes = getFileBytes(new File(fileName));
		for (int i = 0; i < bytes.length; i++) {
			// Only the first line break decides the result: "\r\n" gives 1, and a lone "\r" (even
			// as the last byte) gives 3. An empty or missing file gives 0.
			if (bytes[i] == '\r') {
				return i + 1 < bytes.length && bytes[i + 1] == '\n' ? 1 : 3;
			}
			if (bytes[i] == '\n') {
				return 2;
			}
		}
		return 0;
	}

	/**
	 * 特殊书籍购买成功后，把内置的整本书拆成章节文件放到 ONLINE_FILE_ROOT/bookId/
	 */
	public static void downSpeicalChapter(String bookId) {
		// The whole-book file sits beside the per-book directory; if it is absent, nothing
		// happens.
		String bookFile = StorageUtils.ONLINE_FILE_ROOT + bookId + BusinessUtil.book_down_suffix;
		if (new File(bookFile).exists()) {
			StorageUtils.creatBookCatalogue(bookId, bookFile);
		}
	}

	/**
	 * 非标准 Uri（file://）的绝对路径，不是时返回 null
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		// Only the file scheme is handled here; content Uris return null and are resolved by
		// getAbsoluteImagePath instead.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * 通过媒体库查询图片的绝对路径，查不到时返回 null
	 */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		String imagePath = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		// A null cursor, a missing column or an empty result all leave imagePath as null; any
		// non-null cursor is closed.
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (columnIndex != -1 && cursor.moveToFirst()) {
				imagePath = cursor.getString(columnIndex);
			}
			cursor.close();
		}
		return imagePath;
	}

	/**
	 * 文件扩展名（不含点），没有时返回 ""
	 */
	public static String getFileFormat(String fileName) {
		if (fileName == null || fileName.lastIndexOf('.') == -1) {
			return "";
		}
		// Uses the last dot, so "a.b.txt" gives "txt" and "name." gives "".
		return fileName.substring(fileName.lastIndexOf('.') + 1);
	}

	/**
	 * 写入文件（先建好所在目录），失败时只打印
	 */
	static void writeFile(File file, byte[] data) {
		FileOutputStream out = null;
		try {
			// A bare relative name has no parent, so mkdirs is skipped.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			// FileOutputStream truncates any existing file, so data replaces the old content.
			out = new FileOutputStream(file);
			out.write(data);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(out);
		}
	}

	/**
	 * 把 in 的全部内容写入 out（两者都不关闭）
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		// Reads 8 KB blocks until end of stream; neither stream is flushed or closed here, since
		// the caller owns them.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		// Accepts null so finally blocks can pass streams that never opened; errors on close are
		// ignored.
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
