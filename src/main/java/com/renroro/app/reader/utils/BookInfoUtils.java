/*
 * Reads chapter names from, and writes chapter lists to, the per-book folder under
 * ONLINE_FILE_ROOT. Constant.CHAPTER_CHARTSET is used both for decoding and for encoding.
 */
package com.renroro.app.reader.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.renroro.app.reader.constants.Constant;

import java.io.File;
import java.nio.charset.Charset;

/**
 * 书籍目录工具
 */
public class BookInfoUtils {

	/**
	 * 书籍的章节名列表（取自 ONLINE_FILE_ROOT/bookId/bookinfoall.txt 的 "n"），目录不存在时返回 null
	 */
	public static String[] getChapterNameList(String bookId) {
		File file = new File(StorageUtils.ONLINE_FILE_ROOT + bookId + "/" + Constant.CHAPTER_ALL_FILENAME);
		if (!file.exists()) {
			return null;
		}
		JsonArray array;
		try {
			// Unreadable bytes, or JSON that is not an array, end in the catch and give null, the
			// same as a missing file.
			array = JsonParser.parseString(new String(FileUtils.getFileBytes(file), Constant.CHAPTER_CHARTSET))
					.getAsJsonArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// 目录末尾多一个逗号时最后一项为 null，不计入
		int size = array.size();
		if (size > 0 && array.get(size - 1).isJsonNull()) {
			size--;
		}
		String[] names = new String[size];
		for (int i = 0; i < size; i++) {
			JsonElement name = array.get(i).getAsJsonObject().get("n");
			// A missing or null "n" becomes "". For [{"n":"A"},{},null] the trailing null is
			// dropped and the result is ["A", ""].
			names[i] = name == null || name.isJsonNull() ? "" : name.getAsString();
		}
		return names;
	}

	/**
	 * 把章节目录 json 保存到 ONLINE_FILE_ROOT/bookId/bookinfo.txt
	 */
	public static void saveChapterList2Txt(String json, String bookId) {
		File dir = new File(StorageUtils.ONLINE_FILE_ROOT + bookId + "/");
		FileUtils.writeFile(new File(dir, Constant.CHAPTER_FILENAME),
				json.getBytes(Charset.forName(Constant.CHAPTER_CHARTSET)));
	}
}
