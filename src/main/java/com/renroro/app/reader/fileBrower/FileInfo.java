/*
 * Serializable record for one file-browser entry, holding its name, path, size, import and
 * selection flags, plus file and folder counts for directories, and choosing a folder or document
 * icon.
 */
package com.renroro.app.reader.fileBrower;

import brirozo.app.kdbook.R;

import java.io.Serializable;

public class FileInfo implements Serializable{
	/**
	 * A fixed serialVersionUID keeps stored instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 6974290458075097988L;
	public String Name;
	public String Type;
	public String Path;
	public String Path_Name;
	public Boolean IsImport = false;
	public Boolean IsSelect = false;
	public long Size;
	public String FileSize;
	public boolean IsDirectory = false;
	public long FileCount = 0;
	public int FolderCount = 0;

	public int getIconResourceId() {
		if (IsDirectory == true)
			return R.drawable.folder2;
		return R.drawable.doc2;
	}

}
