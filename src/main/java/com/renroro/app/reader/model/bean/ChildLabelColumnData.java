/*
 * Gson target for a child-column reply: a ret code and a list of books that reuses
 * LabelColumnData.Book.
 */
package com.renroro.app.reader.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * getChildColumnData 的返回
 */
public class ChildLabelColumnData {

	public String ret;
	/**
	 * Stays null if the reply has no columnChildList key, so check before iterating.
	 */
	@SerializedName("columnChildList")
	private List<LabelColumnData.Book> columnChildList;

	public List<LabelColumnData.Book> getColumnChildList() {
		return columnChildList;
	}
}
