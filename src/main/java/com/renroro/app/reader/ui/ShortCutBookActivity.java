/*
 * Relays a shortcut launch into the normal start-up screen, then finishes itself.
 */
package com.renroro.app.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renroro.app.reader.PocketreadingApplication;

/**
 * 桌面快捷方式的入口（extra shortBookId）：记下要打开的书再启动应用，主页据此打开阅读页
 */
public class ShortCutBookActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These are set before startActivity so later screens see them. Without the extra,
		// shortBookId is null.
		PocketreadingApplication.isShortCut = true;
		PocketreadingApplication.shortBookId = getIntent().getStringExtra("shortBookId");
		startActivity(new Intent(this, SplashActivity.class));
		finish();
	}
}
