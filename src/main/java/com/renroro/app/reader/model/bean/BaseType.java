/*
 * Plain holder for a Volley reply; the auto-buy cancel request reads ret and msg.
 */
package com.renroro.app.reader.model.bean;

/**
 * Volley 接口返回的基本格式：{"ret":"0000","msg":"","data":""}，只有 "0000" 为成功
 */
public class BaseType {

	public String ret;
	public String msg;
	public String data;
}
