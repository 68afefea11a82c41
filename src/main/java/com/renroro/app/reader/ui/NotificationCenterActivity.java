/*
 * Shows a list of server messages and opens a matching screen when one is tapped. On create it
 * shows a loading dialog and requests the messages on a background thread. The response handler
 * stores the parsed list in mList and posts a code to mLoadingDialogHandler, which dismisses the
 * dialog on the main thread and either shows a failure toast or binds the list. Tapping a row
 * routes by the message's type string. For some targets the isLogin flag, refreshed in onCreate
 * and onResume, first sends the user to the login page.
 */
package com.renroro.app.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.http.RequestManager;
import com.renroro.app.reader.model.bean.MessageNewBean;
import com.renroro.app.reader.response.CommonResponseHandler;
import com.renroro.app.reader.response.beans.MessageInfoResp;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.ImageLoaderLocal;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.Md5Util;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.view.SingleLayoutListView;

import brirozo.app.kdbook.R;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 通知中心页
 */
public class NotificationCenterActivity extends SwipeBackActivity {

    /**
     * Created only in initData, once a non-empty list has arrived, so it stays null when the fetch
     * fails or returns nothing.
     */
    private NotiCterListAdapter mAdapter;
    private TextView ver_name;
    private SwipeBackLayout mSwipeBackLayout;

    /**
     * Set to the activity in onCreate; toasts, intents and the response handlers all use it.
     */
    private Context mContext;

