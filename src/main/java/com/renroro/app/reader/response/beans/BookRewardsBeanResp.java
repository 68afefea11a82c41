/*
 * Four public strings; the level, count and time arrive unparsed.
 */
package com.renroro.app.reader.response.beans;

import java.io.Serializable;

/**
 * 一条打赏记录
 */
public class BookRewardsBeanResp implements Serializable {
	private static final long serialVersionUID = 1L;

	public String rewardsLv, rewardsName, rewardsNum, rewardsTime;
}
