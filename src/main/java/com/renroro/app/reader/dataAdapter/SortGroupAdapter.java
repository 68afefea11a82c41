package com.renroro.app.reader.dataAdapter;

import android.widget.BaseAdapter;

/**
 * Adapter of the shelf sort groups; only declared as a field in PageFragmentBookshelf.
 */
public abstract class SortGroupAdapter extends BaseAdapter {
}
