/*
 * Shows a loading dialog from a DialogFragment. newInstance stores the message and theme in the
 * arguments so they survive recreation, onCreateDialog builds a themed Dialog showing the message,
 * and onDismiss reports back to the host activity; isShowing is true from dialog creation until
 * dismissal.
 */
package com.renroro.app.reader.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renroro.app.reader.inface.impls.OnLoadingInterface;

import brirozo.app.kdbook.R;

public class TestLoadingDialog extends DialogFragment {

	private boolean isShow = false;

	public static TestLoadingDialog newInstance(String message, int theme) {
		TestLoadingDialog f = new TestLoadingDialog();
		Bundle args = new Bundle();
		args.putString("message", message); // 加载的提示信息
		args.putInt("theme", theme); // 加载风格
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Set here rather than in newInstance, so it turns true only when the framework builds the
		// dialog.
		isShow = true;
		String message = getArguments().getString("message");
		int theme = getArguments().getInt("theme");
		Dialog mProgressDialog = new Dialog(getActivity(), theme);
		View contentView = mProgressDialog.getLayoutInflater().inflate(
				R.layout.view_tips_loading, null);
		TextView tv = (TextView)contentView.findViewById(R.id.tips_loading_msg);
		tv.setText(message);
		mProgressDialog.setContentView(contentView);
		mProgressDialog.setCanceledOnTouchOutside(false);
		return mProgressDialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		isShow = false;
		// Skipped during configuration changes, when the dialog is dismissed only to be recreated;
		// the host activity must implement OnLoadingInterface or the cast fails.
		if (getActivity() != null && !getActivity().isChangingConfigurations()) {
			((OnLoadingInterface) getActivity()).onDismiss();
		}
		super.onDismiss(dialog);
	}

	public boolean isShowing() {
		return isShow;
	}
}