    private SingleLayoutListView mListView;
    /**
     * Holds the last parsed response; it is also the object written to the application cache on
     * success.
     */
    private MessageInfoResp mMessageInfoResp;
    /**
     * Built during activity construction on the main thread, so it binds to the main looper and
     * lets network callbacks touch views. What 0 shows a failure toast; what 1 builds the list.
     * Both dismiss the loading dialog.
     */
    private Handler mLoadingDialogHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(mContext, "数据获取失败", Toast.LENGTH_SHORT)
                            .show();
                    CommonUtil.getInstance().dismissLoadingDialog();
                    break;
                case 1:
                    initData();
                    CommonUtil.getInstance().dismissLoadingDialog();
                    break;
            }
        }

    };
    /**
     * Replaced wholesale by the response handler rather than filled in place. The adapter and the
     * click listener read this field directly, so they always see the current list.
     */
    private List<MessageNewBean> mList = new ArrayList<MessageNewBean>();
    boolean isLogin;
    /**
     * Counts the user as logged in when a non-empty user_id is stored in the login info.
     */
    private void isLogin() {
        String temp_userid = StorageUtils.getUserLoginInfo(mContext,
                "user_id");
        if (!TextUtils.isEmpty(temp_userid)) {
            isLogin = true;
        } else {
            isLogin = false;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        this.setContentView(R.layout.notification_center_layout);
        // Read before any message can be tapped, so routing has a value; onResume re-reads it
        // after returning from the login screen.
        isLogin();
        findViewById(R.id.title_left)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });
        ((android.widget.TextView) findViewById(R.id.title_edit))
                .setText("通知中心");
        // Starts the fetch; the list is built later, from the handler callback, not here.
        initDateActivity();
    }

    /**
     * Sends a fixed username and password through testNetSdk. Success only logs the body; failure
     * toasts and posts what 0, which also dismisses the loading dialog.
     */
    private void testNetSdk() {
        RequestHttpClient.getInstance().testNetSdk(
                new NetSdkResponseHandler(mContext), "USERNAME_PLACEHOLDER",
                "PASSWORD_PLACEHOLDER");
    }
    @Override
    protected void onResume() {
        super.onResume();
        isLogin();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void initDateActivity() {
        buildAppData();
    }

    /**
     * Only issues the request; everything after it runs from NotifyCenterResponseHandler's
     * callbacks.
     */
    public void onClick_synCloud_Event() {
        RequestHttpClient.getInstance().notifyCenter(
                new NotifyCenterResponseHandler(mContext),mContext);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // An empty or null result leaves the list view without an adapter and just tells the user
        // there are no new messages.
        if (mList == null || mList.size() == 0) {
            Toast.makeText(mContext, "没有最新消息", Toast.LENGTH_SHORT).show();
            return;
        }
        mAdapter = new NotiCterListAdapter(NotificationCenterActivity.this);
        // The list view is looked up here rather than in onCreate, so it is wired only once data
        // exists.
        mListView = (SingleLayoutListView) findViewById(R.id.mcloudListView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row position indexes mList directly, so the adapter rows must stay in the
                // same order as mList.
                MessageNewBean mMessageBean = mList.get(position);
                paxMsgType(mMessageBean.msgType, mMessageBean.msgUrl, mMessageBean.msgParams);
            }
        });
    }

    /**
     * The dialog is shown on the calling (main) thread before the request thread starts; every
     * callback path posts a handler message that dismisses it.
     */
    private void buildAppData() {
        CommonUtil.getInstance().showLoadingDialog("获取最新消息", this, null);
        new Thread(new Runnable() {
            public void run() {
                onClick_synCloud_Event();
            }
        }).start();

    }
    /**
     * msgType has the form "group-sub". For example, "2-4" opens the rank pager with msgParams as
     * the rank id, and "3-1" opens profile editing or login. A missing sub part or a non-numeric
     * sub value throws, and the catch below swallows it, so the tap does nothing; unknown groups
     * or subs also fall through silently.
     */
    private void paxMsgType(String msgType,String msgUrl,String msgParams){
        try {
        if(!TextUtils.isEmpty(msgType)){
            // "1-2".split("-") gives ["1","2"]. A type with no dash gives a single element, so
            // reading index 1 throws.
            String[] msgTypes = msgType.split("-");
            if("1".equals(msgTypes[0])){
                int flag =  Integer.valueOf(msgTypes[1]);
                    switch (flag) {
                        case 1:
                            Intent mIntent = new Intent(mContext,
                                    BaseWebViewActivity.class);
                            mIntent.putExtra("baseUrl", msgUrl);
                            mIntent.putExtra("fromNotify", true);
                            mIntent.putExtra("notifyParam",
                                    "0");
                            mContext.startActivity(mIntent);
                            break;
                        case 2:
                            // Recharge needs an account, so a logged-out user is sent to the login
                            // screen instead; isLogin is re-read in onResume when they come back.
                            if (!isLogin) {
                                Intent mIntent_ = new Intent(mContext,
                                        BookLoginActivity.class);
                                mContext.startActivity(mIntent_);
                            } else {
                                // Each stored value is read twice, once for the null check and
                                // once to use it, and null becomes "" so the query string never
                                // contains "null".
                                String mobilenumber = "";
                                mobilenumber = StorageUtils
                                        .getUserLoginInfo(mContext,
                                                "user_phoneNumber") == null ? ""
                                        : StorageUtils.getUserLoginInfo(mContext,
                                        "user_phoneNumber");
                                String userName = StorageUtils
                                        .getUserLoginInfo(mContext,
                                                "user_name") == null ? ""
                                        : StorageUtils.getUserLoginInfo(mContext,
                                        "user_name");
                                Intent mIntent_ = new Intent(mContext,
                                        RechargeWebViewActivity.class);
                                // Phone number and user name are appended as query parameters to
                                // the recharge page address.
                                String requestUrl = "http://app-host.example/android/charge/recharge.jsp?"
                                        + "mobilenumber="
                                        + mobilenumber + "&user_name=" + userName;
                                mIntent_.putExtra("url", requestUrl);
                                mIntent_.putExtra("title_name",
                                        mContext.getString(R.string.my_recharge));
                                startActivity(mIntent_);
                            }
                            break;
                    }
            }else if("2".equals(msgTypes[0])){
                int flag =  Integer.valueOf(msgTypes[1]);
                    switch (flag) {
                        case 1:
                            //书籍详情
                            PocketreadingApplication.cc = "";
                            Intent mIntent_info = new Intent(mContext,
                                    BookInfoActivity.class);
                            // For group 2, msgParams carries the target's id: a book id here and
                            // for comments, a rank id for the rank pager.
                            mIntent_info.putExtra("bookId",
                                    msgParams);
                            startActivity(mIntent_info);
                            break;
                        case 3:
                            //特价书
                            Intent mIntentSpecialPrice = new Intent(
                                    mContext,
                                    BookSpecialPriceActivity.class);
                            startActivity(mIntentSpecialPrice);
                            break;
                        case 4:
                            //排行榜
                            Intent mIntentRank = new Intent(mContext,
                                    RankViewPagerActivity.class);
                            mIntentRank.putExtra("rankDataId",
                                    msgParams);
                            // The pager receives four tab ids and four matching types alongside
                            // the selected rankDataId.
                            mIntentRank.putExtra("rankDataIdArr",
                                    new String[]{
                                            "1", "2", "3",
                                            "4"});
                            mIntentRank.putExtra("rankDataTypeArr",
                                    new String[]{
                                            "1", "2", "3",
                                            "4"});
                            startActivity(mIntentRank);
                            break;
                        case 5:
                            //评论
                            Intent mIntentComment = new Intent(
                                    mContext,
                                    TestCommentListActivity.class);
                            mIntentComment.putExtra("bookId",msgParams);
                            startActivity(mIntentComment);
                            break;
                    }
            } else if("3".equals(msgTypes[0])){
            int flag =  Integer.valueOf(msgTypes[1]);
                switch (flag) {
                    case 1:
                        //编辑用户资料
                        if (!isLogin) {
                            Intent mIntent = new Intent(mContext,
                                    BookLoginActivity.class);
                            mContext.startActivity(mIntent);
                        } else {
                            Intent mIntent = new Intent(mContext,
                                    BookUserEditActivity.class);
                            mContext.startActivity(mIntent);
                        }
                         break;
                }
            }
        }

    } catch (Exception e) {
    }
    }
    /**
     * Reads the outer mList on every call rather than a copy, so it reflects whatever list the
     * response handler last stored.
     */
    private class NotiCterListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public NotiCterListAdapter(Context pContext) {
            mInflater = LayoutInflater.from(pContext);
        }

        public int getCount() {

            return mList.size();
        }

        public Object getItem(int position) {

            return mList.get(position);
        }

        public long getItemId(int position) {

            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // This check only matters if the list view asks for a row while mList is empty;
            // otherwise a row view is always returned.
            if (getCount() == 0)
                return null;
            ViewHolder holder = null;
            // Reuses recycled rows. The holder is stored as the view tag so later calls skip the
            // findViewById lookups.
            if(convertView == null){
                convertView = mInflater
                        .inflate(R.layout.notifcenter_list_item, null);
                holder = new ViewHolder();
                holder.mImage = (ImageView) convertView
                        .findViewById(R.id.ivIcon);
                holder.mName = (TextView) convertView
                        .findViewById(R.id.tvName);
                holder.tvContent = (TextView) convertView
                        .findViewById(R.id.tvContent);
                holder.tvTime = (TextView) convertView
                        .findViewById(R.id.tvTime);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            MessageNewBean bean = mList.get(position);
            // With no head image URL the app logo is decoded and rounded with radius 2.0.
            // Otherwise ImageLoaderLocal loads the URL into the same ImageView.
            if(TextUtils.isEmpty(bean.msgHeadUrl)){
                Bitmap output = CommonUtil.toRoundCorner(BitmapFactory.decodeResource(getResources(),R.drawable.logo), 2.0f);
                holder.mImage.setImageBitmap(output);
            }else{
                new ImageLoaderLocal().loadDrawable(bean.msgHeadUrl,holder.mImage, 2);
            }

            // Title, content and time are set only when non-empty. An empty field leaves whatever
            // the view already shows.
            if (!TextUtils.isEmpty(bean.msgTitle)) {
                holder.mName.setText(bean.msgTitle);
            }

            if (!TextUtils.isEmpty(bean.msgContent)) {
                holder.tvContent.setText(bean.msgContent);
            }

            // msgTime is parsed as a long and compared with System.currentTimeMillis(). The result
            // gets the suffix "前", so a gap formatted as "5分钟" shows as "5分钟前". A non-numeric time
            // throws, and the catch leaves the view unchanged.
            if (!TextUtils.isEmpty(bean.msgTime)) {
                try {
                    String mTimebetween = CommonUtil.getTimebetween(Long
                            .valueOf(bean.msgTime), System.currentTimeMillis());
                    holder.tvTime.setText(mTimebetween + "前");
                } catch (Exception e) {

                }
            }
            return convertView;
        }

    }

    /**
     * Caches the four child views of one row so a recycled row can be refilled without looking
     * them up again.
     */
    private static class ViewHolder {
        private ImageView mImage;
        private TextView mName, tvContent, tvTime;
    }

    /**
     * Handles the testNetSdk request; it shares the failure path of the message fetch through what
     * 0.
     */
    class NetSdkResponseHandler extends CommonResponseHandler {

        public NetSdkResponseHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            LogUtil.e("reader", content);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            // Shows a timeout toast of its own and then posts what 0, which adds a second toast
            // and dismisses the dialog.
            Toast.makeText(mContext, "服务器请求超时", Toast.LENGTH_SHORT).show();
            mLoadingDialogHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Turns the message-center response into the list and tells the main thread which outcome to
     * show.
     */
    class NotifyCenterResponseHandler extends CommonResponseHandler {
        public NotifyCenterResponseHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            LogUtil.e("reader", content);
            // The response is parsed into the bean type registered at index 5 of
            // RequestManager.beansList, and the result is cast to MessageInfoResp.
            mMessageInfoResp = (MessageInfoResp) parserGson(content,
                    RequestManager.beansList.get(5));
            // The response is accepted only when it parsed and its infocode equals "0000";
            // anything else is treated as a failure.
            if (mMessageInfoResp != null
                    && !TextUtils.isEmpty(mMessageInfoResp.getInfocode())
                    && "0000".equals(mMessageInfoResp
                    .getInfocode())) {
                // mList is assigned before what 1 is posted, so initData and the adapter see the
                // new list when the message is handled.
                mList = mMessageInfoResp.messageInfoList;
                // The cache key is the MD5 of a fixed string, so each successful fetch overwrites
                // the same cached entry.
                String msgCacheKey = Md5Util
                        .getMD5Str("http://app-host.example/android2/usercenter/messagecenter.jsppersonal");
                PocketreadingApplication.mApp.saveObject(mMessageInfoResp,
                        msgCacheKey);
                mLoadingDialogHandler.sendEmptyMessage(1);
            } else {
                mLoadingDialogHandler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            // A transport failure takes the same route as a rejected response: toast, then dismiss
            // the dialog.
            mLoadingDialogHandler.sendEmptyMessage(0);
        }
    }
}
