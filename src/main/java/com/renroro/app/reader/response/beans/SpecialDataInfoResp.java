/*
 * Holds one topic's id and title as public strings, named as in the JSON.
 */
package com.renroro.app.reader.response.beans;

import java.io.Serializable;

/**
 * 书籍详情 type 7 的一个专题
 */
public class SpecialDataInfoResp implements Serializable {
	private static final long serialVersionUID = 1L;

	public String special_id, special_title;
}
