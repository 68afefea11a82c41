/*
 * Runs the About screen, which shows the app version, a grid of editors, a version-check button
 * and a WeChat share dialog. The editor list is fetched on a background thread. Its response
 * handler stores the list in editorInfoList and posts message 1 to mLoadingDialogHandler, which
 * builds the grid, or message 0, which shows a failure toast. The update check compares the
 * installed and server version names as integers after removing dots, and opens a notice dialog
 * only when the server's version is higher. Sharing first shows a bottom dialog that is built
 * once. Its two buttons set isTimeline and then call send2Weichat, which reads that flag to choose
 * chat or timeline.
 */
package com.renroro.app.reader.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.http.RequestManager;
import com.renroro.app.reader.response.CommonResponseHandler;
import com.renroro.app.reader.response.beans.EditorInfoResp;
import com.renroro.app.reader.response.beans.EditorListInfoResp;
import com.renroro.app.reader.response.beans.VerUpdateResp;
import com.renroro.app.reader.response.beans.VersionData;
import com.renroro.app.reader.utils.AppManager;
import com.renroro.app.reader.utils.BusinessUtil;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.ImageLoaderLocal;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.MetaDataUtil;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.utils.Toaster;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tendcloud.tenddata.TCAgent;

import brirozo.app.kdbook.R;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class AboutActivity extends SwipeBackActivity {
	private Context mContext;
	private TextView ver_name;
	private EditorListInfoResp mEditorListInfoResp;
	/**
	 * Replaced as a whole by the server list in EditorListResponseHandler. The grid and its click
	 * listener read this field on the main thread after message 1 arrives.
	 */
	List<EditorInfoResp> editorInfoList = new ArrayList<EditorInfoResp>();
	
	private VerUpdateResp mVerUpdateResp;
	
	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI api;
	
	private String weiChatAppID;
	
	// 支持分享到朋友圈的最低微信API版本
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	
	Dialog share2WeichatDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		setContentView(R.layout.about_layout);
		// Creates api here so it exists before send2WeixinFriend asks it for the supported API
		// level.
		initWeichat();
		ver_name = (TextView) findViewById(R.id.tvVersionName);
		findViewById(R.id.btnCheckVersion).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClick_CheckUpdates_Event();
			}
		});
		findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView)findViewById(R.id.title_edit)).setText("关于我们");
		findViewById(R.id.title_right).setVisibility(View.GONE);
		// Must follow the findViewById for ver_name, since initDateActivity writes into that view.
		initDateActivity();
		getEditorList();
	}
	
	public void initDateActivity(){
		String channel = CommonUtil.getInstance().getChannel(this);
		// Only a channel longer than 4 characters adds a suffix, made of its last four characters.
		// For example, channel "xyz1234" with version "2.1" gives "版本 : 2.1_1234". An empty
		// channel or one of 4 or fewer characters shows the bare version.
		if (!TextUtils.isEmpty(channel) && channel.length() > 4) {
			channel = channel.substring(channel.length() - 4, channel.length());
			ver_name.setText("版本 : " + CommonUtil.getInstance().getVersionNameInfo() + "_" + channel);
		} else {
			ver_name.setText("版本 : " + CommonUtil.getInstance().getVersionNameInfo());
		}
	}

	private void setEditorInfo(){
		if (editorInfoList == null || editorInfoList.size() < 0) {
			return;
		}
		// Runs on each message 1 and wraps the current list in a new adapter, so a later response
		// rebuilds the grid.
		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setSelector(R.drawable.grid_selector);
		gridview.setAdapter(new ImageAdapter(mContext, editorInfoList));
		
	    //Event click on grid widget elements
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent mIntent = new Intent(mContext, EditorInfoActivity.class);
				// Indexes editorInfoList by the clicked position at click time, because the
				// adapter's getItem returns null.
				mIntent.putExtra("editorId", editorInfoList.get(position).editorId);
				mIntent.putExtra("editorName", editorInfoList.get(position).editorName);
				mIntent.putExtra("editorHeaderUrl", editorInfoList.get(position).editorHeaderUrl);
				mContext.startActivity(mIntent);
			}
		});
	
	}
	
	class ImageAdapter extends BaseAdapter {
		private Integer[] mImageIds = {R.drawable.bg5, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5,
				R.drawable.bg2, R.drawable.bg4, R.drawable.bg3, R.drawable.bg4};
		private Context mContext;
		private List<EditorInfoResp> editorInfoList;
		
		public ImageAdapter(Context c, List<EditorInfoResp> mEditorInfoList) {
			mContext = c;
			editorInfoList = mEditorInfoList;
		}

		public int getCount() {
			return editorInfoList.size();
		}

		/**
		 * getItem and getItemId are not used for lookups; callers index the list directly by
		 * position.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell when one is offered, and inflates without a parent otherwise.
			if (convertView == null) { 
				convertView = LayoutInflater.from(mContext).inflate(R.layout.about_layout_photo_item, null);
			}
			ImageView imageView = (ImageView)convertView.findViewById(R.id.iv);
			// Starts an image load on every call, including for recycled cells, so the cell picks
			// up the header for its new position.
			new ImageLoaderLocal().loadDrawablePhoto(editorInfoList.get(position).editorHeaderUrl,imageView, 2);
			return convertView;
		}
	}	

	public void onClick_CheckUpdates_Event() {
		RequestHttpClient.getInstance().checkUpdate(new CheckUpdatesResponseHandler(mContext), mContext, "android");
	}
	
	public void getEditorList(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sends "" as the user id when no login info is stored.
				RequestHttpClient.getInstance().getEditorList(new EditorListResponseHandler(mContext), StorageUtils.getUserLoginInfo(mContext, "user_id") == null ? "" : StorageUtils.getUserLoginInfo(mContext, "user_id"));
			}
		}).start();
	}
	
	/**
	 * Created as a field while the activity is built on the main thread, so its handleMessage runs
	 * there. This lets the response handlers touch views and show toasts.
	 */
	private Handler mLoadingDialogHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // "数据获取失败";
				Toast.makeText(mContext, "数据获取失败", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				setEditorInfo();
				break;
			default:
				break;
			}
		}
	};
	
	class EditorListResponseHandler extends CommonResponseHandler {
		
		public EditorListResponseHandler(Context context) {
			super(context);
		}
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			LogUtil.e("reader", content);
			mEditorListInfoResp = (EditorListInfoResp) parserGson(content,EditorListInfoResp.class);
			// A failed parse or any infocode other than "0000" shows the failure toast and leaves
			// the current list and grid as they are.
			if (mEditorListInfoResp == null || TextUtils.isEmpty(mEditorListInfoResp.getInfocode())
					|| !"0000".equals(mEditorListInfoResp.getInfocode())) {
				mLoadingDialogHandler.sendEmptyMessage(0);
				return;
			}
			// The field is assigned before message 1 is sent, so setEditorInfo sees the new list.
			editorInfoList = mEditorListInfoResp.editorInfoList;
			mLoadingDialogHandler.sendEmptyMessage(1);
		}
		
		@Override
		public void onFailure(Throwable error, String content) {
			// A network failure shows the same toast as a bad response.
			mLoadingDialogHandler.sendEmptyMessage(0);
			super.onFailure(error, content);
		}	
	}
	
	class CheckUpdatesResponseHandler extends CommonResponseHandler {
		public CheckUpdatesResponseHandler(Context context) {
			super(context);
		}

		public void onSuccess(String content) {
			super.onSuccess(content);
			LogUtil.e("reader", content);
			try {
				// Every path in this method that finds no update ends with the same
				// check_update_hint toast, including any exception thrown while parsing or
				// comparing.
				mVerUpdateResp = (VerUpdateResp) parserGson(content,	RequestManager.beansList.get(3));
				if (mVerUpdateResp == null
						|| TextUtils.isEmpty(mVerUpdateResp.getInfocode())
						|| !"0000".equals(mVerUpdateResp.getInfocode())) {
					Toast.makeText(mContext, R.string.check_update_hint, Toast.LENGTH_SHORT).show();
					return;
				}
				VersionData mVersionData = mVerUpdateResp.mVersionData;
				// Version names that are equal, ignoring case, count as current.
				if (mVersionData == null
						|| CommonUtil.getInstance().getVersionNameInfo().equalsIgnoreCase(mVersionData.vernumber)) {
					Toast.makeText(mContext, R.string.check_update_hint, Toast.LENGTH_SHORT).show();
					return;
				}
				//如果版本号大于应用的版本号
				String oldVer = CommonUtil.getInstance().getVersionNameInfo();
				String newVer = mVersionData.vernumber;
				if (!TextUtils.isEmpty(newVer)) {
					// Removes dots and compares the rest as integers. For example, installed
					// "1.2.3" against server "1.3.0" gives 123 < 130, so the dialog opens. A name
					// that still holds non-digits throws, and the catch shows the hint toast. An
					// empty server version skips this comparison and goes straight to the dialog.
					oldVer = oldVer.replaceAll("\\.", "");
					newVer = newVer.replaceAll("\\.", "");
					if (Integer.valueOf(oldVer) >= Integer.valueOf(newVer)) {
						Toast.makeText(mContext, R.string.check_update_hint, Toast.LENGTH_SHORT).show();
						return;
					}
				}
				BusinessUtil mBusinessUtil = new BusinessUtil(mContext);
				mBusinessUtil.showVerNoticeDialog(mVersionData);
			} catch (Exception e) {
				Toast.makeText(mContext, R.string.check_update_hint, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
		}
	}
	
	/**
	 * 分享
	 * 
	 * @param view
	 */
	public void shareApp(View view) {
		showShare2WeichatDialog();
	}


	

//  =======================微信分享========================
	//初始化微信
	private void initWeichat(){
		//从meta中获取微信appid
		weiChatAppID = MetaDataUtil.getInstance().getWeiChatAppID(this);
		api = WXAPIFactory.createWXAPI(this, weiChatAppID, false);
	}
	
	/**
	 * Read only by send2Weichat. The callers set it immediately before each send, and opening the
	 * dialog resets it to false.
	 */
	boolean isTimeline = false;
	
	public void send2Weichat(){
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://reader.example/app.html";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = getResources().getString(R.string.title_name) + "手机看小说";
		msg.description = "熄灯的被窝，拥挤的地铁，漫长的等待，点击下载一本书陪你度过那孤独的时光";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),R.drawable.about_share_logo);
		// The decoded logo is converted to bytes because the message carries its thumbnail as
		// thumbData.
		msg.thumbData = Util.bmpToByteArray(thumb, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Appends the current time to "webpage" to give each request its own transaction string.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		// Recorded on the application object before the request is sent.
		PocketreadingApplication.mApp.weichatShareType = 3;
		api.sendReq(req);
	}
	
	private String buildTransaction(final String type) {
		// A null type yields the timestamp alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	private void showShare2WeichatDialog(){
		isTimeline = false;
		// The dialog and its listeners are built on the first call only. Later calls just show the
		// same dialog again.
		if (share2WeichatDialog == null) {
			share2WeichatDialog = new Dialog(this, R.style.readerPopDialog);
			LayoutInflater localLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) localLayoutInflater.inflate(R.layout.share_weichat_layout, null);
			layout.findViewById(R.id.llWeixin).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (!CommonUtil.checkWeiChatInstall(AboutActivity.this)) {
						Toaster.showToast(AboutActivity.this, "亲，你还没有安装微信客户端哦~", 1000);
						return;
					}
					// The analytics event is logged only after the install check passes.
					TCAgent.onEvent(AboutActivity.this, "83");
					send2Weixin();
				}
			});
			layout.findViewById(R.id.llWeixinFriend).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (!CommonUtil.checkWeiChatInstall(AboutActivity.this)) {
						Toaster.showToast(AboutActivity.this, "亲，你还没有安装微信客户端哦~", 1000);
						return;
					}
					TCAgent.onEvent(AboutActivity.this, "83");
					send2WeixinFriend();
				}
			});
			layout.setMinimumWidth(1000);// 设置宽度
			Window w = share2WeichatDialog.getWindow();
			WindowManager.LayoutParams lp = w.getAttributes();
			lp.x = 0;
			lp.y = -1000;
			// Bottom gravity anchors the dialog to the screen's lower edge.
			// onWindowAttributesChanged applies the changed parameters to the window.
			lp.gravity = Gravity.BOTTOM;
			share2WeichatDialog.onWindowAttributesChanged(lp);
			share2WeichatDialog.setCanceledOnTouchOutside(true);
			share2WeichatDialog.setContentView(layout);
		}
		// Shows the dialog only when it is hidden, so repeated taps on share do not call show
		// again.
		if (share2WeichatDialog != null && !share2WeichatDialog.isShowing()) {
			share2WeichatDialog.show();
		}
	}
	
	public void send2Weixin(){
		// Closes the dialog before sending, so it is not left open behind the share screen.
		if(share2WeichatDialog != null && share2WeichatDialog.isShowing()){
			share2WeichatDialog.dismiss();
		}
		isTimeline = false;
		send2Weichat();
	}
	
	public void send2WeixinFriend(){
		if(share2WeichatDialog != null && share2WeichatDialog.isShowing()){
			share2WeichatDialog.dismiss();
		}
		// Sends to the timeline only when the installed WeChat reports an API level at least
		// TIMELINE_SUPPORTED_VERSION. Otherwise it clears the flag, shows a toast and sends
		// nothing.
		if (api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
			isTimeline = true;
			send2Weichat();
		} else {
			isTimeline = false;
			Toast.makeText(AboutActivity.this, "你的微信客户端不支持分享到朋友圈",Toast.LENGTH_SHORT).show();
		}
	}
	
}
