package com.renroro.app.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.renroro.app.reader.fragment.HomeFramentActivity;
import com.renroro.app.reader.ui.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Does what Android would do for the app under Robolectric: the back end on this machine, mounted
 * storage, waiting for replies that arrive on worker threads, and starting what the app asked for.
 */
public final class Host {

	private Host() {
	}

	/** The server replacement and mounted external storage, before the app starts. */
	public static void prepare() {
		TestServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Lets the main looper run for the given time, tasks posted by worker threads included. */
	public static void idle(long millis) {
		// Wall-clock time, because replies come from real worker threads; each turn runs 100 ms of
		// looper time, then sleeps 50 ms.
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set and stops waiting early.
				Thread.currentThread().interrupt();
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void until(BooleanSupplier condition) {
		// The condition is checked before each idle; 100 tries of at least 100 ms each make about
		// 10 s.
		for (int i = 0; i < 100; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			idle(100);
		}
		throw new AssertionError("timed out");
	}

	/** A start after the guide was seen: the splash leads home. */
	public static HomeFramentActivity home() throws ClassNotFoundException {
		prepare();
		// Written synchronously before the splash starts, so the splash skips the guide.
		RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirstIn", false).putBoolean("isFirstInGuid", false).commit();
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Covers the splash's wait before it starts the next screen.
		idle(2500);
		HomeFramentActivity home = (HomeFramentActivity) next();
		idle(2000);
		return home;
	}

	/** Creates, starts and resumes the activity the app started last, or returns null when none was. */
	@SuppressWarnings("unchecked")
	public static Activity next() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = shadowOf(app).getNextStartedActivity();
		// null tells the caller that nothing was started.
		if (intent == null) {
			return null;
		}
		// Robolectric hands out the last started first; the ones before it are covered by it
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
