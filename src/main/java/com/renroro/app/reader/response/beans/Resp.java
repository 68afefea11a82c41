/*
 * Gson fills the private infocode and msg, which are exposed read-only, while subclasses add their
 * own reply keys.
 */
package com.renroro.app.reader.response.beans;

import java.io.Serializable;

/**
 * 所有 loopj 接口返回的基类：{"infocode":"0000","msg":""}，只有 "0000" 为成功
 */
public class Resp implements Serializable {
	private static final long serialVersionUID = 1L;

	private String infocode;
	private String msg;

	public String getInfocode() {
		return infocode;
	}

	public String getMsg() {
		return msg;
	}
}
