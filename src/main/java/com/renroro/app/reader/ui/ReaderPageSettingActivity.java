/*
 * Lets the reader pick a page-turn mode and a screen-off time, toggle volume-key and screen-tap
 * page turning, and open the font list, keeping each choice in the private ReaderSetting
 * preferences. onCreate must bind the views before initDatas runs, because initDatas reads the
 * stored values and drives the same buttons the user taps. Each selection method highlights one
 * button of its group, resets the other three to normal and commits the new value at once.
 */
package com.renroro.app.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renroro.app.reader.utils.LogUtil;
import com.tendcloud.tenddata.TCAgent;

import brirozo.app.kdbook.R;

public class ReaderPageSettingActivity extends BaseReadActivity implements
		View.OnClickListener {
	
	Button btnTurnPage;
	Button btnEasy;
	Button btnUpDown;
	Button btnNothing;
	Button btnTimeSys;
	Button btnTimeFive;
	Button btnTimeThirty;
	Button btnTimeForever;
	Button btnScreenTurn;
	Button btnAudioTurn;
	
	RelativeLayout rlFont;
	TextView tvTitleInfo;
	ImageButton ibBack;
	ImageButton ibSearch;
	
	SharedPreferences readerSetting=null;
	/**
	 * Defaults used when a key was never stored: mode 2 highlights btnEasy, time 5 highlights
	 * btnTimeFive, volume keys are on and tap turning is off.
	 */
	int defaultPageTurnModel=2;
	int defaultScreenOffTime=5;
	boolean defaultAudioKeyEnable=true;
	boolean defaultTouchPageDown=false;
	
	int pageTurnModel;
	int screenOffType;
	boolean audioKeyEnable;
	boolean touchPageDown;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.readpage_setting);

		// Order matters: initDatas clicks and repaints these buttons, which stay null until
		// initViews binds them.
		initViews();
		initDatas();
	}

	private void initDatas() {
		readerSetting=getSharedPreferences("ReaderSetting", Context.MODE_PRIVATE);
		pageTurnModel=readerSetting.getInt("pageTurnModel", defaultPageTurnModel);//获取翻页模式
		screenOffType=readerSetting.getInt("screenOffType", defaultScreenOffTime);//获取屏幕常亮时间类型，默认为5
		audioKeyEnable=readerSetting.getBoolean("audioKeyEnable", defaultAudioKeyEnable);//获取是否能音量键翻页，默认为可以
		touchPageDown=readerSetting.getBoolean("touchPageDown", defaultTouchPageDown);
		
		// Stored modes 2, 3 and 4 select their own button; any other value, including the 1
		// written by turnPage, falls back to btnTurnPage. performClick runs whatever click handler
		// is attached to the button, so the group is repainted the same way a tap would repaint
		// it.
		if (pageTurnModel==2) {
			btnEasy.performClick();
		}else if (pageTurnModel==3) {
			btnUpDown.performClick();
		}else if (pageTurnModel==4) {
			btnNothing.performClick();
		}else {
			btnTurnPage.performClick();
		}
		
		// Only 5, 30 and 120 have their own buttons; the 0 written by timeSys, or any unknown
		// number, lands on btnTimeSys.
		if (screenOffType==5) {
			btnTimeFive.performClick();
		}else if (screenOffType==30) {
			btnTimeThirty.performClick();
		}else if (screenOffType==120) {
			btnTimeForever.performClick();
		}else {
			btnTimeSys.performClick();
		}
		
		// The switches are only repainted here, not flipped, because screenTurn and audioTurn
		// invert their flag on every call.
		if (audioKeyEnable) {
			changeButtonOn(btnAudioTurn);
		}else {
			changeButtonOff(btnAudioTurn);
		}
		
		if (touchPageDown) {
			changeButtonOn(btnScreenTurn);
		}else {
			changeButtonOff(btnScreenTurn);
		}
		
	}

	private void initViews() {
		btnTurnPage=(Button) findViewById(R.id.btnTurnPage);
		btnEasy=(Button) findViewById(R.id.btnEasy);
		btnUpDown=(Button) findViewById(R.id.btnUpDown);
		btnNothing=(Button) findViewById(R.id.btnNothing);
		btnTimeSys=(Button) findViewById(R.id.btnTimeSys);
		btnTimeFive=(Button) findViewById(R.id.btnTimeFive);
		btnTimeThirty=(Button) findViewById(R.id.btnTimeThirty);
		btnTimeForever=(Button) findViewById(R.id.btnTimeForever);
		btnAudioTurn=(Button) findViewById(R.id.btnAudioTurn);
		btnScreenTurn=(Button) findViewById(R.id.btnScreenTurn);
		rlFont=(RelativeLayout) findViewById(R.id.rlFont);
		
		tvTitleInfo=(TextView) findViewById(R.id.tvTitleInfo);
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibSearch = (ImageButton) findViewById(R.id.ibSearch);
		// The search button of the shared title bar is hidden on this screen, and both the back
		// icon and the title text close it through onClick.
		ibSearch.setVisibility(View.GONE);
		tvTitleInfo.setText("更多设置");

		ibBack.setOnClickListener(this);
		tvTitleInfo.setOnClickListener(this);
	}
	
	public void font(View v){
		LogUtil.e("onEvent","字体 :26");
		// Reports analytics event 26 before opening the font list with a right-to-left slide.
		TCAgent.onEvent(this, "26");
		Intent intent = new Intent(getApplicationContext(),
				FontListActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right1, R.anim.slide_out_left1);
	}
	
	public void screenTurn(View v){
		// Flips the flag, repaints the switch to match and commits synchronously, so the stored
		// value matches the switch as soon as this returns.
		touchPageDown=!touchPageDown;
		if (touchPageDown) {
			changeButtonOn(btnScreenTurn);
		}else {
			changeButtonOff(btnScreenTurn);
		}
		readerSetting.edit().putBoolean("touchPageDown", touchPageDown).commit();
	}
	
	public void audioTurn(View v){
		audioKeyEnable=!audioKeyEnable;
		if (audioKeyEnable) {
			changeButtonOn(btnAudioTurn);
		}else {
			changeButtonOff(btnAudioTurn);
		}
		readerSetting.edit().putBoolean("audioKeyEnable", audioKeyEnable).commit();
	}
	
	public void timeForever(View v){
		// 120 is the value that initDatas maps back to btnTimeForever.
		screenOffType=120;
		changeButtonPres(btnTimeForever);
		changeButtonNor(btnTimeFive,btnTimeThirty,btnTimeSys);
		readerSetting.edit().putInt("screenOffType", screenOffType).commit();
	}
	
	public void timeThirty(View v){
		screenOffType=30;
		changeButtonPres(btnTimeThirty);
		changeButtonNor(btnTimeFive,btnTimeSys,btnTimeForever);
		readerSetting.edit().putInt("screenOffType", screenOffType).commit();
	}
	
	public void timeFive(View v){
		screenOffType=5;
		changeButtonPres(btnTimeFive);
		changeButtonNor(btnTimeSys,btnTimeThirty,btnTimeForever);
		readerSetting.edit().putInt("screenOffType", screenOffType).commit();
	}
	
	public void timeSys(View v){
		// 0 is stored for the system setting; initDatas treats it, like any value other than 5, 30
		// or 120, as btnTimeSys.
		screenOffType=0;
		changeButtonPres(btnTimeSys);
		changeButtonNor(btnTimeFive,btnTimeThirty,btnTimeForever);
		readerSetting.edit().putInt("screenOffType", screenOffType).commit();
	}
	
	public void nothing(View v){
		pageTurnModel=4;
		changeButtonPres(btnNothing);
		changeButtonNor(btnEasy,btnUpDown,btnTurnPage);
		// Stores 4, which initDatas maps back to btnNothing.
		readerSetting.edit().putInt("pageTurnModel", 4).commit();
	}
	
	public void upDown(View v){
		pageTurnModel=1;
		changeButtonPres(btnUpDown);
		changeButtonNor(btnEasy,btnTurnPage,btnNothing);
		// The stored 3 is the value that initDatas maps back to btnUpDown on the next open.
		readerSetting.edit().putInt("pageTurnModel", 3).commit();
	}
	
	public void easy(View v){
		pageTurnModel=2;
		changeButtonPres(btnEasy);
		changeButtonNor(btnTurnPage,btnUpDown,btnNothing);
		readerSetting.edit().putInt("pageTurnModel", 2).commit();
	}
	
	public void turnPage(View v){
		pageTurnModel=1;
		changeButtonPres(btnTurnPage);
		changeButtonNor(btnEasy,btnUpDown,btnNothing);
		readerSetting.edit().putInt("pageTurnModel", 1).commit();
	}
	
	/**
	 * Resets each given button to the unselected look: white background and gray text. Together
	 * with changeButtonPres this makes each group act like a radio group, so every selection
	 * method must pass the other three buttons of its group.
	 */
	public void changeButtonNor(Button ...buttons){
		for (Button button : buttons) {
			button.setBackgroundColor(getResources().getColor(android.R.color.white));
			button.setTextColor(getResources().getColor(R.color.color7E7E7E));
		}
	}
	
	/**
	 * Selected look: a colorB1CDAC background with white text.
	 */
	public void changeButtonPres(Button ...buttons){
		for (Button button : buttons) {
			button.setBackgroundColor(getResources().getColor(R.color.colorB1CDAC));
			button.setTextColor(getResources().getColor(android.R.color.white));
		}
	}
	
	/**
	 * Swaps the whole background for the on drawable; the state itself lives in the boolean
	 * fields, not in the button.
	 */
	public void changeButtonOn(Button button){
		button.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch_on));
	}
	
	public void changeButtonOff(Button button){
		button.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch_off));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		
		switch (keyCode) {
		// Back closes the screen with the reverse slide animation and returns true so the key is
		// consumed; all other keys go to the superclass.
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			overridePendingTransition(R.anim.slide_in_left1,R.anim.slide_out_right1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// ibBack and tvTitleInfo share one case, so tapping the title closes the screen just like
		// the back icon.
		switch (v.getId()) {
		case R.id.ibBack:
		case R.id.tvTitleInfo:
			finish();
			overridePendingTransition(R.anim.slide_in_left1,R.anim.slide_out_right1);
			break;
		}
	}
	
}
