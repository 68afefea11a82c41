/*
 * Filename filter that accepts names ending in ".epub" or ".txt" in any letter case and logs every
 * name it checks.
 */
package com.renroro.app.reader.fileBrower;

import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;

public class MyFilenameFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
		Log.e("reader", "name :"+name);
		// Lowercasing first means "Book.EPUB" passes; directory names fail unless they too end in
		// one of these suffixes.
		if (name.toLowerCase().endsWith(".epub")){
			Log.e("reader", "Aname :"+name);
			return true;
		}
		else if (name.toLowerCase().endsWith(".txt")){
			Log.e("reader", "Bname :"+name);
			return true;
		}
		else
			return false;
	}
}
