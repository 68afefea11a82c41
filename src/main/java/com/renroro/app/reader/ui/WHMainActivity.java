package com.renroro.app.reader.ui;

import android.app.Activity;

/**
 * 旧的开发入口页面（DevGuidActivity 打开），只保留能编译的最小形式
 */
public class WHMainActivity extends Activity {
}
