package com.renroro.app.reader.dataAdapter.comparator;

import com.renroro.app.reader.dao.beans.BookColumn;

import java.util.Comparator;

/**
 * Shelf order: the book read most recently comes first.
 */
public class BookShelfComparator implements Comparator<BookColumn> {

	@Override
	public int compare(BookColumn lhs, BookColumn rhs) {
		long l = lhs.getLastReadTime();
		long r = rhs.getLastReadTime();
		// The values are compared, not subtracted, so large times cannot overflow.
		// Collections.sort is stable, so equal times keep their order.
		return l > r ? -1 : (l == r ? 0 : 1);
	}
}
