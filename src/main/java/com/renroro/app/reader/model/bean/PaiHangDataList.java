/*
 * Gson target for the full rank reply: a ret code and one RankDataChild per period. Each child
 * names its type and title and lists LabelColumnData.Book items.
 */
package com.renroro.app.reader.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * getRankAllDataList 的返回：每个 rankDateType（"1".."3"）一组
 */
public class PaiHangDataList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ret;
	@SerializedName("rankList")
	private ArrayList<RankDataChild> rankList;

	public ArrayList<RankDataChild> getRankList() {
		return rankList;
	}

	/** 一组排行 **/
	public static class RankDataChild implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * rankDateType stays a string, so compare it as text, e.g. "2", not as a number.
		 */
		@SerializedName("rankDateType")
		private String rankDateType;
		@SerializedName("rankDateName")
		private String rankDateName;
		@SerializedName("rankDateList")
		private ArrayList<LabelColumnData.Book> rankDateList;

		public String getRankDateType() {
			return rankDateType;
		}

		public String getRankDateName() {
			return rankDateName;
		}

		public ArrayList<LabelColumnData.Book> getRankDateList() {
			return rankDateList;
		}
	}
}
