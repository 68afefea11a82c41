package com.renroro.app.reader.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import brirozo.app.kdbook.R;

/**
 * Font size, brightness, background and screen settings (layout bookread_bottom_menu_fong_bg).
 * The brightness bar (0-255, the system's scale) reports to the activity as a
 * FontSeekBarListener; the buttons call its handlers through android:onClick.
 */
public class ReadPopWindowFontAndBg extends ReadPopWindowBase {

	public interface FontSeekBarListener {
		void fontSeekBarUpdate(int progress);

		void fontSeekBarStop(int progress);
	}

	private static ReadPopWindowFontAndBg instance;

	public static ReadPopWindowFontAndBg getInstance() {
		if (instance == null) {
			instance = new ReadPopWindowFontAndBg();
		}
		return instance;
	}

	/** activity must be a FontSeekBarListener. */
	public void createPopWindow(Activity activity) {
		createContent(activity, R.layout.bookread_bottom_menu_fong_bg);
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
	}

	public void getpop(View anchor, boolean isMaxFont, boolean isMinFont, boolean isSysLight, int light, int bg, int horl) {
		changeViewContent(isMaxFont, isMinFont, isSysLight, light, bg, horl);
		show(anchor);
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
}
