/*
 * Only Resp's infocode and msg are mapped for a feedback reply.
 */
package com.renroro.app.reader.response.beans;

/**
 * 意见反馈的返回
 */
public class FeedbackInfoResp extends Resp {
	private static final long serialVersionUID = 1L;
}
