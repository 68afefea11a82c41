/*
 * One detail-page item whose type string selects which fields matter. Gson fills whatever keys the
 * reply holds, and fields whose keys are missing stay null, so read only the fields that belong to
 * the type.
 */
package com.renroro.app.reader.response.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 书籍详情的一项，type "1".."8" 决定用到哪些字段：1 bookInfoData，2 bookCataLogInfo，3 labelList，
 * 4 commentNum 和 commentList，5 otherRecommend，6 rewardsTotalNum 和 rewardsList，7 title 和
 * specialDataList，8 title 和 boutiqueDataList
 */
public class BookInfoHomeItemResp implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Compared as a string, so check against "1" to "8", not integers.
	 */
	public String type;
	@SerializedName("bookInfoData")
	public BookInfo bookInfoData;
	@SerializedName("bookCataLogInfo")
	public BookCataLogInfo mBookCataLogInfo;
	@SerializedName("labelList")
	public List<BookLabelInfo> mLabelList;
	/**
	 * commentNum and rewardsTotalNum are strings; parse them before doing arithmetic.
	 */
	public String commentNum;
	@SerializedName("commentList")
	public List<BookCommentInfo> mcommentList;
	@SerializedName("otherRecommend")
	public List<BookInfo> mOtherRecommend;
	public String rewardsTotalNum;
	@SerializedName("rewardsList")
	public List<BookRewardsBeanResp> mRewardsList;
	public String title;
	@SerializedName("specialDataList")
	public List<SpecialDataInfoResp> specialDataList;
	@SerializedName("boutiqueDataList")
	public List<BoutiqueDataInfoResp> boutiqueDataList;
}
