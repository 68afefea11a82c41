/*
 * Hosts RankViewPagerFragment in a swipe-back container, forwarding the Intent extras as its
 * arguments, and turns the back key into the swipe-out close.
 */
package com.renroro.app.reader.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Window;

import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.fragment.RankViewPagerFragment;

import brirozo.app.kdbook.R;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackFragmentActivity;

public class RankViewPagerActivity extends SwipeBackFragmentActivity {
	public PocketreadingApplication application;
	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and setContentView, which Android requires for window
		// features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		mSwipeBackLayout = getSwipeBackLayout();
		// A transparent scrim and left-edge-only tracking let a swipe from the left edge drag the
		// screen away.
		mSwipeBackLayout.setScrimColor(Color.TRANSPARENT);
		mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		application = (PocketreadingApplication) getApplication();

		Fragment fragment = new RankViewPagerFragment();
		// The fragment reads its settings from the same extras this activity was started with.
		fragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.flDetail, fragment).commit();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consuming the key stops the default finish, so the swipe-out animation closes the
			// screen instead.
			exitActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void exitActivity() {
		scrollToFinishActivity();
	}

	public void goSearPageActivity() {
		Intent intent = new Intent(this, SearchPageActivity.class);
		startActivity(intent);
	}

}
