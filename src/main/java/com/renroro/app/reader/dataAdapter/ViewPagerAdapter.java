/*
 * Feeds a ViewPager from a fixed list of page views and also handles leaving the guide. ToHome()
 * first records in the first_pref preferences that the guide was shown, then starts
 * HomeFramentActivity and finishes the hosting activity. Pages are added when instantiated and
 * removed when destroyed, and each page view serves as its own key. The class also holds steps
 * that create the bookshelf database file when it is absent and insert three BookSortColumn rows.
 */
package com.renroro.app.reader.dataAdapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renroro.app.reader.dao.DaoColumn;
import com.renroro.app.reader.dao.OrmDaoUtil;
import com.renroro.app.reader.dao.beans.BookSortColumn;
import com.renroro.app.reader.fragment.HomeFramentActivity;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.LogUtil;

import brirozo.app.kdbook.R;

import java.io.File;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	/**
	 * Name of the preferences file that setGuided writes to.
	 */
	private final static String SHAREDPREFERENCES_NAME = "first_pref";

	// 界面列表
	private List<View> views;
	private Activity activity;

	public ViewPagerAdapter(List<View> views, Activity activity) {
		this.views = views;
		this.activity = activity;
	}

	/**
	 * 销毁arg1位置的界面
	 */
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView(views.get(arg1));
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public int getCount() {
		// A null view list counts as zero pages.
		if (views != null) {
			return views.size();
		}

		return 0;
	}

	/**
	 * 初始化arg1位置的界面
	 */
	@Override
	public Object instantiateItem(View arg0, final int arg1) {
		// The page view at arg1 is inserted at child index 0 of the pager and then returned as its
		// key, which isViewFromObject matches by identity.
		arg0.setClickable(false);
		((ViewPager) arg0).addView(views.get(arg1), 0);
		if (arg1 == views.size() - 1) {
		}
		return views.get(arg1);
	}

	/**
	 * Order matters: the guided flag is saved before goHome finishes the activity.
	 */
	public void ToHome() {
		LogUtil.e("reader", "ToHomeing");
		setGuided();
		goHome();

	}

	/**
	 * 跳转主页
	 * 
	 */
	private void goHome() {
		// 跳转
		Intent intent = new Intent(activity, HomeFramentActivity.class);
		// Calling finish() after startActivity removes the guide activity from the back stack, so
		// Back from the home screen does not return to it.
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * 第一次启动时，将保存first的值变为false，以后每次执行入口，判断是否为第一次运行
	 * 
	 */
	public void setGuided() {
		// Stores isFirstIn as false along with the ver string from CommonUtil.getCverInfo.
		// commit() writes synchronously before returning.
		SharedPreferences preferences = activity.getSharedPreferences(SHAREDPREFERENCES_NAME, activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// 存入数据
		editor.putBoolean("isFirstIn", false);
		editor.putString("ver", CommonUtil.getCverInfo(activity));
		// 提交修改
		editor.commit();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null saves no adapter state, and restoreState ignores whatever it is given.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

	private void init() {
		// Two CommonUtil.startTimePoint() readings around the setup give the elapsed time, which
		// is then logged.
		long stime = CommonUtil.startTimePoint();
		creatSQLiteDb();

		initBookShelfSort();

		long etime = CommonUtil.startTimePoint();
		LogUtil.e("wzq", "DD:" + String.valueOf((etime - stime)));
	}

	/**
	 * SQLite 库初始化
	 * 
	 */
	private void creatSQLiteDb() {
		// The database is created and its tables are set up through OrmDaoUtil.onCreate only when
		// no file exists at BOOKSHELF_DATABASE_PATH. An existing file is left untouched.
		File file = new File(OrmDaoUtil.BOOKSHELF_DATABASE_PATH);
		if (!file.exists()) {
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(OrmDaoUtil.BOOKSHELF_DATABASE_PATH, null);
			OrmDaoUtil queryrw = new OrmDaoUtil(activity);
			queryrw.onCreate(db);
			db.close();
			db.close();
		}
	}

	private void initBookShelfSort() {
		// Each call inserts three sort columns with ids "0", "1" and "2", named from the all,
		// online and unsort string resources.
		DaoColumn columndao = new DaoColumn(activity, BookSortColumn.class);
		BookSortColumn b1 = new BookSortColumn();
		b1.setSort_id("0");// 全部
		b1.setSort_name(activity.getString(R.string.all));

		BookSortColumn b2 = new BookSortColumn();
		b2.setSort_id("1");// 在线
		b2.setSort_name(activity.getString(R.string.online));

		BookSortColumn b3 = new BookSortColumn();
		b3.setSort_id("2");
		b3.setSort_name(activity.getString(R.string.unsort));

		columndao.insert(b1);
		columndao.insert(b2);
		columndao.insert(b3);

	}

}
