/*
 * Adds the user's PersonalInfo, read from the key personalInfo, to Resp's infocode and msg.
 */
package com.renroro.app.reader.response.beans;

import com.google.gson.annotations.SerializedName;

/**
 * 注册、查询、修改用户的返回
 */
public class PersonalInfoResp extends Resp {
	private static final long serialVersionUID = 1L;

	@SerializedName("personalInfo")
	public PersonalInfo mPersonalInfo;
}
