/*
 * Gson-mapped comment list reply: a ret code plus read-only Comment entries, each a set of string
 * fields exposed only through getters. Both types are Serializable, so a whole reply or a single
 * comment can be put into an Intent or Bundle as a Serializable extra.
 */
package com.renroro.app.reader.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * commentlist 的返回
 */
public class CommentData implements Serializable {
	/**
	 * A fixed serial version keeps serialized instances readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	public String ret;
	@SerializedName("commentList")
	private List<Comment> commentList;

	public List<Comment> getCommentList() {
		// Returns null when the reply has no commentList key; callers must check.
		return commentList;
	}

	/** 一条评论；commentD/J/S 为 "1" 时显示顶/精/赏 **/
	public static class Comment implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Every field is a string as sent, level and time included, so callers must parse them
		 * before numeric use.
		 */
		private String commentId;
		private String commentAuthor;
		private String commenterId;
		private String commentLv;
		private String commentTime;
		private String commentContent;
		private String commentD;
		private String commentJ;
		private String commentS;

		public String getCommentId() {
			return commentId;
		}

		public String getCommentAuthor() {
			return commentAuthor;
		}

		public String getCommenterId() {
			return commenterId;
		}

		public String getCommentLv() {
			return commentLv;
		}

		public String getCommentTime() {
			return commentTime;
		}

		public String getCommentContent() {
			return commentContent;
		}

		public String getCommentD() {
			return commentD;
		}

		public String getCommentJ() {
			return commentJ;
		}

		public String getCommentS() {
			return commentS;
		}
	}
}
