/*
 * Adds an event flag and a list of offers to Resp. The event flag is private with a getter, while
 * the list is a public field that is null when its key is absent.
 */
package com.renroro.app.reader.response.beans;

import com.google.gson.annotations.SerializedName;
import com.renroro.app.reader.model.bean.PreferentialBean;

import java.util.List;

/**
 * 优惠活动的返回：event 为 "1" 时有活动
 */
public class PreferentialInfoResp extends Resp {
	private static final long serialVersionUID = 1L;

	@SerializedName("event")
	private String event;
	@SerializedName("preferentialList")
	public List<PreferentialBean> preferentialList;

	public String getEvent() {
		return event;
	}
}
