package com.renroro.app.reader.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The verification-code button: after a press it stays disabled and shows the seconds left
 * until it can be pressed again, then gets its own text back.
 */
public class CountDownButton extends Button {

	private static final long COUNT_DOWN_TIME = 60 * 1000;

	private CharSequence mText;
	private CountDownTimer mTimer;

	public CountDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean performClick() {
		// The click listener runs first. The countdown starts on every click, including
		// performClick calls from code.
		boolean handled = super.performClick();
		// Saved before the countdown changes it, so onFinish can restore it.
		mText = getText();
		setEnabled(false);
		mTimer = new CountDownTimer(COUNT_DOWN_TIME, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				setText((millisUntilFinished / 1000) + "秒");
			}

			@Override
			public void onFinish() {
				setText(mText);
				setEnabled(true);
			}
		};
		mTimer.start();
		return handled;
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mTimer != null) {
			// cancel does not call onFinish, so the text and the enabled state are not restored.
			mTimer.cancel();
		}
		super.onDetachedFromWindow();
	}
}
