/*
 * Drives the account and currency screens end to end under Robolectric: each test registers or
 * logs in through the real activities, then checks the stored login info, the visible views, the
 * toasts and the addresses the web views load. Host.prepare starts TestServer and mounts storage
 * before each test, while Host.until and Host.idle pump the main looper as replies come back from
 * worker threads. Login info lives in app storage, so each register or login replaces the user
 * that later user(...) calls read. next() drains Robolectric's queue of started activities, so
 * each call builds only the latest one.
 */
package com.renroro.app.reader;

import static com.renroro.app.reader.Host.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.renroro.app.reader.fragment.MenuFragment;
import com.renroro.app.reader.fragment.PageFragmentPersonal;
import com.renroro.app.reader.ui.BaseWebViewActivity;
import com.renroro.app.reader.ui.BindPhonedActivity;
import com.renroro.app.reader.ui.BookLoginActivity;
import com.renroro.app.reader.ui.BookRegActivity;
import com.renroro.app.reader.ui.BookUserEditActivity;
import com.renroro.app.reader.ui.BookUserNicknameEditActivity;
import com.renroro.app.reader.ui.ConsumePageActivity;
import com.renroro.app.reader.ui.ForgotPasswordActivity;
import com.renroro.app.reader.ui.RechargeRecordPageActivity;
import com.renroro.app.reader.ui.RechargeWebViewActivity;
import com.renroro.app.reader.ui.TurnPageActivity;
import com.renroro.app.reader.ui.UpdatePasswordActivity;
import com.renroro.app.reader.utils.BusinessUtil;
import com.renroro.app.reader.utils.Md5Util;
import com.renroro.app.reader.utils.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import brirozo.app.kdbook.R;

