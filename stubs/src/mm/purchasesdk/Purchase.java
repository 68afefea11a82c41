// Stand-in for the China Mobile MM in-app purchase SDK's Purchase (mm.purchasesdk). It answers unpaid: init reports
// to onInitFinish, and every order reports a failed, unpaid order to onBillingFinish, never a success. Only a test's
// own call to setOrderAnswer may set another answer; nothing in the app calls it.
package mm.purchasesdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Purchase {
	private static final String TAG = "Purchase";
	private static final int INIT_OK = 100;
	private static final int ORDER_UNPAID = 401;

	private static Purchase instance;
	private static int orderCode = ORDER_UNPAID;
	private static HashMap orderResult;

	private String appId;

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
	}

	public void init(Context context, OnPurchaseListener listener) {
		Log.i(TAG, "init app=" + appId);
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String paycode, int count, String userData, boolean next,
			OnPurchaseListener listener) {
		Log.i(TAG, "order paycode=" + paycode + " count=" + count + " -> " + getReason(orderCode));
		listener.onBillingFinish(orderCode, orderResult);
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case ORDER_UNPAID:
			return "订购失败：未付费";
		default:
			return "未知结果";
		}
	}

	/** For a test's own use only: the code and result the next orders report. */
	public static void setOrderAnswer(int code, HashMap result) {
		orderCode = code;
		orderResult = result;
	}
}
