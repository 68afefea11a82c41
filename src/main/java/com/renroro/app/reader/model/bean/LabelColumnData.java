/*
 * Groups the book types shared by several replies. Book is the common list item reused by the
 * rank, recommend and child-column beans, and ColumnChild wraps one list of them; the outer class
 * has no fields of its own.
 */
package com.renroro.app.reader.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 标签栏目数据
 */
public class LabelColumnData {

	/** 列表中的一本书 **/
	public static class Book implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Every field is a string as sent; list screens pass bookId as the "bookId" extra when
		 * opening a book's details.
		 */
		private String bookId;
		private String bookName;
		private String bookAuthor;
		private String bookDescription;
		private String bookCoverUrl;

		public String getBookId() {
			return bookId;
		}

		public String getBookName() {
			return bookName;
		}

		public String getBookAuthor() {
			return bookAuthor;
		}

		public String getBookDescription() {
			return bookDescription;
		}

		public String getBookCoverUrl() {
			return bookCoverUrl;
		}
	}

	/** 一个子栏目的书籍 **/
	public static class ColumnChild implements Serializable {
		private static final long serialVersionUID = 1L;

		@SerializedName("columnChildList")
		private List<Book> columnChildList;

		public List<Book> getColumnChildList() {
			return columnChildList;
		}
	}
}
