/*
 * Drives five user flows through Robolectric: the message centre, a pushed update notification,
 * feedback, the about screen and the new-user gift. Most tests begin at `Host.home()`, and the
 * `personal` helper taps the fourth tab and returns the view of the fourth pager page, where the
 * message count and the entry buttons live. The push test temporarily replaces the JVM default
 * time zone and restores it in a `finally`. `gift` finds the welcome dialog among Robolectric's
 * shown dialogs by its `btnGet` view, and `contains` searches a view tree for an exact text.
 */
package com.renroro.app.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renroro.app.reader.dao.DaoColumn;
import com.renroro.app.reader.dao.beans.BookColumn;
import com.renroro.app.reader.fragment.ContentFragment;
import com.renroro.app.reader.fragment.HomeFramentActivity;
import com.renroro.app.reader.service.PollingService;
import com.renroro.app.reader.ui.AboutActivity;
import com.renroro.app.reader.ui.BookInfoActivity;
import com.renroro.app.reader.ui.EditorInfoActivity;
import com.renroro.app.reader.ui.FeedbackActivity;
import com.renroro.app.reader.ui.NotificationCenterActivity;
import com.renroro.app.reader.ui.PollActivity;
import com.renroro.app.reader.utils.FileUtils;
import com.renroro.app.reader.utils.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import brirozo.app.kdbook.R;

