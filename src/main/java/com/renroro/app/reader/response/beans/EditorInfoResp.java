/*
 * Public id, name and header image URL strings for one editor entry.
 */
package com.renroro.app.reader.response.beans;

import java.io.Serializable;

/**
 * 一位编辑
 */
public class EditorInfoResp implements Serializable {
	private static final long serialVersionUID = 1L;

	public String editorId, editorName, editorHeaderUrl;
}
