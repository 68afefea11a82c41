package com.renroro.app.reader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.renroro.app.reader.fragment.HomeFramentActivity;
import com.renroro.app.reader.ui.SplashActivity;

import brirozo.app.kdbook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start (not a test; run it by name: mvn -q test -Dtest=Launch). Does the host's part and no
 * more: the back end on this machine, mounted storage, SplashActivity as the launcher starts it
 * (Robolectric creates PocketreadingApplication from the manifest), then each activity the app
 * starts, with a screenshot of every screen in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

	private int shots;

	@Test
	public void launch() throws Exception {
		Host.prepare();
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shot(activity);
		Host.idle(2500);
		// At most five screens, so a chain of starts cannot run forever.
		for (int i = 0; i < 5 && (activity = Host.next()) != null; i++) {
			Host.idle(3000);
			shot(activity);
			if (activity instanceof HomeFramentActivity) {
				home((HomeFramentActivity) activity);
			}
			ViewPager guide = find(activity.getWindow().getDecorView(), ViewPager.class);
			// Matched by simple name; only the guide's pager gets swiped.
			if (activity.getClass().getSimpleName().equals("GuideActivity") && guide != null) {
				// a person swipes the guide's pages to the last one, which leads home
				guide.setCurrentItem(guide.getAdapter().getCount() - 1);
				Host.idle(500);
			}
		}
	}

	/** A person taps the home hint away, opens and closes the side menu and opens each of the four tabs. */
	private void home(HomeFramentActivity home) throws IOException {
		// The hint may be absent or already hidden.
		View hint = home.findViewById(R.id.rlGuide);
		if (hint != null && hint.getVisibility() == View.VISIBLE) {
			hint.performClick();
		}
		// The menu is opened for its shot and closed again so the tabs are reachable.
		home.getSlidingMenu().showMenu();
		Host.idle(500);
		shot(home);
		home.getSlidingMenu().showContent();
		RadioGroup tabs = (RadioGroup) home.findViewById(R.id.tabs_rg);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).performClick();
			Host.idle(3000);
			shot(home);
		}
		// Returns to the first tab, where the home screen started.
		tabs.getChildAt(0).performClick();
		Host.idle(500);
	}

	private void shot(Activity activity) throws IOException {
		View decor = activity.getWindow().getDecorView();
		// At least 1×1, because a bitmap of width or height 0 cannot be created before layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// The counter keeps the files in order and apart when the same activity is shot more than
		// once.
		File file = new File(dir, (++shots) + "-" + activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file);
	}

	/**
	 * Depth first; returns the first match, or null when there is none.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
