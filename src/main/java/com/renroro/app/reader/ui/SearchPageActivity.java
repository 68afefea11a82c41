/*
 * Hosts SearchPageFragment in a swipe-back screen with no title bar, handing the launching
 * intent's extras to the fragment as its arguments. Only the left edge starts a swipe, and the
 * scrim is transparent. The Back key is consumed and closes the screen with
 * scrollToFinishActivity, so it animates out like a swipe.
 */
package com.renroro.app.reader.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Window;

import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.fragment.SearchPageFragment;

import brirozo.app.kdbook.R;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackFragmentActivity;

public class SearchPageActivity extends SwipeBackFragmentActivity {
    public PocketreadingApplication application;
    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setScrimColor(Color.TRANSPARENT);
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        application = (PocketreadingApplication) getApplication();

        Fragment contentFrag = new SearchPageFragment();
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
        scrollToFinishActivity();
    }
}
