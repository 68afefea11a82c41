package com.renroro.app.reader.ui;

import android.app.Activity;
import android.widget.TabHost;

/**
 * 旧版 Tab 首页（书架、书城、个人），现在的首页是 HomeFramentActivity；只保留能编译的最小形式。
 * 没有页面启动它，所以 m_tabHost 一直为 null
 */
public class HomeActivity extends Activity {

	/**
	 * Nothing shown assigns this field, so any reader must expect null.
	 */
	public static TabHost m_tabHost;
}
