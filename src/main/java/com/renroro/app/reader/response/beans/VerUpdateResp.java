/*
 * Adds the VersionData object from the key versionData to Resp's infocode and msg.
 */
package com.renroro.app.reader.response.beans;

import com.google.gson.annotations.SerializedName;

/**
 * 版本检查的返回
 */
public class VerUpdateResp extends Resp {
	private static final long serialVersionUID = 1L;

	@SerializedName("versionData")
	public VersionData mVersionData;
}
