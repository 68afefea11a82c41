package com.renroro.app.reader.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import brirozo.app.kdbook.R;

/**
 * The reader's menu over the page (layout readpage_pop_base_menu): top bar with back, download,
 * bookmark and a "more" list (feedback, rewards, comment, share), bottom bar with catalogue,
 * jump, font and background, night mode. Its buttons call the activity's public handlers through
 * android:onClick.
 */
public class ReadPopWindowNew extends ReadPopWindowBase {

	private static ReadPopWindowNew instance;

	public static ReadPopWindowNew getInstance() {
		if (instance == null) {
			instance = new ReadPopWindowNew();
		}
		return instance;
	}

	/** The status bar shows while the menu is open, so the top bar starts topBarHeight lower. */
	public void createPopWindow(Activity activity, int topBarHeight) {
		createContent(activity, R.layout.readpage_pop_base_menu);
		View rlTop = contentView.findViewById(R.id.rlTop);
		rlTop.setPadding(0, topBarHeight, 0, 0);
		final View morePop = contentView.findViewById(R.id.readpage_more_pop);
		contentView.findViewById(R.id.readpage_top_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				morePop.setVisibility(morePop.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
	}

	/**
	 * Shows the menu. The first time it is shown it also ends the guide the reader opens it for
	 * (pref isShowGuid).
	 */
	public void getpop(View anchor, boolean isShowMore, boolean isNight, boolean isShowMark, boolean isOnline,
			int isReward, boolean isDownEnable) {
		changeViewContent(isShowMore, isNight, isShowMark, isOnline, isReward, isDownEnable);
		activity.getSharedPreferences("ReaderSetting", Context.MODE_PRIVATE).edit().putBoolean("isShowGuid", false)
				.commit();
		show(anchor);
	}

	/**
	 * isShowMore opens the "more" list; download, more and its entries are for books of the
	 * store only (isOnline); download is greyed when not offered.
	 */
	public void changeViewContent(boolean isShowMore, boolean isNight, boolean isShowMark, boolean isOnline,
			int isReward, boolean isDownEnable) {
		contentView.findViewById(R.id.readpage_more_pop).setVisibility(isShowMore && isOnline ? View.VISIBLE : View.GONE);
		contentView.findViewById(R.id.ivBottomNight).setBackgroundResource(
				isNight ? R.drawable.readpage_night_p : R.drawable.readpage_night_d);
		contentView.findViewById(R.id.readpage_top_mark).setVisibility(isShowMark ? View.VISIBLE : View.GONE);
		contentView.findViewById(R.id.readpage_top_more).setVisibility(isOnline ? View.VISIBLE : View.GONE);
		View download = contentView.findViewById(R.id.readpage_top_download);
		download.setVisibility(isOnline ? View.VISIBLE : View.GONE);
		download.setEnabled(isDownEnable);
		download.setAlpha(isDownEnable ? 1f : 0.4f);
		updateContentView(isReward);
	}

	/**
	 * Rewards are offered unless the server said the book takes none (2). The reply can come before the
	 * reader has built the menu (a local file still being split); the menu then takes it when shown.
	 */
	public void updateContentView(int isReward) {
		if (contentView != null) {
			contentView.findViewById(R.id.popupMenuItemRewards).setVisibility(isReward == 2 ? View.GONE : View.VISIBLE);
		}
	}
}
