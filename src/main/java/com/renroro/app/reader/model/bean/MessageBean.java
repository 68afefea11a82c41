/*
 * Two public strings filled from one notice entry; it carries no logic.
 */
package com.renroro.app.reader.model.bean;

import java.io.Serializable;

/**
 * 书架滚动公告：url 为 http 地址或页面代码（如 "1-1"）
 */
public class MessageBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String content, url;
}
