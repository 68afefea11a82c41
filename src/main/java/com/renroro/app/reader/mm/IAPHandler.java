/*
 * Android Handler that acts only on INIT_FINISH, passing the message object to initShow, whose
 * body is empty; every other code reaches the default branch and does nothing.
 */
package com.renroro.app.reader.mm;

import android.os.Handler;
import android.os.Message;

public class IAPHandler extends Handler {
	public static final int INIT_FINISH = 10000;
	public static final int BILL_FINISH = 10001;
	public static final int QUERY_FINISH = 10002;
	public static final int UNSUB_FINISH = 10003;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case INIT_FINISH:
			initShow((String) msg.obj);
			break;
		default:
			break;
		}
	}

	private void initShow(String str) {

	}


}
