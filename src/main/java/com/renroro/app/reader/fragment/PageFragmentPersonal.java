/*
 * Shows the user's profile page, with nickname, account number and two currency balances read from
 * stored login info, a round avatar, a new-message count, and rows that open recharge, records,
 * feedback and about screens. onCreate sets the login state from the stored user id. onCreateView
 * then fills the views from storage or shows the register button, and onActivityCreated loads the
 * avatar from a cached file or downloads it on a worker thread. onResume asks the server again for
 * user info and the message list. Inner response handlers parse each reply by its entry in
 * RequestManager.beansList, accept info code "0000", and update the shared fields and views.
 */
package com.renroro.app.reader.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.http.RequestManager;
import com.renroro.app.reader.inface.impls.DialogsInterface;
import com.renroro.app.reader.model.bean.MessageNewBean;
import com.renroro.app.reader.response.CommonResponseHandler;
import com.renroro.app.reader.response.beans.MessageInfoResp;
import com.renroro.app.reader.response.beans.PersonalInfo;
import com.renroro.app.reader.response.beans.PersonalInfoResp;
import com.renroro.app.reader.response.beans.VerUpdateResp;
import com.renroro.app.reader.response.beans.VersionData;
import com.renroro.app.reader.service.DownloadService;
import com.renroro.app.reader.ui.AboutActivity;
import com.renroro.app.reader.ui.BookLoginActivity;
import com.renroro.app.reader.ui.BookPersonalfActivity;
import com.renroro.app.reader.ui.BookUserEditActivity;
import com.renroro.app.reader.ui.ConsumePageActivity;
import com.renroro.app.reader.ui.FeedbackActivity;
import com.renroro.app.reader.ui.NotificationCenterActivity;
import com.renroro.app.reader.ui.RechargeRecordPageActivity;
import com.renroro.app.reader.ui.RechargeWebViewActivity;
import com.renroro.app.reader.utils.BusinessUtil;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.Md5Util;
import com.renroro.app.reader.utils.StorageUtils;
import com.tendcloud.tenddata.TCAgent;

import brirozo.app.kdbook.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Receives clicks for the rows wired in setOnlistener and dispatches them by view id. The header
 * and the currency labels have their own anonymous listeners.
 */
public class PageFragmentPersonal extends Fragment implements OnClickListener {
    /**
     * Filled from a successful user-info reply or from getBundleEs, and passed on to
     * BookPersonalfActivity.
     */
    PersonalInfo mPersonalInfo;
    /**
     * Action rows bound in initview. setOnlistener must run after initview or these fields are
     * still null.
     */
    RelativeLayout msg_btn, onClick_About_Event, onClick_Consume_Event,
            onClick_Feedback_Event, onClick_Recharge_Event,
            onClick_Recharge_Record_Event;
    private ImageView ivCurrencyDes;
    private TextView info_userid, info_nickname, info_currency,
            info_currency_tv_zeng, tvMsgCount;
    private LinearLayout llCurrency;
    private Button btnReg;
    /**
     * Views inside the currency dialog. They stay null until showCurrencyDesDialog builds the
     * dialog the first time.
     */
    private TextView tvCurrencyDialog, tvCurrencyDesDialog, tvCurrency1Dialog,
            tvCurrencyDes1Dialog;
    ImageView ivPhoto;
    /**
     * Built once on first use and reused for later taps, so its views keep the visibility set by
     * the previous call.
     */
    Dialog alertDialog;

    private ViewPager mPager;
    private Context mContext;
    /**
     * Set from the stored user id in onCreate and set to true by InitUserResponseHandler after a
     * successful reply. The click handlers read it to choose between the login screen and the
     * target screen.
     */
    private boolean isLogin;
    private String temp_phonenumber;
    private String temp_userid = "";
    private String mobilenumber;
    private PersonalInfoResp mPersonalInfoResp;
    private VerUpdateResp mVerUpdateResp;
    private MessageInfoResp mMessageInfoResp;
    /**
     * Lower-case MD5 of the avatar URL, used as the cached file name. loadPhoto sets it before the
     * download thread and its handler read it.
     */
    String photoName = "";
    /**
     * Cache key for the last message list. It stays empty until updateMsgCount runs, and
     * NotifyCenterResponseHandler skips the cache comparison while it is empty.
     */
    private String msgCacheKey = "";
    private String userid = "";
    private String user_name = "";
    private int newMsgCount;

