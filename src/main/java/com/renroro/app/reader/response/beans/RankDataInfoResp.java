/*
 * A Resp subclass that pairs a ranking's id and type with its list of book entries.
 */
package com.renroro.app.reader.response.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RankDataInfoResp extends Resp implements Serializable {
	private static final long serialVersionUID = 1L;
	public String rankDataId = "", rankDataType = "";
	
	/**
	 * Filled from the JSON key rankDataList, with each element parsed as a RankDataBookInfoResp;
	 * it stays null when the key is absent.
	 */
	@SerializedName("rankDataList")
	public List<RankDataBookInfoResp> rankDataList;
	

}
