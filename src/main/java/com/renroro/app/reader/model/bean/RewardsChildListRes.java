/*
 * Gson target for a reward user list: a ret code and BookRewardsBeanResp entries, the same record
 * type that book detail items use.
 */
package com.renroro.app.reader.model.bean;

import com.google.gson.annotations.SerializedName;
import com.renroro.app.reader.response.beans.BookRewardsBeanResp;

import java.util.List;

/**
 * getRewardChildUserList 的返回
 */
public class RewardsChildListRes {

	public String ret;
	@SerializedName("rewardsChildList")
	private List<BookRewardsBeanResp> rewardsChildList;

	public List<BookRewardsBeanResp> getRewardsChildList() {
		return rewardsChildList;
	}
}
