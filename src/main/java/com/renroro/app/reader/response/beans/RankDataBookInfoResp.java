/*
 * A Resp subclass for one book in a ranked list, with the same string fields as
 * BoutiqueDataInfoResp plus a description.
 */
package com.renroro.app.reader.response.beans;

import java.io.Serializable;

public class RankDataBookInfoResp extends Resp implements Serializable {
	private static final long serialVersionUID = 1L; 
	public String isbookCover = "", bookContent = "", bookAuthor = "", bookCoverUrl = "", bookId = "", bookName = "", bookDescription = "";

}
