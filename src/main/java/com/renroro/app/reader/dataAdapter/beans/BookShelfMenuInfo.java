package com.renroro.app.reader.dataAdapter.beans;

/**
 * An entry of the shelf menu; only the element type of a list in PageFragmentBookshelf.
 */
public class BookShelfMenuInfo {
}
