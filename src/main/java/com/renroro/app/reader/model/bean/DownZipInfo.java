/*
 * Holds per-chapter file details for a downloaded chapter archive. DownZip exposes only setters,
 * so nothing in these types reads the values back.
 */
package com.renroro.app.reader.model.bean;

/**
 * 章节压缩包中的文件信息
 */
public class DownZipInfo {

	/** 一个章节文件：原文件名、章节序号文件名、下载状态 **/
	public static class DownZip {

		private String chapterFileName;
		/**
		 * Chapter index and download status are kept as strings, not numbers.
		 */
		private String chapterIndex;
		private String downStatus;

		public void setChapterFileName(String chapterFileName) {
			this.chapterFileName = chapterFileName;
		}

		public void setChapterIndex(String chapterIndex) {
			this.chapterIndex = chapterIndex;
		}

		public void setDownStatus(String downStatus) {
			this.downStatus = downStatus;
		}
	}
}
