/*
 * ORMLite entity for the reading record of one book, keyed by bookId, so each book has at most one
 * row. DaoColumn.queryReaderRecord fetches the record by that key. DaoColumn.updateReaderRecord
 * writes it back with update, which only changes an existing row, so a first record has to be
 * inserted. progressStr, readTime and send have setters but no getters.
 */
package com.renroro.app.reader.dao.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 阅读记录表，bookId 为主键；chapterIndex 从 1 开始
 */
@DatabaseTable(tableName = "reader_record")
public class ReaderRecord {

	@DatabaseField(columnName = "bookId", id = true)
	private String bookId;
	@DatabaseField(columnName = "bookName")
	private String bookName;
	@DatabaseField(columnName = "author")
	private String author;
	/**
	 * Since chapters start at 1, the int default of 0 marks a record whose chapter was never set.
	 */
	@DatabaseField(columnName = "chapterIndex")
	private int chapterIndex;
	@DatabaseField(columnName = "maxChapterIndex")
	private int maxChapterIndex;
	/** 当前页在章节中的位置 **/
	@DatabaseField(columnName = "progress")
	private int progress;
	@DatabaseField(columnName = "progressStr")
	private String progressStr;
	@DatabaseField(columnName = "readTime")
	private long readTime;
	/** 是否整本购买 **/
	@DatabaseField(columnName = "chapTotalBuy")
	private boolean chapTotalBuy;
	@DatabaseField(columnName = "bookCoverUrl")
	private String bookCoverUrl;
	@DatabaseField(columnName = "local")
	private boolean local;
	@DatabaseField(columnName = "des")
	private String des;
	@DatabaseField(columnName = "send")
	private boolean send;

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public int getMaxChapterIndex() {
		return maxChapterIndex;
	}

	public void setMaxChapterIndex(int maxChapterIndex) {
		this.maxChapterIndex = maxChapterIndex;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setProgressStr(String progressStr) {
		this.progressStr = progressStr;
	}

	public void setReadTime(long readTime) {
		this.readTime = readTime;
	}

	public boolean isChapTotalBuy() {
		return chapTotalBuy;
	}

	public void setChapTotalBuy(boolean chapTotalBuy) {
		this.chapTotalBuy = chapTotalBuy;
	}

	public String getBookCoverUrl() {
		return bookCoverUrl;
	}

	public void setBookCoverUrl(String bookCoverUrl) {
		this.bookCoverUrl = bookCoverUrl;
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public void setSend(boolean send) {
		this.send = send;
	}
}
