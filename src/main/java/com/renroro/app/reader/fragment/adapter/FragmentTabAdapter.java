package com.renroro.app.reader.fragment.adapter;

/**
 * Tab adapter of the home content; only held as a field by ContentFragment.
 */
public class FragmentTabAdapter {
}
