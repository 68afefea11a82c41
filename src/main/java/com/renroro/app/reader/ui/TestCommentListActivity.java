/*
 * Hosts a TestCommentListFragment in flDetail for the bookId extra. It replaces the default back
 * behaviour with a finish that slides out to the right.
 */
package com.renroro.app.reader.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.fragment.TestCommentListFragment;

import brirozo.app.kdbook.R;

/**
 * 书的评论列表（extra bookId），列表和发表框都在 TestCommentListFragment 里
 */
public class TestCommentListActivity extends FragmentActivity {
	public PocketreadingApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		application = (PocketreadingApplication) getApplication();
		// Using replace rather than add keeps a single fragment in flDetail. A missing bookId
		// extra reaches newInstance as null.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.flDetail, TestCommentListFragment.newInstance(getIntent().getStringExtra("bookId")))
				.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void exitActivity() {
		finish();
		// This must follow finish so the slide animation replaces the default exit transition.
		overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
	}
}
