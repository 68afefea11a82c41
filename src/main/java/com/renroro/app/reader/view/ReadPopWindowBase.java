package com.renroro.app.reader.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * What the reader's menu and bars share: a layout over the whole page in a PopupWindow, shown at
 * the reading screen's root and closed with dimss.
 */
public abstract class ReadPopWindowBase {

	protected Activity activity;
	protected PopupWindow pop;
	protected View contentView;

	/** Inflates layoutId for activity as the window's content. */
	protected void createContent(Activity activity, int layoutId) {
		this.activity = activity;
		contentView = LayoutInflater.from(activity).inflate(layoutId, null);
		pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	protected void show(View anchor) {
		pop.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
	}

	/** Closes the window; with toFullScreen the reading screen hides the status bar again. */
	public void dimss(boolean toFullScreen) {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
		if (toFullScreen && activity != null) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public PopupWindow getCurPop() {
		return pop;
	}
}
