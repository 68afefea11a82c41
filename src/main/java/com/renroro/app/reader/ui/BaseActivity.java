package com.renroro.app.reader.ui;

import android.app.TabActivity;

/**
 * 旧版书城 BookStoreActivity 的基类：一个 TabActivity
 */
public class BaseActivity extends TabActivity {
}
