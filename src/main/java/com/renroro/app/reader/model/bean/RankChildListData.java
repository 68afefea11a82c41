/*
 * Gson target for one rank list: a ret code and its books, reusing LabelColumnData.Book; the list
 * is null when the key is absent.
 */
package com.renroro.app.reader.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * getRankDataList 的返回
 */
public class RankChildListData {

	public String ret;
	@SerializedName("rankDataList")
	private List<LabelColumnData.Book> rankDataList;

	public List<LabelColumnData.Book> getRankDataList() {
		return rankDataList;
	}
}