/** Messages and service: J47 message centre, J48 pushed notification, J49 feedback, J50 about, J51 welcome gift. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessagesTest {

	/**
	 * J47: Personal counts the new messages; 消息 opens the centre's list (title, text, time ago); a book message
	 * opens that book; then Personal no longer counts the read messages as new.
	 */
	@Test
	public void messageCentreListsAndFollowsMessages() throws Exception {
		// `personal` idles before returning, so by the time the count is read the page has had its
		// replies.
		View personal = personal(Host.home());
		assertEquals("3个新消息", ((TextView) personal.findViewById(R.id.tvMsgCount)).getText().toString());
		personal.findViewById(R.id.msg_btn).performClick();
		Activity centre = Host.next();
		assertTrue(centre instanceof NotificationCenterActivity);
		Host.idle(1500);
		ListView list = (ListView) centre.findViewById(R.id.mcloudListView);
		assertEquals(3, list.getAdapter().getCount());
		// Only the rows laid out as children are searched, not every adapter item, so the "新书连载"
		// row must be among the visible ones for its click to happen.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if ("新书连载".equals(((TextView) row.findViewById(R.id.tvName)).getText().toString())) {
				assertTrue(((TextView) row.findViewById(R.id.tvTime)).getText().toString().endsWith("前"));
				// Passes the position as both the position and the id of the click.
				list.performItemClick(row, i, i);
			}
		}
		// The book screen is not built; the test checks only the intent that the centre asked to
		// start.
		Intent book = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BookInfoActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("10002", book.getStringExtra("bookId"));
		// the next start: Personal no longer counts the read messages as new
		assertEquals(View.GONE, personal(Host.home()).findViewById(R.id.tvMsgCount).getVisibility());
	}

	/** J48: the polling alarm starts the service, a shelf book's update comes as a notification, a tap opens the app. */
	@Test
	public void pushedUpdateBecomesNotificationThatOpensTheApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Host.home();
		// Inserted directly as a shelf row so that the polling service has a shelf book to check
		// against the server.
		BookColumn serial = new BookColumn(); // a serialised book collected before its latest chapter
		serial.setId("10002");
		serial.setName("星河渡口");
		serial.setRemark("2");
		serial.setUpdate("2024-01-01 00:00:00");
		new DaoColumn(app, BookColumn.class).insert(serial);

		TimeZone zone = TimeZone.getDefault();
		// Example: if the UTC hour is 20, the offset is (12 - 20) h = -8 h and local time reads
		// 12; if it is 3, the offset is +9 h and local time again reads 12. `SimpleTimeZone` with
		// only an offset has no daylight saving, so the shift holds for the whole test.
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(new SimpleTimeZone((12 - utcHour) * 3600000, "noon")); // the phone's clock in polling hours
		try {
			ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
			// Expects the alarm to have been scheduled when the home screen started; nothing in
			// this test schedules it.
			ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
			assertNotNull(alarm);
			// Firing the alarm's `PendingIntent` only records a service start in Robolectric. The
			// service is therefore built from that intent and given a start command (flags 0,
			// start id 1) by hand.
			alarm.operation.send();
			Intent start = shadowOf(app).getNextStartedService();
			assertEquals(PollingService.class.getName(), start.getComponent().getClassName());
			Robolectric.buildService(PollingService.class, start).create().startCommand(0, 1);
			Host.idle(2000);
		} finally {
			// Restored even when an assertion fails, because the default zone is JVM-wide and
			// would leak into later tests.
			TimeZone.setDefault(zone);
		}

		// Reads the notification posted under id 0.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertNotNull(n);
		assertEquals("《星河渡口》有新章节更新", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The tap goes to `PollActivity` first, and that activity in turn starts the home screen
		// with `isNotify` set.
		n.contentIntent.send();
		assertTrue(Host.next() instanceof PollActivity);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeFramentActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("isNotify", false));
	}

	/** J49: 吐槽 sends a suggestion, and the screen lists it from the server. */
	@Test
	public void feedbackIsSentAndListed() throws Exception {
		personal(Host.home()).findViewById(R.id.onClick_Feedback_Event).performClick();
		Activity feedback = Host.next();
		assertTrue(feedback instanceof FeedbackActivity);
		// The `nanoTime` suffix makes the text unique, so a match in the list cannot come from an
		// earlier run's suggestion.
		String text = "翻页太慢了 " + System.nanoTime();
		((EditText) feedback.findViewById(R.id.my_qa_et1)).setText(text);
		feedback.findViewById(R.id.my_qa_submit).performClick();
		Host.idle(1500);
		// The toast is checked before the list, and only after idling, so the submit reply has
		// arrived.
		assertEquals(feedback.getString(R.string.feedback_ok_hint), ShadowToast.getTextOfLatestToast());
		assertTrue(contains((ViewGroup) feedback.findViewById(R.id.my_qa_l), text));
	}

	/** J50: 关于 shows the version with the channel and the editors; an editor's picks open; 检查更新 finds none. */
	@Test
	public void aboutShowsVersionAndEditorsPicks() throws Exception {
		personal(Host.home()).findViewById(R.id.onClick_About_Event).performClick();
		Activity about = Host.next();
		assertTrue(about instanceof AboutActivity);
		Host.idle(1500);
		assertEquals("版本 : 2.2.0_rozo", ((TextView) about.findViewById(R.id.tvVersionName)).getText().toString());
		GridView editors = (GridView) about.findViewById(R.id.gridview);
		assertEquals(2, editors.getAdapter().getCount());

		// The update check runs before the editor is opened, so the latest toast is still the
		// update hint.
		about.findViewById(R.id.btnCheckVersion).performClick();
		Host.idle(1000);
		assertEquals(about.getString(R.string.check_update_hint), ShadowToast.getTextOfLatestToast());

		// The second editor cell (index 1) is expected to be "北辰" with three books.
		editors.performItemClick(editors.getChildAt(1), 1, 1);
		Activity editor = Host.next();
		assertTrue(editor instanceof EditorInfoActivity);
		Host.idle(1500);
		assertEquals("北辰", ((TextView) editor.findViewById(R.id.editor_name)).getText().toString());
		assertEquals(3, ((ListView) editor.findViewById(R.id.lvBook)).getAdapter().getCount());
	}

	/** J51: a new device's first shelf shows the welcome gift once; 领取 closes it, and it does not come back. */
	@Test
	public void newUserGetsWelcomeGiftOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// A new device id on each run gives a device the server has not seen before.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("86" + System.nanoTime());
		Host.prepare();
		// Removing the shelf's marker file makes the next home screen treat the user as new. After
		// `btnGet` is tapped, the file holds 1.
		new File(StorageUtils.BOOKSHELF_FILE_ROOT + "user_new.d").delete();
		Host.home();
		Dialog gift = gift();
		assertNotNull(gift);
		assertTrue(gift.isShowing());
		gift.findViewById(R.id.btnGet).performClick();
		assertFalse(gift.isShowing());
		assertEquals(1, FileUtils.getFileInt(new File(StorageUtils.BOOKSHELF_FILE_ROOT + "user_new.d")));

		// Clears the shown-dialog record so that `gift()` on the second start sees only dialogs
		// shown since then.
		ShadowDialog.reset();
		Host.home();
		assertNull(gift());
	}

	/**
	 * Returns the first shown dialog containing `btnGet`, or null when none was shown.
	 */
	private static Dialog gift() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(R.id.btnGet) != null) {
				return d;
			}
		}
		return null;
	}

	/** The user taps the 我的 tab; returns the personal page once its replies are in. */
	private static View personal(HomeFramentActivity home) {
		// Child 3 of the tab group is the fourth tab, matching page 3 of the pager list below.
		ViewGroup tabs = (ViewGroup) home.findViewById(R.id.tabs_rg);
		tabs.getChildAt(3).performClick();
		Host.idle(1500);
		ContentFragment content = (ContentFragment) home.getSupportFragmentManager().findFragmentById(R.id.content);
		return content.getPagerItemList().get(3).getView();
	}

	/**
	 * Depth-first search for a `TextView` whose text equals the given text exactly. Because `&&`
	 * binds tighter than `||`, a view matches either as a text view with that text or as a group
	 * containing one.
	 */
	private static boolean contains(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())
					|| v instanceof ViewGroup && contains((ViewGroup) v, text)) {
				return true;
			}
		}
		return false;
	}
}
