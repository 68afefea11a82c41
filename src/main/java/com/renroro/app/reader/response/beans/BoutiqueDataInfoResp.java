/*
 * A Resp subclass describing one book by id, name, author, cover and content, each defaulting to
 * an empty string.
 */
package com.renroro.app.reader.response.beans;

import java.io.Serializable;

public class BoutiqueDataInfoResp extends Resp implements Serializable {
	private static final long serialVersionUID = 1L; 
	public String isbookCover = "", bookContent = "", bookAuthor = "", bookCoverUrl = "", bookId = "", bookName = "";
	
}
