/*
 * ORMLite entity for a shelf group, with setters only. Because sort_id is the primary key,
 * DaoColumn.insert with an existing id overwrites that group's name.
 */
package com.renroro.app.reader.dao.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 书架分组表，sort_id 为主键
 */
@DatabaseTable(tableName = "booksort_column")
public class BookSortColumn {

	@DatabaseField(columnName = "sort_id", id = true)
	private String sort_id;
	@DatabaseField(columnName = "sort_name")
	private String sort_name;

	public void setSort_id(String sort_id) {
		this.sort_id = sort_id;
	}

	public void setSort_name(String sort_name) {
		this.sort_name = sort_name;
	}
}
