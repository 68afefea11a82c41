/*
 * A field-for-field twin of CommentData.Comment, but with public fields instead of getters.
 */
package com.renroro.app.reader.response.beans;

import java.io.Serializable;

/**
 * 书籍详情 type 4 的一条评论；commentD/J/S 为 "1" 时显示顶/精/赏
 */
public class BookCommentInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String commentId, commentAuthor, commenterId, commentLv, commentTime, commentContent, commentD, commentJ,
			commentS;
}
