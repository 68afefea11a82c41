/*
 * Adds the editorInfoList array to Resp's infocode and msg; the list is null if the key is absent.
 */
package com.renroro.app.reader.response.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 编辑列表的返回
 */
public class EditorListInfoResp extends Resp {
	private static final long serialVersionUID = 1L;

	@SerializedName("editorInfoList")
	public List<EditorInfoResp> editorInfoList;
}
