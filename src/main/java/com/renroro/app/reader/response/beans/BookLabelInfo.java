/*
 * Holds one label's id and display name as public strings.
 */
package com.renroro.app.reader.response.beans;

import java.io.Serializable;

/**
 * 书籍详情 type 3 的一个标签
 */
public class BookLabelInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String labelId, labelName;
}
