package com.renroro.app.reader.ui;

import android.app.Activity;

/**
 * 旧的在线书阅读器（只由从未调用的方法打开），只保留能编译的最小形式
 */
public class BookReaderActvity extends Activity {
}
