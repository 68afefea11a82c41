/*
 * Base Fragment for screens that send Volley requests: executeRequest tags each request with this
 * fragment in RequestManager, and onDestroy passes the same tag to cancelAll.
 */
package com.renroro.app.reader.fragment;

import android.support.v4.app.Fragment;

import com.android.volley.Request;
import com.renroro.app.reader.net.RequestManager;

/**
 * 发起 Volley 请求的 Fragment 基类：请求以本 Fragment 为标记排队，Fragment 销毁时一并取消
 */
public class BaseFragment extends Fragment {

	@Override
	public void onDestroy() {
		super.onDestroy();
		RequestManager.cancelAll(this);
	}

	protected void executeRequest(Request<?> request) {
		RequestManager.addRequest(request, this);
	}
}
