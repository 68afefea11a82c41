package com.renroro.app.reader.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import brirozo.app.kdbook.R;

/**
 * Font size, brightness, background and screen settings (layout bookread_bottom_menu_fong_bg).
 * The brightness bar (0-255, the system's scale) reports to the activity as a
 * FontSeekBarListener; the buttons call its handlers through android:onClick.
 */
public class ReadPopWindowFontAndBg {

	public interface FontSeekBarListener {
		void fontSeekBarUpdate(int progress);

		void fontSeekBarStop(int progress);
	}

	private static ReadPopWindowFontAndBg instance;
	private Activity activity;
	private PopupWindow pop;
	private View contentView;

	public static ReadPopWindowFontAndBg getInstance() {
		if (instance == null) {
			instance = new ReadPopWindowFontAndBg();
		}
		return instance;
	}

	/** activity must be a FontSeekBarListener. */
	public void createPopWindow(Activity activity) {
		this.activity = activity;
		contentView = LayoutInflater.from(activity).inflate(R.layout.bookread_bottom_menu_fong_bg, null);
		final FontSeekBarListener listener = (FontSeekBarListener) activity;
		((SeekBar) contentView.findViewById(R.id.seekLight)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					listener.fontSeekBarUpdate(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				listener.fontSeekBarStop(seekBar.getProgress());
			}
		});
		pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void getpop(View anchor, boolean isMaxFont, boolean isMinFont, boolean isSysLight, int light, int bg, int horl) {
		changeViewContent(isMaxFont, isMinFont, isSysLight, light, bg, horl);
		pop.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
	}

	/**
	 * Greys the font button that is at its end, marks system brightness and the chosen background
	 * (0-3), and names the orientation a tap switches to (horl 0 is portrait).
	 */
	public void changeViewContent(boolean isMaxFont, boolean isMinFont, boolean isSysLight, int light, int bg, int horl) {
		contentView.findViewById(R.id.ivAsc).setAlpha(isMaxFont ? 0.4f : 1f);
		contentView.findViewById(R.id.ivDes).setAlpha(isMinFont ? 0.4f : 1f);
		((Button) contentView.findViewById(R.id.btnLightSys)).setText(isSysLight ? "系统亮度 √" : "系统亮度");
		((SeekBar) contentView.findViewById(R.id.seekLight)).setProgress(light);
		int[] bgIds = { R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5 };
		for (int i = 0; i < bgIds.length; i++) {
			contentView.findViewById(bgIds[i]).setAlpha(i == bg ? 1f : 0.5f);
		}
		((Button) contentView.findViewById(R.id.btnHorL)).setText(horl == 0 ? "横屏" : "竖屏");
	}

	/** Closes the bar; with toFullScreen the reading screen hides the status bar again. */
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
