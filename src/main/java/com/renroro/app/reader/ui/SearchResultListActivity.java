/*
 * Hosts SearchResultListFragment in a swipe-back screen, handing the launching intent's extras to
 * the fragment as its arguments. Swipes start only from the left edge, and the scrim is
 * transparent. Back is consumed, and the screen finishes with a slide-in-left and slide-out-right
 * transition instead of the swipe animation.
 */
package com.renroro.app.reader.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.fragment.SearchResultListFragment;

import brirozo.app.kdbook.R;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackFragmentActivity;

public class SearchResultListActivity extends SwipeBackFragmentActivity {
    public PocketreadingApplication application;
    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        application = (PocketreadingApplication) getApplication();

        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setScrimColor(Color.TRANSPARENT);
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        Fragment contentFrag = new SearchResultListFragment();
        contentFrag.setArguments(getIntent().getExtras());
        // Fills the flDetail container, replacing anything already there.
        getSupportFragmentManager().beginTransaction().replace(R.id.flDetail, contentFrag).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public void exitActivity() {
        finish();
        // Has to follow finish() so that this transition, not the default one, plays while the
        // activity closes.
        overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
    }

}
