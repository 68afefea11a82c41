/*
 * Gson target for the font list reply: a ret code and a list of Font entries, each with a numeric
 * id, a name and two paths.
 */
package com.renroro.app.reader.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * fontlist 的返回；picUrl、downUrl 是相对服务器的路径
 */
public class FontListData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ret;
	@SerializedName("data")
	private List<Font> data;

	/**
	 * Null when the reply has no data array.
	 */
	public List<Font> getData() {
		return data;
	}

	/** 一种字体 **/
	public static class Font implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * The only non-string field; Gson expects a JSON number here.
		 */
		private int id;
		private String name;
		private String picUrl;
		private String downUrl;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public String getDownUrl() {
			return downUrl;
		}
	}
}
