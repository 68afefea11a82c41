package com.renroro.app.reader.widget;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import brirozo.app.kdbook.R;

/**
 * Footer of the paged lists: a spinner while a page loads, nothing when idle and an end text
 * once the last page is in.
 */
public class LoadingFooter {

	public enum State {
		Idle, Loading, TheEnd
	}

	private View mLoadingFooter;
	private ProgressBar mProgress;
	private TextView mLoadingText;
	private State mState = State.Idle;
	/**
	 * Bound to the looper of the thread that builds the footer, so delayed states run there; build
	 * it on the main thread.
	 */
	private Handler mHandler = new Handler();

	public LoadingFooter(Activity activity) {
		mLoadingFooter = LayoutInflater.from(activity).inflate(
				R.layout.loading_footer, null);
		// The footer row takes its own taps, so a tap on it never reaches the list's item click.
		mLoadingFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mProgress = (ProgressBar) mLoadingFooter.findViewById(R.id.progressBar);
		mLoadingText = (TextView) mLoadingFooter.findViewById(R.id.textView);
		// Starts as Idle, so both the spinner and the end text are hidden until a state is set.
		showState(mState);
	}

	public View getView() {
		return mLoadingFooter;
	}

	public State getState() {
		return mState;
	}

	/**
	 * A posted change is not cancelled by a later direct setState, so it still applies when its
	 * delay ends.
	 */
	public void setState(final State state, long delay) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setState(state);
			}
		}, delay);
	}

	public void setState(State state) {
		mState = state;
		showState(state);
	}

	private void showState(State state) {
		switch (state) {
		case Loading:
			mProgress.setVisibility(View.VISIBLE);
			mLoadingText.setVisibility(View.GONE);
			break;
		case TheEnd:
			mProgress.setVisibility(View.GONE);
			mLoadingText.setVisibility(View.VISIBLE);
			break;
		// Idle hides both views; a list showing neither has no page pending and more to come.
		default:
			mProgress.setVisibility(View.GONE);
			mLoadingText.setVisibility(View.GONE);
			break;
		}
	}
}
