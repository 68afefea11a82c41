/*
 * Generic data access over one ORMLite table. The constructor resolves a Dao for the entity class,
 * and every method wraps a single Dao call. Each method prints and swallows SQLException, so a
 * caller gets an empty list, null, false or nothing instead of an error. The typed helpers cast
 * the generic results, so each one must be called on a DaoColumn built for the matching bean; for
 * example, queryAllBookMarks belongs on a DaoColumn<BookMarks>. isOpen and close pass straight
 * through to the instance's OrmDaoUtil.
 */
package com.renroro.app.reader.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.renroro.app.reader.dao.beans.BookColumn;
import com.renroro.app.reader.dao.beans.BookMarks;
import com.renroro.app.reader.dao.beans.BookOnlineColumn;
import com.renroro.app.reader.dao.beans.BookSortColumn;
import com.renroro.app.reader.dao.beans.ReaderRecord;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 一张表的数据访问：每个实例用自己的 OrmDaoUtil 打开 OrmDaoUtil.BOOKSHELF_DATABASE_PATH 的数据库，
 * 第一次读写时才打开，所以 context 可以为 null
 */
public class DaoColumn<T> {

	private OrmDaoUtil ormDaoUtil;
	private Dao<T, Object> dao;

	@SuppressWarnings("unchecked")
	public DaoColumn(Context context, Class<T> clazz) {
		ormDaoUtil = new OrmDaoUtil(context);
		// The Dao is fetched once here and reused by every method. The unchecked suppression
		// covers treating what getDao4class returns as a Dao<T, Object>.
		dao = ormDaoUtil.getDao4class(clazz);
	}

	/** 新增，主键已存在时更新 **/
	public void insert(T t) {
		try {
			dao.createOrUpdate(t);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** 新增 **/
	public void insertCreate(T t) {
		try {
			// create fails when the primary key already exists. The SQLException is only printed,
			// so the caller cannot tell that nothing was written.
			dao.create(t);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void update(T t) {
		try {
			// update matches the row by the bean's id field. A bean whose id has no row changes
			// nothing and raises no error.
			dao.update(t);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void delete(T t) {
		try {
			dao.delete(t);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** 全部记录，出错时为空列表 **/
	public List<T> queryAll() {
		try {
			return dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<T>();
		}
	}

	/** 书架中的书，没有时为 null **/
	public BookColumn queryById(String id) {
		// Only valid on a DaoColumn<BookColumn>. On another table, a row that is found makes this
		// cast throw ClassCastException.
		return (BookColumn) queryForId(id);
	}

	public BookOnlineColumn queryByOnlineId(String id) {
		return (BookOnlineColumn) queryForId(id);
	}

	/** 书的阅读记录，没有时为 null **/
	public ReaderRecord queryReaderRecord(String bookId) {
		return (ReaderRecord) queryForId(bookId);
	}

	@SuppressWarnings("unchecked")
	public void updateReaderRecord(ReaderRecord readerRecord) {
		// The cast to T is unchecked, so this only has meaning on a DaoColumn<ReaderRecord>.
		update((T) readerRecord);
	}

	@SuppressWarnings("unchecked")
	public List<BookSortColumn> queryBookSortAll() {
		return (List<BookSortColumn>) queryAll();
	}

	/** 一本书的全部书签 **/
	@SuppressWarnings("unchecked")
	public List<BookMarks> queryAllBookMarks(String bookId) {
		try {
			QueryBuilder<T, Object> builder = dao.queryBuilder();
			// SelectArg binds bookId as a statement argument instead of writing it into the SQL
			// text, so quotes in an id cannot break the query.
			builder.where().eq("bookId", new SelectArg(bookId));
			return (List<BookMarks>) builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<BookMarks>();
		}
	}

	/** 一本书某一章的书签 **/
	@SuppressWarnings("unchecked")
	public List<BookMarks> queryChapterMarks(String bookId, int chapterIndex) {
		try {
			QueryBuilder<T, Object> builder = dao.queryBuilder();
			builder.where().eq("bookId", new SelectArg(bookId)).and()
					.eq("chapterIndex", new SelectArg(chapterIndex));
			return (List<BookMarks>) builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<BookMarks>();
		}
	}

	public boolean isBookMarkExist(String bookId, int chapterIndex, long progressPosition) {
		try {
			QueryBuilder<T, Object> builder = dao.queryBuilder();
			// setCountOf turns the prepared statement into a SELECT COUNT(*), which dao.countOf
			// needs.
			builder.setCountOf(true);
			builder.where().eq("bookId", new SelectArg(bookId)).and()
					.eq("chapterIndex", new SelectArg(chapterIndex)).and()
					.eq("progressPosition", new SelectArg(progressPosition));
			return dao.countOf(builder.prepare()) > 0;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 删除某书某章某位置的书签 **/
	public void delete(String bookId, int chapterIndex, int progressPosition) {
		try {
			DeleteBuilder<T, Object> builder = dao.deleteBuilder();
			builder.where().eq("bookId", new SelectArg(bookId)).and()
					.eq("chapterIndex", new SelectArg(chapterIndex)).and()
					.eq("progressPosition", new SelectArg(progressPosition));
			// Removes every row that matches all three values, not just the first one.
			builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public boolean isOpen() {
		return ormDaoUtil.isOpen();
	}

	public void close() {
		ormDaoUtil.close();
	}

	private T queryForId(String id) {
		try {
			// A missing row and a SQLException both give null, so callers cannot tell them apart.
			return dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
}
