/*
 * ORMLite entity for one book on the shelf, keyed by the string id column. Besides its name and
 * display fields, it holds the reading position (chapter index, position within the chapter and a
 * percent string) and lastReadTime, which sets the shelf order. It also holds the isUpdate flag, a
 * selection flag that is persisted like the other fields, and five spare columns. BookShelfAdapter
 * draws cells from these values, and BookShelfComparator sorts by lastReadTime with the newest
 * first.
 */
package com.renroro.app.reader.dao.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 书架表：表名和列名与 DBOpneHelper 的原始 SQL 一致
 */
@DatabaseTable(tableName = "bookshelf_column")
public class BookColumn {

	/**
	 * id is the primary key, so DaoColumn.insert on a book already on the shelf replaces that row
	 * instead of adding a second one.
	 */
	@DatabaseField(columnName = "id", id = true)
	private String id;
	@DatabaseField(columnName = "name")
	private String name;
	@DatabaseField(columnName = "typeid")
	private String typeid;
	@DatabaseField(columnName = "author")
	private String author;
	@DatabaseField(columnName = "file_format")
	private String file_format;
	/**
	 * BookShelfAdapter passes imgurl to ImageLoaderLocal.getLoacalBitmap. When imgurl is empty or
	 * no bitmap comes back, the cell shows the default cover with the name on it.
	 */
	@DatabaseField(columnName = "imgurl")
	private String imgurl;
	/** 阅读的有小数位的百分比 **/
	@DatabaseField(columnName = "progressStr")
	private String progress;
	/**
	 * Position within the chapter, stored as a long; ReaderRecord.progress holds a similar
	 * position as an int.
	 */
	@DatabaseField(columnName = "progressPosition")
	private long progressPosition;
	/** 阅读的章数 **/
	@DatabaseField(columnName = "chapterIndex")
	private int chapterPosition;
	/**
	 * chapter and isRecent have setters but no getters in this class.
	 */
	@DatabaseField(columnName = "chapter")
	private String chapter;
	@DatabaseField(columnName = "update")
	private String update;
	@DatabaseField(columnName = "isRecent")
	private String isRecent;
	@DatabaseField(columnName = "remark")
	private String remark;
	/**
	 * BookShelfComparator puts larger values first. A book with 0 here sorts after every book with
	 * a later time, and equal times compare as 0.
	 */
	@DatabaseField(columnName = "lastReadTime")
	private long lastReadTime;
	/**
	 * seled only matters in edit mode, where BookShelfAdapter uses it to choose between the
	 * selected and unselected mark.
	 */
	@DatabaseField(columnName = "isSeled")
	private boolean seled;
	@DatabaseField(columnName = "des")
	private String des;
	/**
	 * A string flag. BookShelfAdapter shows the update badge only for exactly "1", so null, "0" or
	 * any other value hide it.
	 */
	@DatabaseField(columnName = "isUpdate")
	private String isUpdate;
	/**
	 * Five spare string columns; column_bk_04 has a setter but no getter.
	 */
	@DatabaseField(columnName = "column_bk_01")
	private String column_bk_01;
	@DatabaseField(columnName = "column_bk_02")
	private String column_bk_02;
	@DatabaseField(columnName = "column_bk_03")
	private String column_bk_03;
	@DatabaseField(columnName = "column_bk_04")
	private String column_bk_04;
	@DatabaseField(columnName = "column_bk_05")
	private String column_bk_05;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getFile_format() {
		return file_format;
	}

	public void setFile_format(String file_format) {
		this.file_format = file_format;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public long getProgressPosition() {
		return progressPosition;
	}

	public void setProgressPosition(long progressPosition) {
		this.progressPosition = progressPosition;
	}

	public int getChapterPosition() {
		return chapterPosition;
	}

	public void setChapterPosition(int chapterPosition) {
		this.chapterPosition = chapterPosition;
	}

	public void setChapter(String chapter) {
		this.chapter = chapter;
	}

	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public void setIsRecent(String isRecent) {
		this.isRecent = isRecent;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getLastReadTime() {
		return lastReadTime;
	}

	public void setLastReadTime(long lastReadTime) {
		this.lastReadTime = lastReadTime;
	}

	public boolean isSeled() {
		return seled;
	}

	public void setSeled(boolean seled) {
		this.seled = seled;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getColumn_bk_01() {
		return column_bk_01;
	}

	public void setColumn_bk_01(String column_bk_01) {
		this.column_bk_01 = column_bk_01;
	}

	public String getColumn_bk_02() {
		return column_bk_02;
	}

	public void setColumn_bk_02(String column_bk_02) {
		this.column_bk_02 = column_bk_02;
	}

	public String getColumn_bk_03() {
		return column_bk_03;
	}

	public void setColumn_bk_03(String column_bk_03) {
		this.column_bk_03 = column_bk_03;
	}

	public void setColumn_bk_04(String column_bk_04) {
		this.column_bk_04 = column_bk_04;
	}

	public String getColumn_bk_05() {
		return column_bk_05;
	}

	public void setColumn_bk_05(String column_bk_05) {
		this.column_bk_05 = column_bk_05;
	}
}
