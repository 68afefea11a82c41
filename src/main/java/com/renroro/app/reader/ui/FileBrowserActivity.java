/*
 * Browses external storage from its root and imports a chosen txt file as a local book. showDir
 * sets curDir, fills fileInfos with that directory's visible subfolders and txt files and
 * refreshes the adapter, which reads the same list. A tap either opens a folder through showDir or
 * calls importBook. Back goes up through curDir until the root is reached, then closes the screen.
 * importBook skips files that are already on the shelf; otherwise it inserts a BookColumn row,
 * prepares the chapters and closes the screen.
 */
package com.renroro.app.reader.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroro.app.reader.dao.DaoColumn;
import com.renroro.app.reader.dao.beans.BookColumn;
import com.renroro.app.reader.fileBrower.FileInfo;
import com.renroro.app.reader.utils.AppManager;
import com.renroro.app.reader.utils.FileUtils;
import com.renroro.app.reader.utils.Md5Util;

import brirozo.app.kdbook.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 导入本地书：浏览外部存储中的目录和 txt 文件，选中的文件作为本地书（column_bk_01 = "1"，column_bk_02 = 编码，
 * id = md5(文件路径)）加入书架
 */
public class FileBrowserActivity extends SwipeBackActivity {
	private Context mContext;
	/**
	 * onBackPressed compares curDir with this to decide whether to close the screen.
	 */
	private File root = Environment.getExternalStorageDirectory();
	/**
	 * Set only by showDir, which onCreate calls before any back press can reach onBackPressed.
	 */
	private File curDir;
	private TextView file_path;
	private List<FileInfo> fileInfos = new ArrayList<FileInfo>();
	/**
	 * Reads fileInfos directly, so every change to that list must be followed by
	 * notifyDataSetChanged, as showDir does.
	 */
	private FileAdapter mAdapter = new FileAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		setContentView(R.layout.filebrowser);
		file_path = (TextView) findViewById(R.id.file_path);
		ListView lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FileInfo fileInfo = fileInfos.get(position);
				if (fileInfo.IsDirectory) {
					showDir(new File(fileInfo.Path));
				} else {
					importBook(new File(fileInfo.Path));
				}
			}
		});
		findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showDir(root);
	}

	/** 返回键回到上一级目录，在根目录时关闭 **/
	@Override
	public void onBackPressed() {
		// Only the root closes the screen; any deeper directory goes up one level.
		if (curDir.equals(root)) {
			super.onBackPressed();
		} else {
			showDir(curDir.getParentFile());
		}
	}

	/**
	 * 列出目录中的子目录和 txt 文件，目录在前，按名称排序
	 */
	private void showDir(File dir) {
		curDir = dir;
		file_path.setText(dir.getAbsolutePath());
		fileInfos.clear();
		// listFiles returns null for a directory that cannot be read, which gives an empty
		// listing.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				// Hidden entries are always skipped, and files are kept only with a .txt ending in
				// any case; for example, notes.TXT is kept while .cache and photo.jpg are dropped.
				if (file.isHidden() || !file.isDirectory() && !file.getName().toLowerCase().endsWith(".txt")) {
					continue;
				}
				FileInfo fileInfo = new FileInfo();
				fileInfo.Name = file.getName();
				fileInfo.Path = file.getAbsolutePath();
				fileInfo.IsDirectory = file.isDirectory();
				// Files get a readable size text from their byte length; directories get an empty
				// string.
				fileInfo.FileSize = fileInfo.IsDirectory ? "" : Formatter.formatFileSize(mContext, file.length());
				fileInfos.add(fileInfo);
			}
		}
		Collections.sort(fileInfos, new Comparator<FileInfo>() {
			@Override
			public int compare(FileInfo lhs, FileInfo rhs) {
				// Directories sort before files, and within each group names compare without case,
				// for example Books, a.txt, B.txt.
				if (lhs.IsDirectory != rhs.IsDirectory) {
					return lhs.IsDirectory ? -1 : 1;
				}
				return lhs.Name.compareToIgnoreCase(rhs.Name);
			}
		});
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 把 txt 文件作为本地书加入书架；已在书架中的不再加入，以免丢掉阅读进度
	 */
	private void importBook(File file) {
		DaoColumn<BookColumn> mDaoColumn = new DaoColumn<BookColumn>(mContext, BookColumn.class);
		// 书架行与阅读记录同用 md5(路径) 为 id，阅读器退出时按它写回进度
		String id = Md5Util.getMD5Str(file.getAbsolutePath());
		// The id is derived from the absolute path, so a book counts as present only when it is
		// the same path, not when the content is the same.
		if (mDaoColumn.queryById(id) != null) {
			// The dao is closed on this early return as well as on the normal path.
			mDaoColumn.close();
			Toast.makeText(mContext, "该书已在书架中", Toast.LENGTH_SHORT).show();
			return;
		}
		String name = file.getName();
		BookColumn mBookColumn = new BookColumn();
		mBookColumn.setId(id);
		// Drops the extension; only names ending in .txt are offered, so a dot is always present,
		// for example novel.txt becomes novel.
		mBookColumn.setName(name.substring(0, name.lastIndexOf(".")));
		mBookColumn.setAuthor("");
		mBookColumn.setFile_format("txt");
		mBookColumn.setLastReadTime(System.currentTimeMillis());
		mBookColumn.setColumn_bk_01("1"); // 1:导入本地书籍
		mBookColumn.setColumn_bk_02(FileUtils.getCharset(file)); // 编码
		mDaoColumn.insert(mBookColumn);
		mDaoColumn.close();
		FileUtils.readFileByLines(mContext, file.getAbsolutePath()); // 拆分章节并建立阅读记录
		Toast.makeText(mContext, "已导入书架", Toast.LENGTH_SHORT).show();
		// One import closes the browser and returns to the previous screen.
		finish();
	}

	class FileAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return fileInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return fileInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; the icon, name and size are set again for every position,
			// so a reused row shows no old values.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.file_item, parent, false);
			}
			FileInfo fileInfo = fileInfos.get(position);
			((ImageView) convertView.findViewById(R.id.file_icon)).setImageResource(fileInfo.getIconResourceId());
			((TextView) convertView.findViewById(R.id.file_name)).setText(fileInfo.Name);
			((TextView) convertView.findViewById(R.id.file_size)).setText(fileInfo.FileSize);
			return convertView;
		}
	}
}
