package com.renroro.app.reader.ui;

import android.app.Activity;

/**
 * 旧版首页的书架 Tab（Constant.HomeTabConValue），只保留能编译的最小形式
 */
public class BookShelfActivity extends Activity {
}
