/*
 * Hosts CatalogueListLocalFragment in the flDetail container and passes the launching intent's
 * extras on as the fragment's arguments. Swipe-back works only from the left edge, with a
 * transparent scrim. The back key finishes the activity with a slide animation instead of the
 * default exit.
 */
package com.renroro.app.reader.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.fragment.CatalogueListLocalFragment;

import brirozo.app.kdbook.R;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackFragmentActivity;

public class CatalogueListActivity extends SwipeBackFragmentActivity {

	public PocketreadingApplication application;
	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		application = (PocketreadingApplication) this.getApplication();
		mSwipeBackLayout = getSwipeBackLayout();
		mSwipeBackLayout.setScrimColor(Color.TRANSPARENT);// 设置主界面被遮盖部分颜色
		mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);// 设置只在左边缘模式下开启后退功能
		Fragment detailFragment = new CatalogueListLocalFragment();
		// If the intent carries no extras, getExtras returns null and the fragment gets no
		// arguments.
		detailFragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.flDetail, detailFragment).commit();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitActivity();
			// Returning true consumes the back key, so the framework's default back handling does
			// not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * exit the Activity with animations
	 */
	public void exitActivity() {
		finish();
		// Called right after finish so the slide animation applies to this activity's closing.
		overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
	}



}
