/*
 * Two public strings; catalogNum must be parsed before numeric use.
 */
package com.renroro.app.reader.response.beans;

import java.io.Serializable;

/**
 * 书籍详情 type 2：catalogNum 章节数（数字），catalogUpdateTime 更新时间
 */
public class BookCataLogInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String catalogNum, catalogUpdateTime;
}
