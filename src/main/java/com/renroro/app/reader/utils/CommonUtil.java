/*
 * Collects unrelated helpers used across screens: package and device queries, time formatting,
 * keyboard and window tweaks, alert and loading dialogs, bookshelf backup to JSON and a few
 * requests. Most members are static. The loading dialog is held by the single instance that
 * getInstance creates, so showLoadingDialog and dismissLoadingDialog share it only through that
 * instance. doubleClick and the timing points keep their state in static fields shared by every
 * caller.
 */
package com.renroro.app.reader.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.constants.Constant;
import com.renroro.app.reader.dao.DaoColumn;
import com.renroro.app.reader.dao.beans.BookColumn;
import com.renroro.app.reader.dao.beans.ReaderRecord;
import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.inface.impls.OnLoadingInterface;
import com.renroro.app.reader.model.bean.MessageNewBean;
import com.renroro.app.reader.response.CommonResponseHandler;
import com.renroro.app.reader.ui.RechargeWebViewActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import brirozo.app.kdbook.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 公共工具类
 */
public class CommonUtil {

	private static final String TAG = "CommonUtil";

	private static CommonUtil instance;

	/** 计时：startTimePoint / endTimePoint 记录的时间点 **/
	public static long startTime;
	public static long endTime;

	/** 短信发送与送达的广播 **/
	public static String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	public static String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
	/**
	 * Built once at class load from the action strings above. Later reassignment of those strings
	 * does not alter these intents.
	 */
	public static Intent sentIntent = new Intent(SENT_SMS_ACTION);
	public static Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);

	/**
	 * Starts at 0, so the first doubleClick call always passes.
	 */
	private static long lastClickTime;

	private Dialog mLoadingDialog;

	private CommonUtil() {
	}

	public static CommonUtil getInstance() {
		if (instance == null) {
			instance = new CommonUtil();
		}
		return instance;
	}

	/**
	 * 客户端版本号（versionName）
	 */
	public static String getCverInfo(Context context) {
		try {
			// A missing package yields "" rather than null.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 客户端版本号（versionName）
	 */
	public String getVersionNameInfo() {
		return getCverInfo(PocketreadingApplication.mApp);
	}

	/**
	 * 读取 application 的 meta-data
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				// Bundle.getString returns null for an absent key and for a value that is not a
				// String, such as meta-data written as a plain number.
				return ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 渠道号：meta-data KONGAD_APPKEY
	 */
	public String getChannel(Activity activity) {
		return getMetaValue(activity, "KONGAD_APPKEY");
	}

	/**
	 * 手机 IMEI，取不到时返回 ""
	 */
	public static String getImeiInfo(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Failures such as a missing phone permission are logged and turned into "", the same
			// as a null id.
			imei = tm.getDeviceId();
		} catch (Exception e) {
			LogUtil.e(TAG, "getImeiInfo: " + e);
		}
		return imei == null ? "" : imei;
	}

	/**
	 * 手机型号
	 */
	public static String getPhoneTypeInfo() {
		return Build.MODEL;
	}

	/**
	 * 系统版本
	 */
	public static String getsdkVer() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 本机号码，取不到时返回 ""
	 */
	public static String getNativePhoneNumber(Context context) {
		String number = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			number = tm.getLine1Number();
		} catch (Exception e) {
			LogUtil.e(TAG, "getNativePhoneNumber: " + e);
		}
		return number == null ? "" : number;
	}

	/**
	 * 打开拨号界面
	 */
	public static void dialTel(Context context, String tel) {
		// ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		context.startActivity(intent);
	}

	/**
	 * 是否连接网络
	 */
	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// getActiveNetworkInfo is null when no network is active, which counts as not
			// connected.
			return info != null && info.isConnected();
		}
		return false;
	}

	/**
	 * 服务是否在运行
	 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Compares full class names, so className must be fully qualified.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
		if (serviceList == null) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo info : serviceList) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否有可用的存储卡
	 */
	public static boolean existSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 记录开始时间点并返回当前时间
	 */
	public static long startTimePoint() {
		startTime = System.currentTimeMillis();
		return startTime;
	}

	/**
	 * 记录结束时间点
	 */
	public static void endTimePoint() {
		endTime = System.currentTimeMillis();
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public String testnowTime(Context context) {
		// Uses the device's default time zone and locale, as formatDate and getFormatTime do.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * 书签时间：MM-dd HH:mm
	 */
	public static String formatDate(long time) {
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
	}

	/**
	 * 两个时间点的间隔，如 "3天"、"5小时"、"12分钟"、"30秒"
	 */
	public static String getTimebetween(Long start, long end) {
		// Only the largest whole unit is returned. 90 000 ms gives 90 s, so days and hours are 0
		// and the result is "1分钟"; a negative span gives "0秒".
		long diff = (end - start) / 1000;
		if (diff < 0) {
			diff = 0;
		}
		long days = diff / (24 * 60 * 60);
		if (days > 0) {
			return days + "天";
		}
		long hours = diff / (60 * 60);
		if (hours > 0) {
			return hours + "小时";
		}
		long minutes = diff / 60;
		if (minutes > 0) {
			return minutes + "分钟";
		}
		return diff + "秒";
	}

	/**
	 * 评论时间显示为 yyyy-MM-dd HH:mm，不能识别时原样返回
	 */
	public static String getFormatTime(String time) {
		Date date = StringUtils.toDate(time);
		if (date == null) {
			// A null input yields "" rather than null.
			return time == null ? "" : time;
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	/**
	 * 防止重复点击：距上次有效点击不足 500 毫秒时返回 false
	 */
	public static boolean doubleClick() {
		long time = System.currentTimeMillis();
		// Returns true when the click may proceed. A rejected click does not move lastClickTime,
		// so clicks at 0, 300 and 600 ms give true, false, true.
		if (time - lastClickTime < 500) {
			return false;
		}
		lastClickTime = time;
		return true;
	}

	/**
	 * 手机号码格式
	 */
	public static boolean isMobileNO(String mobiles) {
		// Accepts eleven digits starting with 1, with a second digit from 3 to 9. A number
		// beginning 12, or one with 10 digits, fails.
		return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 是否网址
	 */
	public boolean isUrl(String url) {
		return url != null && url.matches("(?i)^https?://.+");
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		// With nothing focused, the decor view supplies a window token, so the keyboard can still
		// be hidden.
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 弹出软键盘
	 */
	public static void showSoftInput(EditText editText) {
		// Focus comes first, since the input method shows for the focused view.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 翻页时屏蔽（true）或恢复（false）按键音
	 */
	public static void blockKeySound(Activity activity, boolean block) {
		AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Mutes the whole system stream, not only key clicks, so each true call needs a later
		// false call to restore sound.
		audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM,
				block ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
	}

	/**
	 * 窗口贴底并占满屏宽
	 */
	public static void setWindowAttributes(Activity activity) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getDefaultDisplayWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, float pixels) {
		// Paints an opaque rounded rectangle, then SRC_IN keeps source pixels only inside it,
		// leaving the corners transparent. The input bitmap is left as it is.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(rectF, pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 显示加载框（可按返回键取消）
	 */
	public void showLoadingDialog(String msg, Activity activity, OnLoadingInterface onLoadingInterface) {
		showLoadingDialog(msg, activity, onLoadingInterface, true);
	}

	/**
	 * 显示加载框；cancelable 为 false 时不能按返回键取消。关闭时回调 onDismiss，取消时回调 onCancle
	 */
	public void showLoadingDialog(String msg, Activity activity, final OnLoadingInterface onLoadingInterface,
			boolean cancelable) {
		// Only one loading dialog exists at a time. If the previous one is still showing,
		// dismissing it here also fires that dialog's onDismiss callback.
		dismissLoadingDialog();
		Dialog dialog = new Dialog(activity, R.style.loadingDialog);
		View contentView = activity.getLayoutInflater().inflate(R.layout.view_tips_loading, null);
		TextView tv = (TextView) contentView.findViewById(R.id.tips_loading_msg);
		tv.setText(msg);
		dialog.setContentView(contentView);
		// Touches outside never close it; the back key cancels only when cancelable is true.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(cancelable);
		// Without an interface, no listeners are set. When the user cancels, Android calls
		// onCancel and then dismisses, so onCancle is followed by onDismiss.
		if (onLoadingInterface != null) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					onLoadingInterface.onCancle();
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					onLoadingInterface.onDismiss();
				}
			});
		}
		mLoadingDialog = dialog;
		dialog.show();
	}

	/**
	 * 关闭加载框
	 */
	public void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		// Cleared even when the dialog was not showing.
		mLoadingDialog = null;
	}

	/**
	 * 余额不足：提示并可进入充值页
	 */
	public static void showMoneyNotEnough(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("余额不足").setMessage("您的书豆余额不足，是否马上充值？");
		builder.setPositiveButton("去充值", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				String mobilenumber = StorageUtils.getUserLoginInfo(context, "user_phoneNumber");
				String userName = StorageUtils.getUserLoginInfo(context, "user_name");
				// Null login fields become "" before encoding. URLEncoder turns a space into "+",
				// so "a b" is sent as "a+b".
				mobilenumber = mobilenumber == null ? "" : mobilenumber;
				userName = userName == null ? "" : userName;
				try {
					mobilenumber = URLEncoder.encode(mobilenumber, "utf-8");
					userName = URLEncoder.encode(userName, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(context, RechargeWebViewActivity.class);
				intent.putExtra("url", "http://reader.example/android/charge/recharge.jsp?mobilenumber="
						+ mobilenumber + "&user_name=" + userName);
				intent.putExtra("title_name", context.getString(R.string.my_recharge));
				context.startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 阅读出错提示
	 */
	public static void showReadErrorDialog(String title, String msg, Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title).setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 是否安装了可用的微信客户端
	 */
	public static boolean checkWeiChatInstall(Activity activity) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, MetaDataUtil.getInstance().getWeiChatAppID(activity), false);
		// A support API level of 0 from the SDK means no usable client, so only a positive level
		// counts.
		return api.getWXAppSupportAPI() > 0;
	}

	/**
	 * 是否安装了指定包名的应用
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		// A null or empty package name answers false without asking PackageManager.
		if (packageName == null || "".equals(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 新消息条数：newList 中不在 oldList 里的消息数
	 */
	public static int getDiffNum(List<MessageNewBean> oldList, List<MessageNewBean> newList) {
		int count = 0;
		// Compares every new message with every old one. A message counts as old only when time,
		// title and content all match, with null matching null. Old [A] and new [A, B] give 1.
		for (MessageNewBean bean : newList) {
			boolean found = false;
			for (MessageNewBean old : oldList) {
				if (same(bean.msgTime, old.msgTime) && same(bean.msgTitle, old.msgTitle)
						&& same(bean.msgContent, old.msgContent)) {
					found = true;
					break;
				}
			}
			if (!found) {
				count++;
			}
		}
		return count;
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * 发送错误报告
	 */
	public static void sendReport(CommonResponseHandler responseHandler, String report, Context context) {
		String userId = StorageUtils.getUserLoginInfo(context, "user_id");
		// A null stored user id is sent as "". Version, model and IMEI are gathered here, so
		// callers pass only the report.
		RequestHttpClient.getInstance().feedback(responseHandler, userId == null ? "" : userId, report,
				getCverInfo(context), getPhoneTypeInfo(), getImeiInfo(context));
	}

	/**
	 * 是否特殊书籍（走 MM 计费）：书名和作者与 Constant.BookList 中的一组相同
	 */
	public boolean isSpecialBook(String bookName, String author) {
		// && binds tighter than ||, so name and author are checked as a pair. The first book's
		// name with the second book's author gives false.
		return Constant.BookList.FIRST_BOOKNAME.equals(bookName) && Constant.BookList.FIRST_AUTHOR.equals(author)
				|| Constant.BookList.SEC_BOOKNAME.equals(bookName) && Constant.BookList.SEC_AUTHOR.equals(author)
				|| Constant.BookList.THIRD_BOOKNAME.equals(bookName) && Constant.BookList.THIRD_AUTHOR.equals(author);
	}

	/**
	 * 删除书籍的阅读记录
	 */
	public void delReadRecord(Activity activity, String bookId) {
		// Opens a DAO bound to ReaderRecord for this one lookup and delete.
		DaoColumn daoColumn = new DaoColumn(activity, ReaderRecord.class);
		ReaderRecord readerRecord = daoColumn.queryReaderRecord(bookId);
		if (readerRecord != null) {
			daoColumn.delete(readerRecord);
		}
		// Closed whether or not a record was found.
		daoColumn.close();
	}

	/**
	 * 书架数据备份到文件（JSON）
	 */
	public void writeBookColumn(ArrayList<BookColumn> bookColumns, File file) {
		// Stored as UTF-8 JSON, the encoding that readerBookColumn decodes with.
		FileUtils.writeFile(file, new Gson().toJson(bookColumns).getBytes(Charset.forName("UTF-8")));
	}

	/**
	 * 从备份文件读回书架数据，文件不存在或无法解析时返回空列表
	 */
	public ArrayList<BookColumn> readerBookColumn(String path) {
		ArrayList<BookColumn> list = null;
		File file = new File(path);
		if (file.exists()) {
			try {
				String json = new String(FileUtils.getFileBytes(file), "UTF-8");
				list = new Gson().fromJson(json, new TypeToken<ArrayList<BookColumn>>() {
				}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A missing file, a parse error, or an empty file (for which Gson returns null) all yield
		// an empty list, never null.
		return list == null ? new ArrayList<BookColumn>() : list;
	}

	/**
	 * 把 assets 中的文件复制到存储卡
	 */
	public void copyBigDataToSD(String strOutFileName, Activity activity, String assetName) throws IOException {
		InputStream in = activity.getAssets().open(assetName);
		OutputStream out = new FileOutputStream(strOutFileName);
		try {
			// finally closes both streams whether or not the copy fails.
			FileUtils.copyStream(in, out);
			out.flush();
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * 判断文本文件编码并记入日志
	 */
	public void getTxtType(Context context, String fileName) {
		// Only logs the detected charset; nothing is returned.
		String charset = FileUtils.getCharset(new File(fileName));
		LogUtil.e(TAG, fileName + " charset: " + charset);
	}
}
