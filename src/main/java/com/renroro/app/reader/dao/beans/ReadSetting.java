/*
 * Plain holder of the reader's display settings, with no persistence of its own; callers copy
 * values in and out. int fields start at 0 and boolean fields at false until set. audioKeyEnable
 * and touchPageDown have setters but no getters, so nothing can read them back through this class.
 */
package com.renroro.app.reader.dao.beans;

/**
 * 阅读设置（内存中，由阅读页从 SharedPreferences "ReaderSetting" 填入）
 */
public class ReadSetting {

	private int textSize;
	private int bg;
	private int brightness;
	private int pageTurnMode;
	/** 屏幕关闭时间（分钟），0 为系统设置 **/
	private int screenOffType;
	/**
	 * fontTypeId is a String, so before it is set it is null rather than any font id.
	 */
	private String fontTypeId;
	private boolean screenPortrait;
	/**
	 * sysbrightNess and brightness are separate fields; this class does not keep them consistent.
	 */
	private boolean sysbrightNess;
	private boolean night;
	private boolean audioKeyEnable;
	private boolean touchPageDown;

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getBg() {
		return bg;
	}

	public void setBg(int bg) {
		this.bg = bg;
	}

	public int getBrightness() {
		return brightness;
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	public int getPageTurnMode() {
		return pageTurnMode;
	}

	public void setPageTurnMode(int pageTurnMode) {
		this.pageTurnMode = pageTurnMode;
	}

	public int getScreenOffType() {
		return screenOffType;
	}

	public void setScreenOffType(int screenOffType) {
		this.screenOffType = screenOffType;
	}

	public String getFontTypeId() {
		return fontTypeId;
	}

	public void setFontTypeId(String fontTypeId) {
		this.fontTypeId = fontTypeId;
	}

	public boolean isScreenPortrait() {
		return screenPortrait;
	}

	public void setScreenPortrait(boolean screenPortrait) {
		this.screenPortrait = screenPortrait;
	}

	public boolean isSysbrightNess() {
		return sysbrightNess;
	}

	public void setSysbrightNess(boolean sysbrightNess) {
		this.sysbrightNess = sysbrightNess;
	}

	public boolean isNight() {
		return night;
	}

	public void setNight(boolean night) {
		this.night = night;
	}

	public void setAudioKeyEnable(boolean audioKeyEnable) {
		this.audioKeyEnable = audioKeyEnable;
	}

	public void setTouchPageDown(boolean touchPageDown) {
		this.touchPageDown = touchPageDown;
	}
}
