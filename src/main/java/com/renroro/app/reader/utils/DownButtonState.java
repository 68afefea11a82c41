/*
 * Lists the three states a download button can be in.
 */
package com.renroro.app.reader.utils;

/**
 * 下载按钮状态
 */
public enum DownButtonState {
	UNKNOWN, ENABLE, UNENABLE
}
