/*
 * Builds the left sliding-menu panel: an avatar and nickname header above a six-row list whose
 * taps open the notification, sign-in, task, recharge, special-price and ranking screens.
 * onCreateView fills two parallel lists, labels and icons, that ListAdapter reads by the same
 * position. onActivityCreated then calls loadPhoto, which draws into the left_icon view assigned
 * in onCreateView. Rows that need an account check the stored user id through isLogin and open the
 * login screen when it is absent. The avatar is cached on disk and, when missing, downloaded on a
 * worker thread whose Handler shows the result.
 */
package com.renroro.app.reader.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroro.app.reader.ui.BaseWebViewActivity;
import com.renroro.app.reader.ui.BookLoginActivity;
import com.renroro.app.reader.ui.BookSpecialPriceActivity;
import com.renroro.app.reader.ui.NotificationCenterActivity;
import com.renroro.app.reader.ui.RankViewPagerActivity;
import com.renroro.app.reader.ui.RechargeWebViewActivity;
import com.renroro.app.reader.utils.BusinessUtil;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.Md5Util;
import com.renroro.app.reader.utils.StorageUtils;
import com.slidingmenu.lib.SlidingMenu;
import com.tendcloud.tenddata.TCAgent;

import brirozo.app.kdbook.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends Fragment{
    private ListView mListView;
    /**
     * Menu labels, kept index-aligned with dataImage because ListAdapter looks up both lists with
     * the same position.
     */
    private List<String> data = new ArrayList<String>();
    private List<Integer> dataImage = new ArrayList<Integer>();
    private ListAdapter myAdapter;
    
    /**
     * Injected by the host through setSm and possibly null, so the avatar click checks it before
     * toggling.
     */
    private SlidingMenu sm;
    private Context mContext;
    /**
     * Set from outside through setmContentFragment; the avatar click checks it for null before
     * switching its pager page.
     */
    private ContentFragment mContentFragment;
    
    /**
     * Holds the result of the latest isLogin() call; it is recomputed on every call rather than
     * cached.
     */
    boolean isLogin;
    ImageView left_icon;
    int index = -1;
    
    public SlidingMenu getSm() {
		return sm;
	}


	public void setSm(SlidingMenu sm) {
		this.sm = sm;
	}


	public ContentFragment getmContentFragment() {
		return mContentFragment;
	}


	public void setmContentFragment(ContentFragment mContentFragment) {
		this.mContentFragment = mContentFragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance survives configuration changes, so host-injected fields such as sm and
		// mContentFragment persist while onCreateView runs again.
		setRetainInstance(true);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = (Context) this.getActivity();
		
		// Called only to refresh the isLogin field; the returned value is not used here.
		isLogin();
		
		View view = inflater.inflate(R.layout.menu_left, null);
		mListView = (ListView) view.findViewById(R.id.left_listview);
		LinearLayout left = (LinearLayout) view.findViewById(R.id.left);
		// The panel is 40% of the display width and full height; for example, a 1080 px wide
		// screen gives 432 px.
		left.setLayoutParams(new LinearLayout.LayoutParams((int)(getActivity().getWindowManager()
	                .getDefaultDisplay().getWidth()*0.4), LinearLayout.LayoutParams.MATCH_PARENT));
		
		left_icon = (ImageView) view.findViewById(R.id.left_icon);
		left_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the avatar toggles the menu and selects the page at index 3 of the
				// content fragment's pager.
				if (sm != null) {
					sm.toggle();
				}
				if (mContentFragment != null) {
					mContentFragment.getmPager().setCurrentItem(3);
				}
			}
		});
		final String NICKNAME = StorageUtils.getUserLoginInfo(mContext, "nickname");
		// When no nickname is stored, the nick_name view keeps whatever text the layout gives it.
		if(!TextUtils.isEmpty(NICKNAME)){
			TextView nick_name = (TextView) view.findViewById(R.id.nick_name);
			nick_name.setText(NICKNAME);
		}
		// The lists are fields of a retained instance, so without clearing them a recreated view
		// would append a second set of six rows.
		data.clear();
		dataImage.clear();
		data.add("通知");
		data.add("签到");
		data.add("任务");
		data.add("充值");
		data.add("免费");
		data.add("排行");

		dataImage.add(R.drawable.notify2_icon);
		dataImage.add(R.drawable.qiandao);
		dataImage.add(R.drawable.icon_activity);
		dataImage.add(R.drawable.chongzhi);
		dataImage.add(R.drawable.tejia);
		dataImage.add(R.drawable.paihang);
		// The adapter holds these same list objects, so later changes to them show after
		// notifyDataSetChanged.
		myAdapter = new ListAdapter(data,dataImage);
		mListView.setAdapter(myAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int p,
					long arg3) {
				
				// The position p follows the order of the labels added above: 0 notifications, 1
				// sign-in, 2 tasks, 3 recharge, 4 special price, 5 ranking.
				switch (p) {
				case 0:
					LogUtil.e("onEvent", "通知 :16");
					TCAgent.onEvent(mContext, "16");
					// Login is re-read on each tap, so a login that happened after the view was
					// built is picked up.
					if(!isLogin()){
						Intent mIntent = new Intent(
								mContext, BookLoginActivity.class);
						mContext.startActivity(mIntent);
					}else{
						Intent mIntent = new Intent(
								mContext, NotificationCenterActivity.class);
						mContext.startActivity(mIntent);
						
						//更新此消息状态
						StorageUtils.setHasMsgInfo(mContext, "has_msg", false);
						// A redraw makes ListAdapter read has_msg again; it was just stored as
						// false, so row 0's red dot is hidden.
						if(myAdapter!=null){
							myAdapter.notifyDataSetChanged();
						}
					}
					
					break;
				case 1:
					LogUtil.e("onEvent", "签到 :17");
					TCAgent.onEvent(mContext, "17");
					
					Intent mIntent = new Intent(mContext, BaseWebViewActivity.class);
					mIntent.putExtra("baseUrl", "http://books.example/android/new/signin.jsp");
					mIntent.putExtra("fromNotify", true);
					mContext.startActivity(mIntent);
					break;
				case 2://任务
					// The stored user id is formatted into the task page query; String.format
					// writes a null id as the text null.
					String temp_userid = StorageUtils.getUserLoginInfo(getActivity(), "user_id");
					String url = String.format("http://books.example/android2/task/userTask.jsp?userId=%1$s", temp_userid);
					Intent mIntentActivity = new Intent(mContext, BaseWebViewActivity.class);
					mIntentActivity.putExtra("baseUrl", url);
					mIntentActivity.putExtra("fromNotify", true);
					mContext.startActivity(mIntentActivity);
					break;
				case 3:
					LogUtil.e("onEvent", "充值 :18");
					TCAgent.onEvent(mContext, "18");
					if(!isLogin()){
						Intent mIntent_ = new Intent(
								mContext, BookLoginActivity.class);
						mContext.startActivity(mIntent_);
					}else{
						
						String mobilenumber;
						String s;
						// A missing phone number or user name becomes an empty string, so neither
						// query value ever reads null.
						if(StorageUtils.getUserLoginInfo(mContext, "user_phoneNumber")==null){
							mobilenumber = "";
						}else{
							mobilenumber = StorageUtils.getUserLoginInfo(mContext, "user_phoneNumber");
						}
						if(StorageUtils.getUserLoginInfo(mContext, "user_name")==null){
							s = "";
						}else{
							s = StorageUtils.getUserLoginInfo(mContext, "user_name");
						}
						Intent mIntent_ = new Intent(mContext,
								RechargeWebViewActivity.class);
						String requestUrl="http://books.example/android/charge/recharge.jsp?mobilenumber="+mobilenumber+"&user_name="+s;
						mIntent_.putExtra("url", requestUrl);
						mIntent_.putExtra("title_name", mContext.getString(R.string.my_recharge));						
						startActivity(mIntent_);	
					}
					break;
				case 4:
					LogUtil.e("onEvent", "特价 :19");
					TCAgent.onEvent(mContext, "19");
					Intent mSpecialPrice = new Intent(
							MenuFragment.this.getActivity(), BookSpecialPriceActivity.class);
					MenuFragment.this.getActivity().startActivity(mSpecialPrice);
					break;
				case 5:
					LogUtil.e("onEvent", "排行 :20");
					TCAgent.onEvent(mContext, "20");
					// Until both static ranking arrays are present, the tap shows a wait toast
					// instead of opening the ranking screen.
					if (BusinessUtil.rankDataIdArr == null
							|| BusinessUtil.rankDataTypeArr == null) {

						Toast.makeText(mContext,
								"获取数据中，请稍等", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(
								MenuFragment.this.getActivity(),
								RankViewPagerActivity.class);
						// Index 0 is passed as the initially shown ranking, so rankDataIdArr must
						// hold at least one id.
						intent.putExtra("rankDataId",
								BusinessUtil.rankDataIdArr[0]);
						intent.putExtra("rankDataIdArr",
								BusinessUtil.rankDataIdArr);
						intent.putExtra("rankDataTypeArr",
								BusinessUtil.rankDataTypeArr);
						MenuFragment.this.startActivity(intent);
					}
					break;
				case 6:
					Intent mIntentActivity1 = new Intent(mContext, BaseWebViewActivity.class);
					mIntentActivity1.putExtra("baseUrl", "http://books.example/android/charge/wzqtest.jsp");
					mContext.startActivity(mIntentActivity1);
					break;
				default:
					break;
				}
			}
		});
		return view;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		// This runs after onCreateView, so left_icon, which loadPhoto draws into, is already
		// assigned.
		loadPhoto();
		super.onActivityCreated(savedInstanceState);
	}
	
	
	
	/**
	 * Lets the host redraw the list after the stored has_msg flag changes, so row 0's red dot
	 * matches the flag.
	 */
	public void updateMsgFalg(){
		if(myAdapter!=null){
			myAdapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * The avatar cache file name, shared with the download thread and its Handler; loadPhoto sets
	 * it before startDownPhoto reads it.
	 */
	String photoName = "";
	public void loadPhoto() {
		// The logo is drawn first, so the icon shows the default image while the cache is checked
		// or the download runs.
		Bitmap deBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
		CommonUtil.toRoundCorner(deBitmap, 2);
		left_icon.setBackgroundDrawable(new BitmapDrawable(CommonUtil.toRoundCorner(deBitmap, 2)));
		String temp_userid = StorageUtils.getUserLoginInfo(getActivity(), "user_id");
		// 获取远程账号头像URL
		String imgUrl = String.format("http://books.example/android2/usercenter/getuserimg.jsp?userid=%1$s", temp_userid);
        // The cache name comes from Md5Util applied to the image URL, lower-cased, so each
        // distinct user id yields its own file under portrait/.
        photoName = Md5Util.getMD5Str(imgUrl);
        photoName = photoName.toLowerCase();
		// 检测头像文件是否存在
		File cover = new File(StorageUtils.FILE_ROOT+"/portrait/"+photoName+".jpg");
	    // There are three outcomes: a non-empty cached file is decoded and shown, an existing
	    // empty file keeps the logo, and no file starts a download.
	    if (cover.exists()) {
            if (new File(StorageUtils.FILE_ROOT+"/portrait/"+photoName+".jpg").length() > 0) {
		    	Bitmap bitmap = BitmapFactory.decodeFile(StorageUtils.FILE_ROOT+"/portrait/"+photoName+".jpg");
				left_icon.setBackgroundDrawable(new BitmapDrawable(CommonUtil.toRoundCorner(bitmap, 2)));
			} else {
				left_icon.setBackgroundDrawable(new BitmapDrawable(CommonUtil.toRoundCorner(deBitmap, 2)));
			}
		} else {
			String coverUrl = String.format("http://books.example/android2/usercenter/getuserimg.jsp?userid=%1$s", temp_userid);
			startDownPhoto(coverUrl);		
		}
	}
	
	
	private void startDownPhoto(final String coverUrl){
		// The Handler binds to the calling thread's looper, the UI thread when reached from
		// onActivityCreated, so message 1 from the worker updates left_icon there.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:  
						Bitmap bitmap = BitmapFactory.decodeFile(StorageUtils.FILE_ROOT+"/portrait/"+photoName+".jpg");
						// 显示到界面上
						left_icon.setBackgroundDrawable(new BitmapDrawable(CommonUtil.toRoundCorner(bitmap, 2)));
		                break;
					default:
						break;
				}
				super.handleMessage(msg);
			}
		};
		 new Thread(){
	    	public void run() {
				try {
			    	LogUtil.e("startDownPhoto", "startDownPhoto:"+coverUrl);
					try {
						URL url = new URL(coverUrl);
				        InputStream inputstream = url.openStream();
				        // Decodes the network stream into a bitmap, which is then written to disk
				        // as JPEG rather than saving the raw downloaded bytes.
				        Bitmap bitmap = BitmapFactory.decodeStream(inputstream);
				        //保存头像图片到本地
				        File dirFile = new File(StorageUtils.FILE_ROOT+"/portrait/");
						// File.mkdir creates only the last directory level, so
						// StorageUtils.FILE_ROOT must already exist for the save to succeed.
						if(!dirFile.exists()){
							dirFile.mkdir();
						}
						File myCaptureFile = new File(StorageUtils.FILE_ROOT+"/portrait/"+photoName+".jpg");
						if(myCaptureFile.exists()){
							myCaptureFile.deleteOnExit();
						}else{
							myCaptureFile.createNewFile();
						}
						BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
						// Re-encodes the bitmap as JPEG at quality 80 into the cache file named by
						// photoName.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
						bos.flush();
						bos.close();
						inputstream.close();
						// This is sent only after the file is flushed and closed, so the handler's
						// decodeFile reads a complete image; any exception earlier skips it and
						// the logo stays.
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
	
	
	private void initview(){
		
	}
	
	/**
	 * 判断用户是否登录
	 * 
	 * @return true or false
	 */
	private boolean isLogin() {

		// 检查本地是否有用户登录信息
		String temp_userid = StorageUtils.getUserLoginInfo(mContext,
				"user_id");
		// Logged in means a non-empty stored user_id; both null and empty count as logged out.
		if (!TextUtils.isEmpty(temp_userid)) {
			isLogin = true;
		} else {
			isLogin = false;
		}
		return isLogin;
	}
	
	/**
	 * Binds the parallel label and icon lists to rows and adds the unread-message dot on the
	 * notification row.
	 */
	private class ListAdapter extends BaseAdapter{

		private List<String> data;
		private List<Integer> dataImage;
		private int selectPosition;
		
		ListAdapter(List<String> list,List<Integer> mList){
			data = list;
			dataImage = mList;
			
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelectPosition(int position) {
			selectPosition = position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = LayoutInflater.from(getActivity()).inflate(R.layout.left_menu_list_item, null);//每一列的布局

			TextView textView = (TextView) row.findViewById(R.id.left_list_text);//返回text对象
			textView.setText(data.get(position));//每列text值
			
			ImageView img = (ImageView) row.findViewById(R.id.left_list_image);//返回image对象
			img.setBackgroundResource(dataImage.get(position));
			ImageView red_msg = (ImageView) row.findViewById(R.id.red_msg);//返回image对象
			// Only row 0 shows the red dot, driven by the has_msg flag read from storage on every
			// bind; other rows keep the layout's default visibility.
			if(position==0){//这里可以根据数据来判断，显示红点
				boolean has_msg = StorageUtils.getHasMsgInfo(mContext, "has_msg");
				if(has_msg){
					red_msg.setVisibility(View.VISIBLE);			
				}else{
					red_msg.setVisibility(View.GONE);
				}
				
			}

			return row;
		}
		
		
	}
	
	
	
	
}
