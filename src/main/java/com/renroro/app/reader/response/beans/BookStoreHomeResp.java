/*
 * Adds nothing to Resp, so only infocode and msg are read.
 */
package com.renroro.app.reader.response.beans;

/**
 * 书城首页的返回
 */
public class BookStoreHomeResp extends Resp {
	private static final long serialVersionUID = 1L;
}
