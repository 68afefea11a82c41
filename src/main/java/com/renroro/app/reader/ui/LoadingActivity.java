package com.renroro.app.reader.ui;

import android.app.Activity;

/**
 * LoadingDialog 打开的加载页面（LoadingDialog 未被使用），只保留能编译的最小形式
 */
public class LoadingActivity extends Activity {
}
