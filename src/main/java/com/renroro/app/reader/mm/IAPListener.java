/*
 * Relays the purchase SDK's four finish callbacks to an IAPHandler. Each callback becomes one
 * message through send, carrying the result code and a text built from a fixed prefix and
 * Purchase.getReason. The HashMap results of billing and query are not passed on. The apply and
 * download hooks do nothing.
 */
package com.renroro.app.reader.mm;

import android.app.Activity;
import android.os.Message;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * Listener handed to Purchase.init: passes each finished step to the IAPHandler as a message
 * (what = the IAPHandler code, arg1 = the result code, obj = the result text).
 */
public class IAPListener implements OnPurchaseListener {
	private IAPHandler iapHandler;

	/**
	 * The Activity argument is not stored; only the handler is kept.
	 */
	public IAPListener(Activity context, IAPHandler iapHandler) {
		this.iapHandler = iapHandler;
	}

	@Override
	public void onInitFinish(int code) {
		send(IAPHandler.INIT_FINISH, code, "初始化结果：" + Purchase.getReason(code));
	}

	@Override
	public void onBillingFinish(int code, HashMap arg1) {
		send(IAPHandler.BILL_FINISH, code, "订购结果：" + Purchase.getReason(code));
	}

	@Override
	public void onQueryFinish(int code, HashMap arg1) {
		send(IAPHandler.QUERY_FINISH, code, "查询结果：" + Purchase.getReason(code));
	}

	@Override
	public void onUnsubscribeFinish(int code) {
		send(IAPHandler.UNSUB_FINISH, code, "退订结果：" + Purchase.getReason(code));
	}

	private void send(int what, int code, String text) {
		// obtainMessage binds the message to iapHandler, so sendToTarget delivers it on that
		// handler's looper; arg2 is always 0.
		Message msg = iapHandler.obtainMessage(what, code, 0, text);
		msg.sendToTarget();
	}

	@Override
	public void onAfterApply() {
	}

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onBeforeApply() {
	}

	@Override
	public void onBeforeDownload() {
	}
}
