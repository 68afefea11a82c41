/*
 * Runs the app's main screen: a sliding side menu next to a paged content area, both set up when
 * the activity is created. onCreate builds the two fragments and gives each the shared
 * SlidingMenu, and it opens a web page if the launch intent came from a notification. It also
 * starts two background threads. One asks the server about a newer version and, when online,
 * uploads and deletes saved crash logs. The other fetches the message list and sets a stored
 * "has_msg" flag when that list differs from the cached copy. The back key steps the pager back to
 * the first tab; a second press within two seconds logs out and ends the process.
 */
package com.renroro.app.reader.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.dao.DaoColumn;
import com.renroro.app.reader.dao.beans.BookColumn;
import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.http.RequestManager;
import com.renroro.app.reader.inface.impls.DialogsInterface;
import com.renroro.app.reader.model.bean.MessageNewBean;
import com.renroro.app.reader.response.CommonResponseHandler;
import com.renroro.app.reader.response.beans.MessageInfoResp;
import com.renroro.app.reader.response.beans.VerUpdateResp;
import com.renroro.app.reader.response.beans.VersionData;
import com.renroro.app.reader.ui.PersonalWebViewActivity;
import com.renroro.app.reader.ui.TurnPageActivity;
import com.renroro.app.reader.utils.BusinessUtil;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.FileUtils;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.Md5Util;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.utils.StringUtils;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingActivity;

