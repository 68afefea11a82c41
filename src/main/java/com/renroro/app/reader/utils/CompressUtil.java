package com.renroro.app.reader.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the chapter and catalogue archives (ZIPs of flat entries) and renames chapter files.
 */
public class CompressUtil {

	/**
	 * Unpacks every file entry of the ZIP zipFileName into the directory folderPath, which is
	 * created when missing. Entries are flat: only the last part of an entry name is used.
	 */
	public static void upzipFile(String zipFileName, String folderPath) throws IOException {
		File folder = new File(folderPath);
		folder.mkdirs();
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileName));
		try {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				if (entry.isDirectory()) {
					continue;
				}
				// Only the last part of the entry name is kept, so "a/b.txt" is written as
				// folder/b.txt. Entries with the same last name overwrite each other in entry
				// order.
				OutputStream out = new FileOutputStream(new File(folder, new File(entry.getName()).getName()));
				try {
					// ZipInputStream reads only to the end of the current entry, so the loop's
					// stream stays usable for getNextEntry.
					FileUtils.copyStream(in, out);
				} finally {
					out.close();
				}
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Renames the chapter files of a book from their chapter id to their index. downloadInfo is
	 * the text of the downinfo file: records "chapterId_index" separated by '#'.
	 */
	public static void changeFileName2Index(String bookId, String downloadInfo) {
		// An empty record, such as one after a trailing '#', splits to one element and is skipped
		// below.
		String[] downInfos = downloadInfo.split("#");
		for (int i = 0; i < downInfos.length; i++) {
			String[] names = downInfos[i].trim().split("_");
			// The record "12_3" renames 12 plus the suffix to 3 plus the suffix. A record that
			// names the same id and index is left alone.
			if (names.length < 2 || names[0].equals(names[1])) {
				continue;
			}
			File file = new File(StorageUtils.ONLINE_FILE_ROOT + bookId + "/" + names[0]
					+ BusinessUtil.book_down_suffix);
			if (file.exists()) {
				file.renameTo(new File(StorageUtils.ONLINE_FILE_ROOT + bookId + "/" + names[1]
						+ BusinessUtil.book_down_suffix));
			}
		}
	}
}
