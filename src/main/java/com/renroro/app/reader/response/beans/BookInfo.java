/*
 * A serializable plain data holder for one book's details.
 */
package com.renroro.app.reader.response.beans;

import java.io.Serializable;

public class BookInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Fields with an initializer start as empty strings, so an unset value reads as "" rather than
	 * null. bookDescription and the four fields after it have no initializer and stay null until
	 * set.
	 */
	public String bookId = "", bookName = "", bookAuthor = "", bookDownUrl = "", bookCoverDownUrl = "",
			bookCoverUrl = "", bookType = "", bookUpdateTime = "", maxChapterIndex = "", bookDescription,
			bookOriginalPirce, bookDiscountPirce, bookClickNum, bookWordNum, download_url = "";
	public boolean isbookSynEx;
	public String bookFreeStatus;
	public String bookPrice;
	public String paramBY;
	public String typeBY;
	public String remainingNum;
	public String bookContent;
	public String isBY;
	public String receiveType;
	public String catalogNum;
	
}
