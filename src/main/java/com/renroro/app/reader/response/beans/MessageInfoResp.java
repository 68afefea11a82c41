/*
 * A Resp subclass carrying two message lists, which Gson reads from differently named JSON keys.
 */
package com.renroro.app.reader.response.beans;

import com.google.gson.annotations.SerializedName;
import com.renroro.app.reader.model.bean.MessageBean;
import com.renroro.app.reader.model.bean.MessageNewBean;

import java.io.Serializable;
import java.util.List;

public class MessageInfoResp extends Resp implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The JSON key update_message maps to messageList of MessageBean items, while messageInfoList
	 * holds MessageNewBean items.
	 */
	@SerializedName("update_message")
	public List<MessageBean> messageList;
	@SerializedName("messageInfoList")
	public List<MessageNewBean> messageInfoList;
}
