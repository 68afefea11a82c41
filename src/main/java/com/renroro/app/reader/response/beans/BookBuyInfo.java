/*
 * Serializable holder for one chapter purchase. Every value, including price and balance, is a
 * string, and only five fields have getters.
 */
package com.renroro.app.reader.response.beans;

import java.io.Serializable;

/**
 * 订购信息，随 Intent 传给订单页；auto_buy 为 "true"/"false"
 */
public class BookBuyInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String bookId, bookName, chapId, chapName, price, wordNumber, account_overage, auto_buy;

	public String getAuto_buy() {
		return auto_buy;
	}

	public String getChapName() {
		return chapName;
	}

	public String getBookName() {
		return bookName;
	}

	public String getWordNumber() {
		return wordNumber;
	}

	public String getPrice() {
		return price;
	}
}
