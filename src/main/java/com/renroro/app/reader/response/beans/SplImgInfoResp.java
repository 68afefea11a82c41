/*
 * Has no fields of its own; only its serial version is declared.
 */
package com.renroro.app.reader.response.beans;

import java.io.Serializable;

/**
 * 启动图信息，缓存在本地
 */
public class SplImgInfoResp implements Serializable {
	private static final long serialVersionUID = 1L;
}
