/*
 * Read-only ORMLite entity with getters but no setters. Its chapter index and position only ever
 * come from rows read through DaoColumn.queryByOnlineId.
 */
package com.renroro.app.reader.dao.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 在线书籍的阅读位置，id 为书籍 id
 */
@DatabaseTable(tableName = "bookonline_column")
public class BookOnlineColumn {

	@DatabaseField(columnName = "id", id = true)
	private String id;
	@DatabaseField(columnName = "chapterIndex")
	private int chapterIndex;
	@DatabaseField(columnName = "progressPosition")
	private long progressPosition;

	public long getProgressPosition() {
		return progressPosition;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}
}
