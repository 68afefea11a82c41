package com.renroro.app.reader.dataAdapter;

import android.widget.BaseAdapter;

/**
 * Adapter of the shelf menu; only declared as a field in PageFragmentBookshelf.
 */
public abstract class BookShelfMenuAdapter extends BaseAdapter {
}
