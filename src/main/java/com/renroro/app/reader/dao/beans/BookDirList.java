/*
 * Gson root of a versioned catalogue; verCode has a setter but no getter here.
 */
package com.renroro.app.reader.dao.beans;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

/**
 * 带版本号的目录：{"verCode":1,"chapterList":[BookDir...]}
 */
public class BookDirList {

	private int verCode;
	private List<BookDir> chapterList;

	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}

	public List<BookDir> getChapterList() {
		return chapterList;
	}

	public void setChapterList(List<BookDir> chapterList) {
		this.chapterList = chapterList;
	}

	/** 解析失败或内容为空时返回 null **/
	public static BookDirList parseJson2Obj(String json) {
		try {
			// Only JsonSyntaxException is caught. chapterList stays null when the key is missing,
			// so callers check it before iterating.
			return new Gson().fromJson(json, BookDirList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}
}
