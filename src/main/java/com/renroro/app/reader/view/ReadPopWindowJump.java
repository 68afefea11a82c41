package com.renroro.app.reader.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import brirozo.app.kdbook.R;

/**
 * The chapter jump bar (layout bookread_bottom_menu_jump). The seek bar runs 0 .. chapters - 1;
 * the listener gets the 1-based chapter. The jump-back button goes to the activity's onClick.
 */
public class ReadPopWindowJump extends ReadPopWindowBase {

	public interface JumpSeekBarListener {
		void seekBarUpdate(int progress);

		void seekBarStop(int progress);
	}

	private static ReadPopWindowJump instance;

	public static ReadPopWindowJump getInstance() {
		if (instance == null) {
			instance = new ReadPopWindowJump();
		}
		return instance;
	}

	/** activity must be a JumpSeekBarListener and a View.OnClickListener. */
	public void createPopWindow(Activity activity) {
		createContent(activity, R.layout.bookread_bottom_menu_jump);
		final JumpSeekBarListener listener = (JumpSeekBarListener) activity;
		((SeekBar) contentView.findViewById(R.id.seek)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					listener.seekBarUpdate(progress + 1);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				listener.seekBarStop(seekBar.getProgress() + 1);
			}
		});
		contentView.findViewById(R.id.ivJumpBack).setOnClickListener((View.OnClickListener) activity);
	}

	/** Shows the bar at chapterIndex (1-based); there is no place to jump back to yet. */
	public void getpop(View anchor, String chapterTitle, int chapterIndex, int maxChapterIndex, String progress) {
		SeekBar seek = (SeekBar) contentView.findViewById(R.id.seek);
		seek.setMax(maxChapterIndex - 1);
		seek.setProgress(chapterIndex - 1);
		((TextView) contentView.findViewById(R.id.tvChapterTitle)).setText(chapterTitle);
		((TextView) contentView.findViewById(R.id.tvProgress)).setText(progress);
		ImageView ivJumpBack = (ImageView) contentView.findViewById(R.id.ivJumpBack);
		ivJumpBack.setEnabled(false);
		ivJumpBack.setImageResource(R.drawable.jump_back_left_no_enalble);
		ivJumpBack.setBackgroundResource(R.drawable.btn_jump_p);
		ivJumpBack.setTag(R.drawable.jump_back_right);
		show(anchor);
	}
}
