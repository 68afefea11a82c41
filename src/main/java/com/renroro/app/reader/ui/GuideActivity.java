/*
 * Builds a four-page swipe guide from inflated layouts and hands them to a ViewPagerAdapter. Two
 * paths leave the guide, and both call the adapter's ToHome: the button on the third page, and
 * reaching the fourth page.
 */
package com.renroro.app.reader.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.renroro.app.reader.dataAdapter.ViewPagerAdapter;

import brirozo.app.kdbook.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页：“立即体验”或滑到最后一页时记下已引导并进入主页
 */
public class GuideActivity extends Activity {
	ViewPagerAdapter vpAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		LayoutInflater inflater = getLayoutInflater();
		final List<View> views = new ArrayList<View>();
		views.add(inflater.inflate(R.layout.guide_layout1, null));
		views.add(inflater.inflate(R.layout.guide_layout2, null));
		View view3 = inflater.inflate(R.layout.guide_layout3, null);
		// The listener reads the vpAdapter field when it is clicked, not now. The field is
		// assigned below, before the screen can receive any click.
		view3.findViewById(R.id.btnStartApp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vpAdapter.ToHome();
			}
		});
		views.add(view3);
		views.add(inflater.inflate(R.layout.guide_layout4, null));

		vpAdapter = new ViewPagerAdapter(views, this);
		ViewPager vp = (ViewPager) findViewById(R.id.viewpager);
		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With four pages this fires for index 3, the page after the one that holds
				// btnStartApp.
				if (position == views.size() - 1) {
					vpAdapter.ToHome();
				}
			}
		});
	}
}