    /**
     * Set when the download service connects.
     */
    private DownloadService.DownloadBinder binder;

    /**
     * Starts the download through the binder as soon as the service connection is established. A
     * disconnect leaves the binder as it was.
     */
    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (DownloadService.DownloadBinder) service;
            binder.start();
        }

    };

    /**
     * Plain accessors for the pager this page belongs to. Nothing in this class reads the pager.
     */
    public ViewPager getmPager() {
        return mPager;
    }

    public void setmPager(ViewPager mPager) {
        this.mPager = mPager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext must be set before isLogin runs, because isLogin reads stored login info
        // through it.
        mContext = getActivity();
        isLogin();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_info_layout, null);
        initview(view);
        // A user with a stored id gets the profile values. Otherwise the account number is hidden
        // and the register button is shown in its place.
        if (isLogin) {
            initPersonalInfo();
        } else {
            info_userid.setVisibility(View.GONE);
            btnReg.setVisibility(View.VISIBLE);
        }
        setOnlistener();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // ivPhoto is assigned by initview during onCreateView, which runs before
        // onActivityCreated, so the view exists here.
        loadPhoto();
        super.onActivityCreated(savedInstanceState);
    }

    public void loadPhoto() {
        // The default photo is decoded and shown first, so the view has a rounded image while the
        // cache is checked or the download runs.
        Bitmap bitmapDefaultPhoto = BitmapFactory.decodeResource(getResources(),
                R.drawable.photo_flag);
        CommonUtil.toRoundCorner(bitmapDefaultPhoto, 2);
        ivPhoto.setBackgroundDrawable(new BitmapDrawable(CommonUtil
                .toRoundCorner(bitmapDefaultPhoto, 2)));
        // This local shadows the field of the same name and is read fresh from storage.
        String temp_userid = StorageUtils.getUserLoginInfo(getActivity(),
                "user_id");
        // The file name comes from the avatar URL for this user id, hashed with MD5 and
        // lower-cased. A user id of "123" formats a URL ending in userid=123, and that whole URL
        // is hashed, so the same user maps to the same file on every run.
        photoName = Md5Util
                .getMD5Str(
                        String.format(
                                "http://books.example/android2/usercenter/getuserimg.jsp?userid=%1$s",
                                temp_userid)).toLowerCase();
        File myCaptureFile = new File(StorageUtils.FILE_ROOT + "/portrait/"
                + photoName + ".jpg");
        // Three cases. A non-empty cached file is decoded and shown. An empty file leaves the
        // default photo. A missing file starts a download.
        if (myCaptureFile.exists()) {
            long len = new File(StorageUtils.FILE_ROOT + "/portrait/"
                    + photoName + ".jpg").length();
            if (len > 0) {
                ivPhoto.setBackgroundDrawable(new BitmapDrawable(CommonUtil
                        .toRoundCorner(BitmapFactory
                                .decodeFile(
                                        StorageUtils.FILE_ROOT
                                                + "/portrait/"
                                                + photoName
                                                + ".jpg"),
                                2)));
            } else {
                ivPhoto.setBackgroundDrawable(new BitmapDrawable(CommonUtil
                        .toRoundCorner(bitmapDefaultPhoto, 2)));
            }
        } else {

            startDownPhoto(String
                    .format("http://books.example/android2/usercenter/getuserimg.jsp?userid=%1$s",
                            temp_userid));
        }

    }

    /**
     * Downloads the image at coverUrl on a new thread, writes it as JPEG to the portrait folder
     * under photoName, then asks the main-thread handler to show it.
     */
    private void startDownPhoto(final String coverUrl) {

        // The handler is created on the calling thread, which here is the main thread.
        // handleMessage therefore runs where views may be touched; the worker thread cannot update
        // ivPhoto directly.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Message 1 arrives only after the file is written and closed. The image is
                    // read back from disk, not passed in the message.
                    case 1:
                        ivPhoto.setBackgroundDrawable(new BitmapDrawable(CommonUtil
                                .toRoundCorner(BitmapFactory
                                        .decodeFile(
                                                StorageUtils.FILE_ROOT
                                                        + "/portrait/"
                                                        + photoName
                                                        + ".jpg"), 2)));
                        break;
                    default:
                        break;
                }
            }

        };

        new Thread() {
            public void run() {
                try {
                    LogUtil.e("startDownPhoto", "startDownPhoto:" + coverUrl);

                    URL pictureURL;
                    try {
                        pictureURL = new URL(coverUrl);
                        InputStream pictureStream = pictureURL.openStream();

                        Bitmap bitmap = BitmapFactory.decodeStream(pictureStream);

                        // mkdir creates only the last folder, so StorageUtils.FILE_ROOT must
                        // already exist for the write below to succeed.
                        File dirFile = new File(StorageUtils.FILE_ROOT + "/portrait/");
                        if (!dirFile.exists()) {
                            dirFile.mkdir();
                        }
                        File myCaptureFile = new File(StorageUtils.FILE_ROOT + "/portrait/"
                                + photoName + ".jpg");

                        // FileOutputStream truncates an existing file, so the new image replaces
                        // the old bytes either way.
                        if (myCaptureFile.exists()) {
                            myCaptureFile.deleteOnExit();
                        } else {
                            myCaptureFile.createNewFile();
                        }
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
                                myCaptureFile));
                        // Recompresses the decoded bitmap as JPEG at quality 80 rather than saving
                        // the downloaded bytes as they came.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                        bos.flush();
                        bos.close();
                        pictureStream.close();
                        // Sent only after both streams are closed, so the handler decodes a
                        // complete file.
                        handler.sendEmptyMessage(1);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Runs each time the page returns to the front, so balances and the message badge are
     * refreshed after the user visits other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateUser();
        updateMsgCount();

    }

    /**
     * 更新用户信息
     */
    private void updateUser() {
        // The reply is handled by InitUserResponseHandler, which updates isLogin and the profile
        // views.
        RequestHttpClient.getInstance().getUserInfo(
                new InitUserResponseHandler(mContext),
                StorageUtils.getUserLoginInfo(mContext, "user_id"));
    }

    /**
     * 更新是否有新消息
     */
    private void updateMsgCount() {
        // The key is the MD5 of a fixed URL plus "personal", so it is the same on every call and
        // points at one cached message list in the application's data cache.
        msgCacheKey = Md5Util
                .getMD5Str("http://app-host.example/android2/usercenter/messagecenter.jsp"
                        + "personal");
        RequestHttpClient.getInstance().notifyCenter(
                new NotifyCenterResponseHandler(mContext), mContext);

    }

    private void initview(View view) {
        // Tapping the header opens the edit screen when signed in, or the login screen otherwise.
        view.findViewById(R.id.rlHead).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        onClick_infoEdit_Event();

                    }
                });
        tvMsgCount = (TextView) view.findViewById(R.id.tvMsgCount);

        info_nickname = (TextView) view.findViewById(R.id.info_nickname);
        info_currency = (TextView) view.findViewById(R.id.info_currency);
        info_currency_tv_zeng = (TextView) view
                .findViewById(R.id.info_currency_tv_zeng);
        info_userid = (TextView) view.findViewById(R.id.info_userid);
        ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);

        btnReg = (Button) view.findViewById(R.id.btnReg);
        // The two balance labels open the same dialog: "main" for the first currency and "sub" for
        // the second.
        info_currency.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showCurrencyDesDialog("main");
            }
        });
        info_currency_tv_zeng.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showCurrencyDesDialog("sub");
            }
        });

        msg_btn = (RelativeLayout) view.findViewById(R.id.msg_btn);
        onClick_Recharge_Event = (RelativeLayout) view
                .findViewById(R.id.onClick_Recharge_Event);
        onClick_Consume_Event = (RelativeLayout) view
                .findViewById(R.id.onClick_Consume_Event);
        onClick_Feedback_Event = (RelativeLayout) view
                .findViewById(R.id.onClick_Feedback_Event);
        onClick_About_Event = (RelativeLayout) view
                .findViewById(R.id.onClick_About_Event);
        onClick_Recharge_Record_Event = (RelativeLayout) view
                .findViewById(R.id.onClick_Recharge_Record_Event);
    }

    /**
     * Builds the dialog on first use, then shows one pair of text views chosen by text. Values
     * other than "main" and "sub" leave the previous visibility unchanged.
     */
    protected void showCurrencyDesDialog(String text) {
        if (alertDialog == null) {
            alertDialog = new Dialog(getActivity(), R.style.alertDialog);
            View contentView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.currency_des_layout, null);
            tvCurrencyDialog = (TextView) contentView
                    .findViewById(R.id.tvCurrencyDialog);
            tvCurrencyDesDialog = (TextView) contentView
                    .findViewById(R.id.tvCurrencyDesDialog);
            tvCurrency1Dialog = (TextView) contentView
                    .findViewById(R.id.tvCurrency1Dialog);
            tvCurrencyDes1Dialog = (TextView) contentView
                    .findViewById(R.id.tvCurrencyDes1Dialog);
            contentView.findViewById(R.id.close).setOnClickListener(
                    new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (alertDialog != null && alertDialog.isShowing())
                                alertDialog.dismiss();
                        }
                    });
            // The content width is 80 percent of the display width. A 1080-pixel-wide display
            // gives (int)(1080 * 0.8) = 864 pixels.
            alertDialog.setContentView(contentView, new LayoutParams(
                    (int) (getActivity().getWindowManager().getDefaultDisplay().getWidth() * 0.8),
                    LayoutParams.WRAP_CONTENT));
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.setCancelable(true);
        }

        if ("main".equals(text)) {
            tvCurrencyDialog.setVisibility(View.VISIBLE);
            tvCurrencyDesDialog.setVisibility(View.VISIBLE);
            tvCurrency1Dialog.setVisibility(View.GONE);
            tvCurrencyDes1Dialog.setVisibility(View.GONE);
        } else if ("sub".equals(text)) {
            tvCurrencyDialog.setVisibility(View.GONE);
            tvCurrencyDesDialog.setVisibility(View.GONE);
            tvCurrency1Dialog.setVisibility(View.VISIBLE);
            tvCurrencyDes1Dialog.setVisibility(View.VISIBLE);
        }

        // Repeated taps while the dialog is open do not call show again.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }

    }

    private void setOnlistener() {
        btnReg.setOnClickListener(this);
        msg_btn.setOnClickListener(this);
        onClick_Recharge_Event.setOnClickListener(this);
        onClick_Consume_Event.setOnClickListener(this);
        onClick_Feedback_Event.setOnClickListener(this);
        onClick_About_Event.setOnClickListener(this);
        onClick_Recharge_Record_Event.setOnClickListener(this);
    }

    /**
     * A null or empty stored user id means signed out. The stored user name is kept in
     * temp_phonenumber.
     */
    private void isLogin() {
        temp_userid = StorageUtils.getUserLoginInfo(mContext, "user_id");
        temp_phonenumber = StorageUtils.getUserLoginInfo(mContext, "user_name");
        if (!TextUtils.isEmpty(temp_userid)) {
            isLogin = true;
        } else {
            isLogin = false;
        }
    }

    /**
     * Reads the serializable "personalInfo" extra from the host activity's intent. getExtras
     * returns null when the intent carries no extras, so the caller must ensure the extra was
     * supplied.
     */
    private PersonalInfo getBundleEs() {
        mPersonalInfo = (PersonalInfo) getActivity().getIntent().getExtras()
                .getSerializable("personalInfo");
        return mPersonalInfo;

    }

    /**
     * Switches the header to signed-in mode and fills it from stored login info. The nickname
     * falls back to the stored user name when it is empty.
     */
    private void initPersonalInfo() {
        info_userid.setVisibility(View.VISIBLE);
        btnReg.setVisibility(View.GONE);
        String nickname = StorageUtils.getUserLoginInfo(mContext, "nickname");
        if (TextUtils.isEmpty(nickname)) {
            info_nickname.setText(StorageUtils.getUserLoginInfo(mContext,
                    "user_name"));
        } else {
            info_nickname.setText(nickname);
        }

        // Each label is a fixed prefix followed by the stored value. A missing value is
        // concatenated as the text "null".
        info_userid.setText("书友号："
                + StorageUtils.getUserLoginInfo(mContext, "user_id"));
        info_currency.setText("书豆："
                + StorageUtils.getUserLoginInfo(mContext, "maincurrency"));
        info_currency_tv_zeng.setText("赠豆："
                + StorageUtils.getUserLoginInfo(mContext, "subcurrency"));
    }

    /**
     * Ids not listed here are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnReg:
                onClick_Reg_Event();
                break;
            case R.id.msg_btn:// 通知中心
                // Records an analytics event through TCAgent before opening the message screen.
                TCAgent.onEvent(getActivity(), "82");
                onClick_Msg_Event();
                break;
            case R.id.onClick_Recharge_Event:// 充值
                onClick_Recharge_Event();
                break;
            case R.id.onClick_Recharge_Record_Event:// 充值记录
                onClick_Recharge_Record_Event();
                break;
            case R.id.onClick_Consume_Event:// 消费记录
                onClick_Consume_Event();
                break;
            case R.id.onClick_Feedback_Event:// 吐槽
                onClick_Feedback_Event();
                break;
            case R.id.onClick_About_Event:// 关于
                onClick_About_Event();
                break;

        }
    }

    public void onClick_infoEdit_Event() {
        if (!isLogin) {
            Intent mIntent = new Intent(mContext, BookLoginActivity.class);
            mContext.startActivity(mIntent);
        } else {
            Intent mIntent = new Intent(mContext, BookUserEditActivity.class);
            mContext.startActivity(mIntent);
        }
    }

    public void onClick_Msg_Event() {
        if (!isLogin) {
            Intent mIntent = new Intent(mContext, BookLoginActivity.class);
            mContext.startActivity(mIntent);
        } else {
            // The message flag is cleared before the notification screen opens, so the badge is
            // hidden on return until new messages are found.
            upageMsgFlag();// 标识为已读
            Intent mIntent = new Intent(mContext, NotificationCenterActivity.class);
            mContext.startActivity(mIntent);
        }
    }

    /**
     * 有消息标识为已读
     */
    private void upageMsgFlag() {
        // Clears the stored has_msg flag and hides the badge text together.
        StorageUtils.setHasMsgInfo(mContext, "has_msg", false);
        tvMsgCount.setVisibility(View.GONE);
    }

    public void onClick_Recharge_Event() {
        if (!isLogin) {
            Intent mIntent = new Intent(mContext, BookLoginActivity.class);
            mContext.startActivity(mIntent);
        } else {
            // Null stored values become empty strings, so the URL never carries the text "null".
            // The values are appended without URL encoding.
            mobilenumber = StorageUtils.getUserLoginInfo(mContext,
                    "user_phoneNumber") == null ? "" : StorageUtils
                    .getUserLoginInfo(mContext, "user_phoneNumber");
            user_name = StorageUtils.getUserLoginInfo(mContext, "user_name") == null ? ""
                    : StorageUtils.getUserLoginInfo(mContext, "user_name");
            Intent mIntent = new Intent(mContext, RechargeWebViewActivity.class);
            String requestUrl = "http://books.example/android/charge/recharge.jsp?"
                    + "mobilenumber="
                    + mobilenumber + "&user_name=" + user_name;
            mIntent.putExtra("url", requestUrl);
            mIntent.putExtra("title_name", mContext.getString(R.string.my_recharge));
            // Started through the fragment rather than through mContext, unlike the login redirect
            // above.
            startActivity(mIntent);
        }
    }

    public void onClick_Consume_Event() {
        if (!isLogin) {
            Intent mIntent = new Intent(mContext, BookLoginActivity.class);
            mContext.startActivity(mIntent);
        } else {
            Intent mIntent = new Intent(mContext, ConsumePageActivity.class);
            mContext.startActivity(mIntent);
        }
    }

    public void onClick_Recharge_Record_Event() {
        if (!isLogin) {
            Intent mIntent = new Intent(mContext, BookLoginActivity.class);
            mContext.startActivity(mIntent);
        } else {
            Intent mIntent = new Intent(mContext, RechargeRecordPageActivity.class);
            mContext.startActivity(mIntent);
        }
    }

    public void onClick_Binding_Event() {
        if (!isLogin) {
        } else if (temp_phonenumber.equalsIgnoreCase(temp_userid)) {
        } else {
        }
    }

    /**
     * Feedback and About open without a login check.
     */
    public void onClick_Feedback_Event() {
        startActivity(new Intent(mContext, FeedbackActivity.class));
    }

    public void onClick_ChangeUser_Event() {
    }

    public void onClick_Edit_Event() {
        if (!isLogin) {

        } else {

        }
    }

    /**
     * Sends "android" as the platform. CheckUpdatesResponseHandler compares the reply with the
     * installed version.
     */
    public void onClick_CheckUpdates_Event() {
        RequestHttpClient.getInstance().checkUpdate(new CheckUpdatesResponseHandler(mContext),
                mContext, "android");
    }

    public void onClick_About_Event() {
        startActivity(new Intent(mContext, AboutActivity.class));
    }

    /**
     * Registration calls the server's init request. InitUserResponseHandler handles the reply, and
     * on success it marks the user as signed in and fills the header.
     */
    public void onClick_Reg_Event() {
        initServer();
    }

    private void initServer() {
        RequestHttpClient.getInstance().initServer(new InitUserResponseHandler(mContext), mContext);
    }

    /**
     * Works out how many messages are new and shows or hides the badge. Replies that fail to parse
     * or lack code "0000" leave the badge as it was.
     */
    class NotifyCenterResponseHandler extends CommonResponseHandler {
        public NotifyCenterResponseHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            LogUtil.e("reader", content);
            // Index 5 in RequestManager.beansList gives the message response type used for
            // parsing.
            mMessageInfoResp = (MessageInfoResp) parserGson(content,
                    RequestManager.beansList.get(5));
            if (mMessageInfoResp != null && !TextUtils.isEmpty(mMessageInfoResp.getInfocode())) {
                if ("0000".equals(mMessageInfoResp.getInfocode())) {
                    List<MessageNewBean> messageInfoList = mMessageInfoResp.messageInfoList;
                    // With a cached list, the count is the difference between the cached and fresh
                    // lists as computed by CommonUtil.getDiffNum. If either list is null or empty,
                    // the badge is left untouched.
                    if (!TextUtils.isEmpty(msgCacheKey)
                            && PocketreadingApplication.mApp
                                    .isExistDataCache(msgCacheKey)) {
                        MessageInfoResp mMessageInfoRespTemp = (MessageInfoResp) PocketreadingApplication.mApp
                                .readObject(msgCacheKey);
                        List<MessageNewBean> messageInfoListTemp = mMessageInfoRespTemp.messageInfoList;
                        if (messageInfoListTemp != null && messageInfoListTemp.size() > 0) {
                            if (messageInfoList != null && messageInfoList.size() > 0) {
                                newMsgCount = 0;
                                newMsgCount = CommonUtil.getDiffNum(messageInfoListTemp,
                                        messageInfoList);
                                // A positive difference sets the stored flag and shows text such
                                // as "2个新消息". Zero hides the badge but leaves the stored flag
                                // unchanged.
                                if (newMsgCount > 0) {// 有新消息
                                    StorageUtils.setHasMsgInfo(mContext, "has_msg", true);
                                    LogUtil.e("PageFragmentPersonal", "有新消息:" + newMsgCount);
                                    tvMsgCount.setVisibility(View.VISIBLE);
                                    tvMsgCount.setText(newMsgCount + "个新消息");
                                } else {// 无新消息
                                    LogUtil.e("PageFragmentPersonal", "无新消息");
                                    tvMsgCount.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        // Without a cache every fetched message counts as new. Three messages set
                        // the flag and show "3个新消息".
                        if (messageInfoList != null && messageInfoList.size() > 0) {
                            StorageUtils.setHasMsgInfo(mContext, "has_msg", true);
                            newMsgCount = messageInfoList.size();
                            if (newMsgCount > 0) {// 有新消息
                                LogUtil.e("PageFragmentPersonal", "有新消息:" + newMsgCount);
                                tvMsgCount.setVisibility(View.VISIBLE);
                                tvMsgCount.setText(newMsgCount + "个新消息");
                            } else {// 无新消息
                                LogUtil.e("PageFragmentPersonal", "无新消息");
                                tvMsgCount.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
        }

    }

    /**
     * Shows a version dialog when the installed version name differs from the server's vernumber,
     * ignoring case. Every other outcome shows the same check_update_hint toast.
     */
    class CheckUpdatesResponseHandler extends CommonResponseHandler {
        public CheckUpdatesResponseHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            LogUtil.e("reader", content);
            mVerUpdateResp = (VerUpdateResp) parserGson(content,
                    RequestManager.beansList.get(3));
            if (mVerUpdateResp != null && !TextUtils.isEmpty(mVerUpdateResp.getInfocode())) {
                if ("0000".equals(mVerUpdateResp.getInfocode())) {
                    VersionData mVersionData = mVerUpdateResp.mVersionData;
                    if (mVersionData != null) {
                        // A server vernumber of "1.3" against an installed "1.2" opens the dialog.
                        // "1.2" against "1.2" shows the toast.
                        if (!CommonUtil.getInstance().getVersionNameInfo()
                                .equalsIgnoreCase(mVersionData.vernumber)) {
                            BusinessUtil mBusinessUtil = new BusinessUtil(mContext);
                            mBusinessUtil.showVerNoticeDialog(
                                    mVersionData);
                        } else {
                            Toast.makeText(mContext, R.string.check_update_hint,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {// 没新版本
                        Toast.makeText(mContext, R.string.check_update_hint, Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(mContext, R.string.check_update_hint, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, R.string.check_update_hint, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
        }

    }

    class LogoutDialog implements DialogsInterface {
        @Override
        public void dialogExit() {
        }
    }

    /**
     * Shared by the resume refresh and by registration. A "0000" reply with personal info stores
     * it in BookPersonalfActivity, sets isLogin and redraws the header.
     */
    class InitUserResponseHandler extends CommonResponseHandler {
        public InitUserResponseHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            LogUtil.e("reader", content);
            // Index 2 in RequestManager.beansList gives the personal-info response type.
            mPersonalInfoResp = (PersonalInfoResp) parserGson(content,
                    RequestManager.beansList.get(2));
            if (mPersonalInfoResp != null && !TextUtils.isEmpty(mPersonalInfoResp.getInfocode())) {
                if ("0000".equals(mPersonalInfoResp.getInfocode())) {// 登录
                    mPersonalInfo = mPersonalInfoResp.mPersonalInfo;
                    if (mPersonalInfo != null) {
                        BookPersonalfActivity.setPersonalInfo(mPersonalInfo);
                        isLogin = true;
                        initPersonalInfo();
                    }
                } else {
                    if (mPersonalInfoResp != null) {
                        Toast.makeText(mContext, mPersonalInfoResp.getMsg(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (mPersonalInfoResp != null) {
                Toast.makeText(mContext, mPersonalInfoResp.getMsg(),
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
        }

    }

}