import brirozo.app.kdbook.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class HomeFramentActivity extends SlidingActivity
{
	/**
	 * Assigned in initChildFragment, so enableMenu, disEnableMenu and getSm only work after
	 * onCreate has run.
	 */
	public static SlidingMenu sm;
	private Context mContext;
	private ContentFragment mContentFragment;
	
	BusinessUtil mBusinessUtil;
	
	private VerUpdateResp mVerUpdateResp;
	
	MenuFragment menuFragment;
	/**
	 * If the application's isShortCut flag is set, opens the book named by shortBookId off the UI
	 * thread through bookReaderActvity; the result is unused.
	 */
	AsyncTask<String, Void, Object> tobookReaderAsyncTask = new AsyncTask<String, Void, Object>()
	{
		@Override
		protected Void doInBackground(String... params)
		{
			if (PocketreadingApplication.isShortCut)
			{
 				bookReaderActvity(PocketreadingApplication.shortBookId);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			super.onPostExecute(result);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext=this;

		setContentView(R.layout.frame_content);
		setBehindContentView(R.layout.frame_menu);
		initChildFragment();
		initInfo();
		setFromNotify();
		// The cache key for the message list is the MD5 of key_url. It must be set before
		// getMsgData starts, because NotifyCenterResponseHandler reads and writes its cache under
		// this key.
		key=Md5Util.getMD5Str(key_url);
		getMsgData();
	}
	
	/**
	 * A "flag" extra of "bookShelf" (any case) moves the pager to tab 0, and "bookStore" moves it
	 * to tab 1. A missing or other value leaves the current page unchanged.
	 */
	@Override
    protected void onNewIntent(Intent intent)
    {
        if(intent!=null)
        {
            String readBookback=intent.getStringExtra("flag");
            if(TextUtils.isEmpty(readBookback)==false)
            {
                  if("bookShelf".equalsIgnoreCase(readBookback))
                  {
                      if(mContentFragment!=null && mContentFragment.getmPager()!=null)
                      {
                          mContentFragment.getmPager().setCurrentItem(0);
                      }
                  }
                  else if("bookStore".equalsIgnoreCase(readBookback))
                  {
                      if(mContentFragment!=null && mContentFragment.getmPager()!=null)
                      {
                          mContentFragment.getmPager().setCurrentItem(1);
                      }
                  }
            }
        }
    
        
    	super.onNewIntent(intent);
    }

	public void enableMenu()
	{
		// Lets swipes anywhere on the content open the menu.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}
	
	public void disEnableMenu()
	{
		// Stops swipes on the content from opening the menu.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}
	
	/**
	 * Acts only when the launch intent has isNotify true and a non-empty notifyUrl; the URL goes
	 * to PersonalWebViewActivity under the "url" extra.
	 */
	private void setFromNotify(){
		boolean isNotify= getIntent().getBooleanExtra("isNotify",false);
		if(isNotify){
			String notifyUrl=getIntent().getStringExtra("notifyUrl");
			if(!TextUtils.isEmpty(notifyUrl)){
				Intent mIntent=new Intent(mContext,PersonalWebViewActivity.class);
				mIntent.putExtra("url",notifyUrl);
				startActivity(mIntent);
			}
		}
	}

	private void initInfo()
	{
		mBusinessUtil = new BusinessUtil(mContext);
		// A plain thread keeps the update request and the log upload off the UI thread. Crash logs
		// are sent only when a connection is reported.
		new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				onCheckUpdates();
				if (CommonUtil.getInstance().isConnectingToInternet(mContext))
				{
					checkCrashReport();
				}
			}
		}).start();
	}

	/**
	 * Reads each file under StorageUtils.LOG_ROOT as UTF-8, sends it as one report and then
	 * deletes it. If reading throws, the report is still sent with the empty default text and the
	 * file is still deleted.
	 */
	private void checkCrashReport()
	{
		File logFile = new File(StorageUtils.LOG_ROOT);
		if (logFile.exists() && logFile.listFiles() != null)
		{
			File[] files = logFile.listFiles();
			for (int i = 0; i < files.length; i++)
			{
				File file = files[i];
				String strParagraph = "";
				try
				{
					byte[] bytes = FileUtils.getFileBytes(file);
					strParagraph = new String(bytes, "UTF-8");
				} catch (IOException e)
				{
					e.printStackTrace();
				}
				CommonUtil.sendReport(new CommonResponseHandler(mContext), strParagraph, mContext);
				file.delete();
				LogUtil.e("HomeActivity", file.getName() + " 已经发送");
			}
		}
	}

	@Override
	protected void onResume()
	{
		 // Registered here and unregistered in onStop, so notification broadcasts open pages only
		 // between these two callbacks.
		 IntentFilter filter = new IntentFilter();
		 filter.addAction("com.kongzhong.reader.poll");
		 LocalBroadcastManager.getInstance(this).registerReceiver(mPollBroadcast, filter);
		LogUtil.e("HomeFragmentActivity", "onResume--刷新头像:");
		if (menuFragment != null)
			menuFragment.loadPhoto();
		if (menuFragment != null)
			menuFragment.updateMsgFalg();
		if (mContentFragment != null)
		{
			// Treats pager item 3 as PageFragmentPersonal and reloads its photo only once that
			// fragment is attached.
			Fragment fragment = mContentFragment.getPagerItemList().get(3);
			if (fragment != null)
			{
				if (fragment != null && fragment.isAdded())
				{
					PageFragmentPersonal pageFragmentPersonal = (PageFragmentPersonal) fragment;
					pageFragmentPersonal.loadPhoto();
				}
			}
		}
		super.onResume();
	}

	@Override
	protected void onStop()
	{
		LogUtil.e("reader", "home-----------------------------------onStop");
		// Any exception from unregistering is swallowed so that super.onStop is still reached.
		try
		{
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mPollBroadcast);
		} catch (Exception e)
		{
		}
		super.onStop();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		}
		return super.onOptionsItemSelected(item);
	}


	private void userLoginResume()
	{
		// Asks the server to log in again for the stored user id, passing no response handler.
		RequestHttpClient.getInstance().loginAgain(null, mContext, getUserId_2());
	}

	public SlidingMenu getSm()
	{
		return sm;
	}

	/**
	 * menuFragment gets the content fragment before the single commit that places both fragments
	 * in the menu and content containers. Both fragments get the SlidingMenu only after it is
	 * configured.
	 */
	private void initChildFragment()
	{

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		mContentFragment = new ContentFragment();
		menuFragment=new MenuFragment();
		if(menuFragment!=null){
			menuFragment.setmContentFragment(mContentFragment);
		}
		fragmentTransaction.replace(R.id.menu,menuFragment);
		fragmentTransaction.replace(R.id.content, mContentFragment);
		fragmentTransaction.commit();

		sm = getSlidingMenu();
		sm.setShadowDrawable(R.drawable.shadow);
		// The menu is 35% of the display width; for example, a 1080 px screen gives (int)(1080 ×
		// 0.35) = 378 px.
		sm.setBehindWidth((int) ((int) this.getWindowManager().getDefaultDisplay().getWidth() * 0.35));
		sm.setFadeDegree(0.35f);
		sm.setShadowWidth(20);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// Flips the menu's open state once at startup.
		sm.toggle();
		if(mContentFragment!=null){
			mContentFragment.setSm(sm);
		}
		if(menuFragment!=null){
			menuFragment.setSm(sm);
		}
	}

	/**
	 * Two back presses less than 2000 ms apart exit the app. touchTime keeps the time of the last
	 * press that showed the toast.
	 */
	long waitTime = 2000;
	long touchTime = 0;

	/**
	 * Every back-key ACTION_DOWN is consumed, and all other key events go to super. On tab 0 in
	 * edit mode, the press ends editing and refreshes the shelf adapter. Tabs 1–3 jump to tab 0.
	 * Anything else uses the double-press timer.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			PageFragmentBookshelf mPageFragmentBookshelf = (PageFragmentBookshelf) mContentFragment.getPagerItemList().get(0);
			int currentTab = mContentFragment.getmPager().getCurrentItem();
			if (currentTab == 0 && mPageFragmentBookshelf.isEditState())
			{
				mPageFragmentBookshelf.editFinish();
				mPageFragmentBookshelf.getmBookShelfAdapter().notifyDataSetChanged();
			} else
			{
				if (currentTab == 1
						|| currentTab == 2
						|| currentTab == 3)
				{
					mContentFragment.getmPager().setCurrentItem(0);
				}
				else{
					long currentTime = System.currentTimeMillis();
					// touchTime starts at 0, so the first press always shows the toast. For
					// example, a press at 10000 ms stores 10000. A press at 11500 ms (1500 < 2000)
					// exits, while one at 12500 ms shows the toast again.
					if (currentTime - touchTime >= waitTime)
					{
						Toast.makeText(mContext, "再按一次退出" + mContext.getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
						touchTime = currentTime;
					} else
					{
						// When online, sends the logout request and schedules a process kill 1000
						// ms later. When offline, or if sending throws, the process is killed at
						// once.
						if (CommonUtil.getInstance().isConnectingToInternet(mContext))
						{
							if (!isLogOutLock)
								try
								{
									RequestHttpClient.getInstance().userLogout(new UserLogoutResponseHandler(mContext), mContext, getUserId_2());
									muserLogoutHandler.sendEmptyMessageDelayed(0, 1000);
									isLogOutLock = true;
								} catch (Exception e)
								{
									isLogOutLock = true;
									Process.killProcess(Process.myPid());
								}
						} else
						{
							Process.killProcess(Process.myPid());
						}
					}
				}
			}
		} else
			return super.dispatchKeyEvent(event);

		return true;
	}

	/**
	 * Set once logout starts so that further back presses before the kill do not send another
	 * logout.
	 */
	private boolean isLogOutLock;
	/**
	 * Kills the process when the delayed message arrives, whether or not the logout response has
	 * come back.
	 */
	Handler muserLogoutHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			Process.killProcess(Process.myPid());
		};
	};

	/**
	 * Returns the stored user_id, or "" instead of null when none is stored.
	 */
	private String getUserId_2()
	{
		return StorageUtils.getUserLoginInfo(mContext, "user_id") == null ? "" : StorageUtils
				.getUserLoginInfo(mContext, "user_id");
	}
	
	/**
	 * Does nothing if the id is not in the DaoColumn table. maxChapterIndex is parsed from
	 * column_bk_05, and only remark "1" sets isChapTotalBuy. Unless column_bk_01 is "1", the book
	 * is inserted starting at chapter 1. TurnPageActivity then opens with the bookId.
	 */
	private void bookReaderActvity(String shortBookId)
	{
		DaoColumn mDaoColumn = new DaoColumn(mContext, BookColumn.class);
		BookColumn bookInfo = mDaoColumn.queryById(shortBookId);
		if (bookInfo != null)
		{
			String bookId = bookInfo.getId();
			String bookName = bookInfo.getName();
			String author = bookInfo.getAuthor();
			String bookCoverUrl = bookInfo.getImgurl();
			int chapterIndex =1;
			String des = StringUtils.changeDes(bookInfo.getDes());
			int maxChapterIndex = 0;
			if(!TextUtils.isEmpty(bookInfo.getColumn_bk_05())){
				maxChapterIndex = Integer.valueOf(bookInfo.getColumn_bk_05());
			}
			boolean isChapTotalBuy = false;
			if ("2".equals(bookInfo.getRemark())
					|| "3".equals(bookInfo.getRemark()))
			{
				isChapTotalBuy = false;
			} else if ("1".equals(bookInfo.getRemark()))
			{
				isChapTotalBuy = true;
			}
			if(!"1".equals(bookInfo.getColumn_bk_01())){
				PocketreadingApplication.mApp.insertBook(bookId, bookName, author, chapterIndex, maxChapterIndex, isChapTotalBuy, bookCoverUrl, false, des);
			}
			Intent intent = new Intent(this,TurnPageActivity.class);
			intent.putExtra("bookId", bookId);
			startActivity(intent);
			LogUtil.e("reader", "bookReaderActvity------------");
		}
	}

	public void onCheckUpdates()
	{
		// Requests version info for the "android" platform; CheckUpdatesResponseHandler handles
		// the reply.
		RequestHttpClient.getInstance().checkUpdate(new CheckUpdatesResponseHandler(mContext), mContext, "android");
	}

	class CheckUpdatesResponseHandler extends CommonResponseHandler
	{

		public CheckUpdatesResponseHandler(Context context)
		{
			super(context);
		}

		/**
		 * Stops unless the infocode is "0000", version data is present and its vernumber differs
		 * from the installed version name.
		 */
		@Override
		public void onSuccess(String content)
		{
			super.onSuccess(content);
			LogUtil.e("reader", content);
			mVerUpdateResp = (VerUpdateResp) parserGson(content, RequestManager.beansList.get(3));

			if (mVerUpdateResp == null || (TextUtils.isEmpty(mVerUpdateResp.getInfocode())) || (!"0000".equals(mVerUpdateResp.getInfocode())))
			{
				return;
			}

			VersionData mVersionData;

			mVersionData= mVerUpdateResp.mVersionData;
			if (mVersionData == null)
				return;

			if (CommonUtil.getInstance().getVersionNameInfo().equalsIgnoreCase(mVersionData.vernumber))
				return;
			
			String oldVer = CommonUtil.getInstance().getVersionNameInfo();;
			String newVer = mVersionData.vernumber;

			if (!TextUtils.isEmpty(newVer))
			{
				// Removes the dots and compares the digits as integers. For example, installed
				// 1.2.3 against server 1.3.0 gives 123 < 130, so a dialog is shown. needUpdate "1"
				// picks the update dialog, and any other value the notice dialog.
				oldVer = oldVer.replaceAll("\\.", "");
				newVer = newVer.replaceAll("\\.", "");
				if (Integer.valueOf(oldVer) >= Integer.valueOf(newVer))
				{
					return;
				}
			}
			if (!TextUtils.isEmpty(mVersionData.needUpdate)
					&& "1".equals(mVersionData.needUpdate))
			{
				mBusinessUtil.showVerUpdateDialog(mVersionData);
			} else
			{
				mBusinessUtil.showVerNoticeDialog(mVersionData);
			}
		}

		@Override
		public void onFailure(Throwable error, String content)
		{
			super.onFailure(error, content);
		}

	}
	
	
	/**
	 * Either outcome kills the process, so the exit can happen before the 1000 ms delayed kill.
	 */
	class UserLogoutResponseHandler extends CommonResponseHandler{

		public UserLogoutResponseHandler(Context context)
		{
			super(context);
		}
		
		@Override
		public void onSuccess(String content)
		{
			super.onSuccess(content);
			LogUtil.e("reader", content);
			Process.killProcess(Process.myPid());
		}

		@Override
		public void onFailure(Throwable error, String content)
		{
			super.onFailure(error, content);
			Process.killProcess(Process.myPid());
		}
		
	}
	
	/**
	 * Holds the most recently parsed message response; it is also what gets written to the cache.
	 */
	private MessageInfoResp mMessageInfoResp;
	/**
	 * Used only as the input to the MD5 cache key.
	 */
	private	String key_url="http://reader.app.example/android2/usercenter/messagecenter.jsp";
	private String key="";
	/**
	 * Sends the request on a plain thread; the result is handled by NotifyCenterResponseHandler.
	 */
	private void getMsgData(){
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				RequestHttpClient.getInstance().notifyCenter(new NotifyCenterResponseHandler(mContext), mContext);
			}
		}).start();	
	}
	
	class NotifyCenterResponseHandler extends CommonResponseHandler{

		public NotifyCenterResponseHandler(Context context)
		{
			super(context);
		}
		
		/**
		 * Parses the reply with beansList.get(5) and stops unless the infocode is "0000".
		 */
		@Override
		public void onSuccess(String content)
		{
			super.onSuccess(content);
			LogUtil.e("reader", content);
			mMessageInfoResp=(MessageInfoResp) parserGson(content, RequestManager.beansList.get(5));
			if (mMessageInfoResp == null || (TextUtils.isEmpty(mMessageInfoResp.getInfocode())) || (!"0000".equals(mMessageInfoResp.getInfocode())))
			{
				return;
			}
			List<MessageNewBean> messageInfoList=mMessageInfoResp.messageInfoList;
			// If a cached copy exists, the flag is set only when both the cached and new lists are
			// non-empty and getDiffNum is non-zero. The new response then replaces the cache, even
			// when its list is empty.
			if(!TextUtils.isEmpty(key)&&PocketreadingApplication.mApp.isExistDataCache(key)){
				MessageInfoResp mMessageInfoRespTemp=(MessageInfoResp) PocketreadingApplication.mApp.readObject(key);
				List<MessageNewBean> messageInfoListTemp=mMessageInfoRespTemp.messageInfoList;
				if(messageInfoListTemp!=null&&messageInfoListTemp.size()>0){
					if(messageInfoList!=null&&messageInfoList.size()>0){
						if(CommonUtil.getDiffNum(messageInfoListTemp, messageInfoList)!=0){
							StorageUtils.setHasMsgInfo(mContext, "has_msg", true);
						}
					}
				}	
				PocketreadingApplication.mApp.saveObject(mMessageInfoResp, key);
			}else{
				if(messageInfoList!=null&&messageInfoList.size()>0){
					PocketreadingApplication.mApp.saveObject(mMessageInfoResp, key);
					StorageUtils.setHasMsgInfo(mContext, "has_msg", true);
				}
			}		
		}

		@Override
		public void onFailure(Throwable error, String content)
		{
			super.onFailure(error, content);
		}
		
	}
	
	/**
	 * Does the same as setFromNotify for broadcasts with the poll action, using the notifyUrl from
	 * the broadcast.
	 */
	private BroadcastReceiver mPollBroadcast = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ("com.kongzhong.reader.poll".equals(intent.getAction()))
			{
				boolean isNotify=intent.getBooleanExtra("isNotify",false);
				if(isNotify){
					String notifyUrl=intent.getStringExtra("notifyUrl");
					if(!TextUtils.isEmpty(notifyUrl)){
						Intent mIntent=new Intent(HomeFramentActivity.this,PersonalWebViewActivity.class);
						mIntent.putExtra("url",notifyUrl);
						startActivity(mIntent);
					}
				}
			}
		}
	};
	
	/**
	 * Dialog callback whose exit action kills the process.
	 */
	class exitDialog implements DialogsInterface
	{
		@Override
		public void dialogExit()
		{
			Process.killProcess(Process.myPid());	
		}
	}
}
