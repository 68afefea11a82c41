/*
 * Shows a loading message by starting LoadingActivity instead of opening a window of its own, and
 * hides it by sending a broadcast. show passes both the object and its message as intent extras.
 * Because only the message is written to the parcel, the copy the activity receives has no
 * context, listener or showing flag. isShowing is set by show and cleared by onDismiss, which also
 * notifies the optional listener.
 */
package com.renroro.app.reader.view;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.renroro.app.reader.inface.impls.OnLoadingInterface;
import com.renroro.app.reader.ui.LoadingActivity;

import brirozo.app.kdbook.R;

/**
 * class for loading dialog
 */
public class LoadingDialog implements Parcelable {
    // member fields
    public String message = "";
    public Context mContext;
    public boolean isShowing;

    public OnLoadingInterface mOnLoadingInterface;


    // construct
    public LoadingDialog(Context context) {
    	// The default message comes from a string resource. The other constructors take it from
    	// the caller.
    	message = context.getResources().getString(R.string.msg_load_ing);
    	mContext = context;
    }

    public LoadingDialog(Context context, int theme, String message) {
    	mContext = context;
    	this.message = message;
    }
    public LoadingDialog(Context context, String message) {
    	mContext = context;
    	this.message = message;
	}

	public void setmOnLoadingInterface(OnLoadingInterface mOnLoadingInterface) {
		this.mOnLoadingInterface = mOnLoadingInterface;
	}

	public void show() {
        Intent mIntent = new Intent(mContext, LoadingActivity.class);
        // Stored as a Parcelable through writeToParcel, so only the message survives the trip.
        mIntent.putExtra("LoadingDialog", this);
        mIntent.putExtra("message", message);
        mContext.startActivity(mIntent);
        isShowing = true;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void dismiss() {
    	
		Intent intentLoad = new Intent();
		// No component is named, so the broadcast reaches any receiver registered for this exact
		// action string.
		intentLoad.setAction("com.kongzhong.reader.loading.finish");
		mContext.sendBroadcast(intentLoad);
		
		// Runs right after the broadcast is sent, without waiting for the activity to close.
		onDismiss();
    }

    public void onDismiss() {
        isShowing = false;
        if (mOnLoadingInterface != null) {
	        mOnLoadingInterface.onDismiss();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
    }

    public static final Creator<LoadingDialog> CREATOR = new Creator<LoadingDialog>() {

        @Override
        public LoadingDialog createFromParcel(Parcel source) {
            return new LoadingDialog(source);
        }

        @Override
        public LoadingDialog[] newArray(int size) {
            return new LoadingDialog[size];
        }
    };

    /**
     * Rebuilt only from the message. mContext and mOnLoadingInterface stay null and isShowing
     * stays false in this copy.
     */
    private LoadingDialog(Parcel source) {
        message = source.readString();
    }


}
