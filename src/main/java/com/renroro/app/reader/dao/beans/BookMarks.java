/*
 * ORMLite entity for one bookmark. DaoColumn finds marks by bookId, chapterIndex and
 * progressPosition and deletes them by the same three values, so in practice those fields identify
 * a mark rather than the generated id.
 */
package com.renroro.app.reader.dao.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 书签表：一本书的某章某位置一条
 */
@DatabaseTable(tableName = "book_marks")
public class BookMarks {

	/**
	 * generatedId makes the database assign id on create; the bean has no getter for it.
	 */
	@DatabaseField(columnName = "id", generatedId = true)
	private int id;
	@DatabaseField(columnName = "bookId")
	private String bookId;
	/** 章节名 **/
	@DatabaseField(columnName = "chapter")
	private String chapter;
	@DatabaseField(columnName = "chapterIndex")
	private int chapterIndex;
	/**
	 * createTime is stored as text, so ordering by it sorts strings, not times.
	 */
	@DatabaseField(columnName = "createTime")
	private String createTime;
	/** 书签所在页在章节中的起始位置 **/
	@DatabaseField(columnName = "progressPosition")
	private long progressPosition;
	@DatabaseField(columnName = "summary")
	private String summary;

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getChapter() {
		return chapter;
	}

	public void setChapter(String chapter) {
		this.chapter = chapter;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public long getProgressPosition() {
		return progressPosition;
	}

	public void setProgressPosition(long progressPosition) {
		this.progressPosition = progressPosition;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
