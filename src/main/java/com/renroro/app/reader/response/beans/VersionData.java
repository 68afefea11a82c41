/*
 * Four public strings from the reply; callers test needUpdate and split vercontent as text.
 */
package com.renroro.app.reader.response.beans;

import java.io.Serializable;

/**
 * 新版本：vercontent 以 ";" 分行，needUpdate 为 "1" 时强制更新
 */
public class VersionData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String vernumber, vercontent, verdownloadurl, needUpdate;
}