/** The account and money jobs J39-J46 (J42 with the purchases), each through the screens the user goes through. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Robolectric's application context: user() reads the login info from it and next() reads the
	 * started activities from its shadow.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Runs before any screen is built, so registration and login find the back end running and
		// external storage mounted.
		Host.prepare();
		// what the first start (SplashActivity) leaves on storage: the shelf directory
		new File(StorageUtils.BOOKSHELF_FILE_ROOT).mkdirs();
	}

	/** J39: switch account from the edit screen by logging in; then recover the password. */
	@Test
	public void logInSwitchAccountAndRecoverPassword() throws Exception {
		String first = mobile();
		register(first, "pw-one");
		String firstId = user("user_id");
		// The second registration replaces the logged-in user, so the stored user_id must now
		// differ from the first account's.
		register(mobile(), "pw-two");
		assertNotEquals(firstId, user("user_id"));

		BookUserEditActivity edit = Robolectric.buildActivity(BookUserEditActivity.class).setup().get();
		edit.findViewById(R.id.btnChangUser).performClick();
		// Pops the login request the edit screen made; its intent builds the login screen and is
		// later passed back to receiveResult.
		ShadowActivity.IntentForResult toLogin = shadowOf(edit).getNextStartedActivityForResult();
		BookLoginActivity login = Robolectric.buildActivity(BookLoginActivity.class, toLogin.intent).setup().get();
		type(login, R.id.zhanghao_input, first);
		type(login, R.id.mima_input, "pw-wrong");
		login.findViewById(R.id.log_btn).performClick();
		// A wrong password only raises the error toast; the login screen must stay open.
		until(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		type(login, R.id.mima_input, "pw-one");
		login.findViewById(R.id.log_btn).performClick();
		until(login::isFinishing);
		assertEquals(firstId, user("user_id"));
		assertEquals(first, user("user_phoneNumber"));
		assertTrue(BusinessUtil.isLogin(app));
		// The login screen's result is handed to the edit screen by hand, and the edit screen
		// finishes on receiving it.
		shadowOf(edit).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertTrue(edit.isFinishing());

		// The finished login screen's views still take clicks here; next() then builds the screen
		// it started.
		login.findViewById(R.id.forget_btn).performClick();
		ForgotPasswordActivity forgot = (ForgotPasswordActivity) next();
		type(forgot, R.id.forgot_password_input, first);
		forgot.findViewById(R.id.forgot_password_btn).performClick();
		until(forgot::isFinishing);
		assertEquals("密码已经短信形式发送到您的手机中，请耐心查收", ShadowToast.getTextOfLatestToast());
	}

	/** J40: a guest account from Personal, then 绑定手机 registers the number, then binds another one. */
	@Test
	public void registerGuestThenBindPhone() throws Exception {
		FragmentActivity home = host(new PageFragmentPersonal());
		View reg = home.findViewById(R.id.btnReg);
		assertEquals(View.VISIBLE, reg.getVisibility());
		reg.performClick();
		until(() -> BusinessUtil.isLogin(app));
		String guest = user("user_id");
		// Gives Personal time to refresh the id and balance texts after the guest login.
		Host.idle(300);
		assertEquals("书友号：" + guest, text(home, R.id.info_userid));
		assertEquals("书豆：0", text(home, R.id.info_currency));

		String number = mobile();
		// Each bind starts from a newly built edit screen, and next() builds whatever it started.
		Robolectric.buildActivity(BookUserEditActivity.class).setup().get().findViewById(R.id.bindTel_Event).performClick();
		fillRegistration((BookRegActivity) next(), number, "pw");
		assertEquals(number, user("user_phoneNumber"));

		String other = mobile();
		Robolectric.buildActivity(BookUserEditActivity.class).setup().get().findViewById(R.id.bindTel_Event).performClick();
		Activity bind = next();
		// With a number already bound, the screen started is a BindPhonedActivity, and the cast
		// below shows it is also a BookRegActivity.
		assertTrue(bind instanceof BindPhonedActivity);
		fillRegistration((BookRegActivity) bind, other, "pw");
		assertEquals(other, user("user_phoneNumber"));
	}

	/** J41: the nickname, the password (a login with the new one works) and the avatar (album, crop, upload). */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void editNicknamePasswordAndAvatar() throws Exception {
		String number = mobile();
		register(number, "old-pw");
		BookUserEditActivity edit = Robolectric.buildActivity(BookUserEditActivity.class).setup().get();

		edit.findViewById(R.id.rlChangeNickname).performClick();
		ShadowActivity.IntentForResult toNick = shadowOf(edit).getNextStartedActivityForResult();
		BookUserNicknameEditActivity nick = Robolectric.buildActivity(BookUserNicknameEditActivity.class, toNick.intent).setup().get();
		type(nick, R.id.nicheng_input, "读书的人");
		nick.findViewById(R.id.edit_btn).performClick();
		until(nick::isFinishing);
		shadowOf(edit).receiveResult(toNick.intent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
		assertEquals("读书的人", text(edit, R.id.nicheng_input));
		assertEquals("读书的人", user("nickname"));

		edit.findViewById(R.id.updateMima_Event).performClick();
		UpdatePasswordActivity password = (UpdatePasswordActivity) next();
		type(password, R.id.mima_input, "new-pw");
		type(password, R.id.mima_cog_input, "new-pw");
		password.findViewById(R.id.edit_btn).performClick();
		until(password::isFinishing);
		BookLoginActivity login = Robolectric.buildActivity(BookLoginActivity.class).setup().get();
		type(login, R.id.zhanghao_input, number);
		type(login, R.id.mima_input, "new-pw");
		login.findViewById(R.id.log_btn).performClick();
		until(login::isFinishing);

		// Personal has cached the avatar; the album gives a picture, the system crop writes its output, the upload runs
		host(new PageFragmentPersonal());
		// The cached avatar's path: a portrait folder under FILE_ROOT, with the lowercased MD5 of
		// this user's avatar address plus .jpg as its name; waiting for a non-empty file means
		// Personal has cached it before the upload replaces it.
		File shown = new File(StorageUtils.FILE_ROOT + "/portrait/" + Md5Util.getMD5Str(
				"http://books.example/android2/usercenter/getuserimg.jsp?userid=" + user("user_id")).toLowerCase() + ".jpg");
		until(() -> shown.length() > 0);
		edit.findViewById(R.id.info_layout_id).performClick();
		// Picks the first entry of the photo source dialog, which the test takes as the album.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		// The album picture and the cropped one get different solid colours, so the test can tell
		// which one ends up stored and drawn.
		File picture = picture(new File(app.getCacheDir(), "album.png"), 0xff3366cc);
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop intent's "output" extra is the Uri where the crop writes; the test writes the
		// cropped picture there itself.
		File cropped = picture(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()), 0xffcc3366);
		shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// Equal bytes show that the cached avatar file is now the cropped output, not the album
		// picture.
		assertArrayEquals(Files.readAllBytes(cropped.toPath()), Files.readAllBytes(shown.toPath()));
		// and the screen shows it, with nothing drawn over it
		View photo = edit.findViewById(R.id.ivPhoto);
		// Drawing the view into a bitmap and sampling its centre pixel checks that the cropped
		// colour is what the user sees; NATIVE graphics mode makes this drawing real.
		Bitmap seen = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
		photo.draw(new Canvas(seen));
		assertEquals(0xffcc3366, seen.getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
	}

	/** J43: Personal shows the balance; 书豆 and 赠豆 each open their explanation. */
	@Test
	public void balanceAndCurrencyExplanations() throws Exception {
		register(mobile(), "pw");
		FragmentActivity home = host(new PageFragmentPersonal());
		assertEquals("书豆：0", text(home, R.id.info_currency));
		assertEquals("赠豆：0", text(home, R.id.info_currency_tv_zeng));
		home.findViewById(R.id.info_currency).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvCurrencyDesDialog).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.tvCurrencyDes1Dialog).getVisibility());
		dialog.findViewById(R.id.close).performClick();
		// The same dialog object is shown again after close, now with the second explanation
		// visible and the first one gone.
		home.findViewById(R.id.info_currency_tv_zeng).performClick();
		assertTrue(dialog.isShowing());
		assertEquals(View.GONE, dialog.findViewById(R.id.tvCurrencyDesDialog).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvCurrencyDes1Dialog).getVisibility());
	}

	/** J44: Personal → 充值 opens the recharge page of this user; it loads and says recharge is not available. */
	@Test
	public void rechargePageLoadsUnpaid() throws Exception {
		String number = mobile();
		register(number, "pw");
		FragmentActivity home = host(new PageFragmentPersonal());
		home.findViewById(R.id.onClick_Recharge_Event).performClick();
		RechargeWebViewActivity recharge = (RechargeWebViewActivity) next();
		// The shadow WebView only records the last loaded address, so the test checks that address
		// and fetches the page itself with read().
		String url = shadowOf((WebView) recharge.findViewById(R.id.web_content_data)).getLastLoadedUrl();
		assertTrue(url, url.contains("/android/charge/recharge.jsp?mobilenumber=" + number + "&user_name=" + number));
		String page = new String(read(url), "UTF-8");
		assertTrue(page, page.contains("充值服务暂不可用") && page.contains("书豆余额：0"));
	}

	/** J45: the record pages show this user's records; a consumption link opens the book in the reader. */
	@Test
	public void rechargeAndConsumptionRecords() throws Exception {
		register(mobile(), "pw");
		String id = user("user_id");
		FragmentActivity home = host(new PageFragmentPersonal());
		home.findViewById(R.id.onClick_Recharge_Record_Event).performClick();
		Activity records = next();
		assertTrue(records instanceof RechargeRecordPageActivity);
		// consume_btn switches the same records screen's web view to the consumption list;
		// loaded() then reads its new address.
		assertTrue(loaded(records).contains("/android/new/chargerecord.jsp?userid=" + id + "&user_id=" + id));
		records.findViewById(R.id.consume_btn).performClick();
		assertTrue(loaded(records).contains("/android/new/orderflow.jsp?userid=" + id + "&user_id=" + id));

		home.findViewById(R.id.onClick_Consume_Event).performClick();
		ConsumePageActivity consume = (ConsumePageActivity) next();
		assertTrue(loaded(consume).contains("/android/new/orderflow.jsp?userid=" + id));
		// the page's link 阅读 calls JsListener.go2ReadPage(bookId, chapter)
		Object js = shadowOf((WebView) consume.findViewById(R.id.web_content_data)).getJavascriptInterface("JsListener");
		Method go = js.getClass().getMethod("go2ReadPage", String.class, int.class);
		// Reflection is used because the interface's class is not visible here; setAccessible lets
		// the call through even when that class is not public.
		go.setAccessible(true);
		go.invoke(js, "10001", 1);
		// The one-element array lets the lambda keep the intent it pops, since
		// getNextStartedActivity removes it from the queue.
		Intent[] reader = new Intent[1];
		until(() -> (reader[0] = shadowOf(consume).getNextStartedActivity()) != null);
		assertEquals(TurnPageActivity.class.getName(), reader[0].getComponent().getClassName());
		assertEquals("10001", reader[0].getStringExtra("bookId"));
	}

	/** J46: the side menu's 签到 and 任务 open this user's pages; the task page then shows the sign-in done. */
	@Test
	public void signInAndTasks() throws Exception {
		register(mobile(), "pw");
		FragmentActivity home = host(new MenuFragment());
		ListView menu = (ListView) home.findViewById(R.id.left_listview);
		// Position 1 opens the sign-in page and position 2 the task page, as the checks that
		// follow expect.
		menu.performItemClick(null, 1, 1);
		String signin = loaded(next());
		assertTrue(signin, signin.contains("/android/new/signin.jsp?user_id=" + user("user_id")));
		// Fetching the sign-in address performs the sign-in on the server, so the task page
		// fetched later reports it done.
		assertTrue(new String(read(signin), "UTF-8").contains("签到成功"));
		menu.performItemClick(null, 2, 2);
		Activity tasks = next();
		assertTrue(tasks instanceof BaseWebViewActivity);
		String page = new String(read(loaded(tasks)), "UTF-8");
		assertTrue(page, page.contains("每日签到：已完成"));
	}

	// ---- helpers

	/** Registers the number through the registration screen; the new account is then the logged-in user. */
	private void register(String number, String password) throws Exception {
		// The new account becomes the logged-in user that user(...) reads afterwards.
		fillRegistration(Robolectric.buildActivity(BookRegActivity.class).setup().get(), number, password);
	}

	/**
	 * Types the number, asks for a code, waits until TestServer has issued one for that number,
	 * then enters it with the password twice; finishing is the sign that registration went
	 * through.
	 */
	private void fillRegistration(BookRegActivity reg, String number, String password) throws Exception {
		type(reg, R.id.zhanghao_input, number);
		reg.findViewById(R.id.yanzhengma_btn).performClick();
		until(() -> TestServer.verificationCode(number) != null);
		type(reg, R.id.yanzhengma_input, TestServer.verificationCode(number));
		type(reg, R.id.mima_input, password);
		type(reg, R.id.mima_cog_input, password);
		reg.findViewById(R.id.reg_btn).performClick();
		until(reg::isFinishing);
	}

	/** Creates the activity the app started last (Robolectric hands the latest out first) and forgets the others. */
	private Activity next() throws Exception {
		// Expects at least one started activity; the intent popped first is the latest one.
		Intent intent = shadowOf((Application) app).getNextStartedActivity();
		// Drains the older intents so a later next() cannot return an activity that this one
		// covered.
		while (shadowOf((Application) app).getNextStartedActivity() != null) {
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() runs create, start and resume, so the returned screen is ready for clicks.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Hosts a page fragment the way the home screen's pager does. */
	private FragmentActivity host(Fragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment to the content view at once; the idle after it lets the
		// fragment's first loads post back.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		Host.idle(500);
		return activity;
	}

	private String user(String key) {
		return StorageUtils.getUserLoginInfo(app, key);
	}

	private static String mobile() {
		// "139" followed by eight zero-padded digits, for example 4521 gives 13900004521; a fresh
		// number per call keeps registrations from reusing the same account.
		return String.format("139%08d", new Random().nextInt(100000000));
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String loaded(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.web_content_data)).getLastLoadedUrl();
	}

	private static File picture(File file, int color) throws Exception {
		// A 40 by 40 bitmap filled with one colour is enough for the byte and pixel comparisons.
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		// Creates the parent folders, since the crop output path may point into a folder that does
		// not exist yet.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value has no effect and the colours survive
			// unchanged.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** What the web view would fetch for this address. */
	private static byte[] read(String url) throws Exception {
		// Opens the address the same way the web view would fetch it and collects the whole body.
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			// Stops at end of stream, where read returns -1; with a non-empty buffer read does not
			// return 0.
			for (int n; (n = in.read(b)) > 0;) {
				out.write(b, 0, n);
			}
			return out.toByteArray();
		}
	}
}
