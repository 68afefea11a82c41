package com.renroro.app.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.renroro.app.reader.dao.DaoColumn;
import com.renroro.app.reader.dao.OrmDaoUtil;
import com.renroro.app.reader.dao.beans.BookColumn;
import com.renroro.app.reader.fragment.HomeFramentActivity;
import com.renroro.app.reader.service.DownloadService;
import com.renroro.app.reader.ui.GuideActivity;
import com.renroro.app.reader.ui.SplashActivity;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.view.PullToRefreshGridView;
import com.slidingmenu.lib.SlidingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import brirozo.app.kdbook.R;

/** Start-up and home: J1 start, J2 first-run guide and hint, J3 leave, J4 new version. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAndHomeTest {

	/** J1: a fresh start reaches home, and the shelf shows the built-in books from the database the start made. */
	@Test
	public void freshStartShowsBuiltInBooksOnShelf() throws Exception {
		Activity guide = freshStart();
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3);
		HomeFramentActivity home = (HomeFramentActivity) Host.next();
		Host.idle(2000);

		assertFalse(ShadowProcess.wasKilled(Process.myPid())); // no crash ended it
		assertTrue(new File(OrmDaoUtil.BOOKSHELF_DATABASE_PATH).exists());
		List<String> builtIn = new ArrayList<String>(), inDb = new ArrayList<String>(), shown = new ArrayList<String>();
		for (String cover : home.getAssets().list("image")) {
			Properties p = new Properties();
			// Every cover in assets/image has a properties file with the same base name under
			// bookinfo.
			InputStream in = home.getAssets().open("bookinfo/" + cover.replace(".jpg", ".properties"));
			p.load(in);
			in.close();
			builtIn.add(p.getProperty("bookname"));
		}
		for (Object b : new DaoColumn(home, BookColumn.class).queryAll()) {
			inDb.add(((BookColumn) b).getName());
		}
		GridView grid = ((PullToRefreshGridView) home.findViewById(R.id.shelf_list)).getRefreshableView();
		for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) { // the last cell is the "+" to the store
			shown.add(((TextView) grid.getChildAt(i).findViewById(R.id.book_name)).getText().toString());
		}
		// The three lists are sorted because the shelf order need not match the asset or database
		// order.
		Collections.sort(builtIn);
		Collections.sort(inDb);
		Collections.sort(shown);
		assertFalse(builtIn.isEmpty());
		assertEquals(builtIn, inDb);
		assertEquals(builtIn, shown);
	}

	/** J2: the guide's start button leads home with a one-time hint; the menu is locked until the hint is tapped. */
	@Test
	public void guideThenOneTimeHomeHint() throws Exception {
		Activity guide = freshStart();
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
		guide.findViewById(R.id.btnStartApp).performClick();
		HomeFramentActivity home = (HomeFramentActivity) Host.next();
		Host.idle(1000);
		View hint = home.findViewById(R.id.rlGuide);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertFalse(home.getSlidingMenu().isMenuShowing());
		// While the hint is showing, a drag must not open the sliding menu.
		assertFalse(drag(home.getSlidingMenu()));
		hint.performClick();
		assertEquals(View.GONE, hint.getVisibility());
		assertTrue(drag(home.getSlidingMenu()));

		// the next start goes straight home, without the guide or the hint
		Robolectric.buildActivity(SplashActivity.class).setup();
		Host.idle(2500);
		Activity again = Host.next();
		assertTrue(again instanceof HomeFramentActivity);
		assertEquals(View.GONE, again.findViewById(R.id.rlGuide).getVisibility());
	}

	/** J3: Back twice on the shelf tab logs out and ends the process; on another tab Back first returns to the shelf. */
	@Test
	public void backTwiceLeavesTheApp() throws Exception {
		HomeFramentActivity home = Host.home();
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		pager.setCurrentItem(2);
		back(home);
		// On any tab but the shelf, Back returns to tab 0 and does not count toward leaving.
		assertEquals(0, pager.getCurrentItem());

		back(home);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次退出"));
		// The first Back on the shelf only warns with a toast.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		back(home);
		// The looper must run before the process is found killed.
		Host.idle(1500);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** J4: with an older version installed, home offers the server's version; 更新 downloads it and opens the installer. */
	@Test
	public void olderVersionIsOfferedAnUpdate() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// 2.1.0 is older than the server's 2.2.0, so home must offer the update.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.1.0";
		Host.home();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("版本号：2.2.0"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle(200);
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		// the host runs the service: the APK arrives in its folder and the installer is asked to open it
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
		Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// Canonical files compare equal even if one path is relative or passes through a link.
		assertEquals(new File(StorageUtils.APK_DOWNLOAD_ROOT).getCanonicalFile(), apk.getParentFile().getCanonicalFile());
		assertTrue(apk.length() > 0);
	}

	/** A fresh install: nothing on storage; the splash leads to the guide. */
	private Activity freshStart() throws Exception {
		Host.prepare();
		// With no app files left on storage, the start behaves like a new install and shows the
		// guide.
		delete(new File(StorageUtils.FILE_ROOT));
		Robolectric.buildActivity(SplashActivity.class).setup();
		Host.idle(2500);
		Activity guide = Host.next();
		assertTrue(guide instanceof GuideActivity);
		return guide;
	}

	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Both halves of the key press are sent, so the activity gets a full press whichever event
		// it acts on.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** A finger drags from the left of the content to the right; tells whether the menu opened. */
	private static boolean drag(SlidingMenu sm) {
		long t = SystemClock.uptimeMillis();
		float[] xs = { 20, 120, 250, 400 };
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Events 20 ms apart at y = 300, moving from x = 20 to x = 400; all share the down
			// time t.
			MotionEvent ev = MotionEvent.obtain(t, t + i * 20, action, xs[i], 300, 0);
			sm.dispatchTouchEvent(ev);
			ev.recycle();
		}
		return sm.isMenuShowing();
	}

	private static void delete(File f) {
		// listFiles returns null for a plain file or a missing path, which ends the recursion.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		// Children are removed first, so a directory is empty by the time it is deleted.
		f.delete();
	}
}
