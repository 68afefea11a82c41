/*
 * Every field is a raw string, so msgTime must be parsed before it is used as a number.
 */
package com.renroro.app.reader.model.bean;

import java.io.Serializable;

/**
 * 消息中心的一条消息；msgType 为 "a-b"，msgTime 为毫秒数
 */
public class MessageNewBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String msgType, msgUrl, msgParams, msgHeadUrl, msgTitle, msgContent, msgTime;
}
