package com.renroro.app.reader.ui;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.constants.Constant;
import com.renroro.app.reader.dao.beans.BookchargeInfo;
import com.renroro.app.reader.dao.beans.ReaderRecord;
import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.model.BookDownLoadRead;
import com.renroro.app.reader.model.BookUpdateReader;
import com.renroro.app.reader.model.bean.BaseType;
import com.renroro.app.reader.net.GsonRequest;
import com.renroro.app.reader.response.CommonResponseHandler;
import com.renroro.app.reader.utils.BookPageFactory;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.CompressUtil;
import com.renroro.app.reader.utils.DownButtonState;
import com.renroro.app.reader.utils.FileUtils;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.utils.Toaster;
import com.renroro.app.reader.view.MySwitchFrame;
import com.renroro.app.reader.view.ReadPopWindowFontAndBg;
import com.renroro.app.reader.view.ReadPopWindowJump;
import com.renroro.app.reader.view.ReadPopWindowNew;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import brirozo.app.kdbook.R;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * 翻页的Activity
 * 
 */
public class TurnPageActivity extends BaseReadActivity implements View.OnClickListener,
		MySwitchFrame.SwitchFrameListener,ReadPopWindowJump.JumpSeekBarListener,ReadPopWindowFontAndBg.FontSeekBarListener,IWXAPIEventHandler,OnPurchaseListener{

	static int w;
	private IWXAPI api;
	String TAG = TurnPageActivity.class.getSimpleName();

	/** 背景View **/
	
	private LinearLayout llPageText;
	
	private Context context;
	private boolean isNigthMode;
	private BookDownLoadRead mBookDownLoadRead;

	/** Page内容绘制 **/
	private BookPageFactory mPagefactory;
	private Bitmap mCurPageBitmap;
	private Canvas mCurPageCanvas;

	/** 滑动翻页层 **/
	MySwitchFrame mySwithcFrame;
	PocketreadingApplication application;
	private int pageTurnModel;
	private boolean isNextTrue;
    /*** 微信分享Dialog***/
    Dialog share2WeichatDialog;
    /*** 是否分享到朋友圈 ***/
    boolean isTimeline;
	/***本书是否有打赏信息***/
	int isReward;
	
	/*** 订购按钮状态 **/
	DownButtonState downButtonState;
	
	/** 在线阅读布局 **/
	private RelativeLayout rlOnlineButton;
	private Button btnBuy,btnGetChapter,btnLoading;
	private String bookId,userId;
	
    private void showShare2WeichatDialog() {
        isTimeline = false;
        if (share2WeichatDialog == null) {
            share2WeichatDialog = new Dialog(TurnPageActivity.this, R.style.readerPopDialog);
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.share_weichat_layout, null);
            view.findViewById(R.id.llWeixin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtil.checkWeiChatInstall(TurnPageActivity.this)) {
                        Toaster.showToast(TurnPageActivity.this, "亲，你还没有安装微信客户端哦~", 1000);
                    } else {
                        send2Weixin();
                    }
                }
            });
            view.findViewById(R.id.llWeixinFriend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtil.checkWeiChatInstall(TurnPageActivity.this)) {
                        Toaster.showToast(TurnPageActivity.this, "亲，你还没有安装微信客户端哦~", 1000);
                    } else {
                        send2WeixinFriend();
                    }
                }
            });
            view.setMinimumWidth(1000);
            Window window = share2WeichatDialog.getWindow();
            WindowManager.LayoutParams attributes =  window.getAttributes();
            attributes.x = 0;
            attributes.y = -1000;
            attributes.gravity = Gravity.BOTTOM;
            share2WeichatDialog.onWindowAttributesChanged(attributes);
            share2WeichatDialog.setCanceledOnTouchOutside(true);
            share2WeichatDialog.setContentView(view);
        }

        if (share2WeichatDialog != null && !share2WeichatDialog.isShowing()) {
            share2WeichatDialog.show();
        }
    }
    public void send2Weixin() {
        if (share2WeichatDialog != null && share2WeichatDialog.isShowing()) {
            share2WeichatDialog.dismiss();
        }
        isTimeline = false;
        send2Weichat();
    }
	
    public void send2WeixinFriend() {
        if (share2WeichatDialog != null && share2WeichatDialog.isShowing()) {
            share2WeichatDialog.dismiss();
        }
        int timelineSupportedVersion = api.getWXAppSupportAPI();
        if (timelineSupportedVersion >= 0x21020001) {
            isTimeline = true;
            send2Weichat();
        } else {
            isTimeline = false;
            Toast.makeText(application, "你的微信客户端不支持分享到朋友圈", Toast.LENGTH_SHORT).show();
        }
    }
    
	public void lastPageShare(View view){
		showShare2WeichatDialog();
	}
    
	/**
	 * @function 查看是否有促销书籍信息
	 */
	public void checkBookIsPromotion() {
		RequestHttpClient.getInstance().checkBookIsPromotion(
				new CheckBookIsPromtionHandler(this), userId, bookId);
	}

	class CheckBookIsPromtionHandler extends CommonResponseHandler {
		public CheckBookIsPromtionHandler(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(String content) {
			CommonUtil.getInstance().dismissLoadingDialog();
			LogUtil.e("reader", "checkBookIsPromotion---content:" + content);
			BaseType tempBaseType = null;
			try {
				Gson gson = new Gson();
				tempBaseType = gson.fromJson(content, BaseType.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (tempBaseType != null
					&& "true".equals(tempBaseType.data)) {
                downButtonState = DownButtonState.UNENABLE;
                boolean isShowMarkButton = true;                
                if(mySwithcFrame.isBookCover()){
                    isShowMarkButton = false;
                }else{
                    isShowMarkButton = checkChapterExits(readerRecord
                            .getChapterIndex());
                }
                ReadPopWindowNew.getInstance().changeViewContent(false,isNigthMode,isShowMarkButton, !readerRecord.isLocal(), isReward, false);
			}else{
			    if(downButtonState == DownButtonState.UNKNOWN){
			        downButtonState = DownButtonState.ENABLE;
			    }
			}
			super.onSuccess(content);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			CommonUtil.getInstance().dismissLoadingDialog();
			super.onFailure(error, content);
		}
	}
    /**
     * @function 查看本书是否有打赏信息
     * @param isShowLoading 是否显示等待Dialog
     */
	public void checkIsReward(boolean isShowLoading){
        if(isShowLoading){
            CommonUtil.getInstance().showLoadingDialog("正在加载", this, null, false);
        }
        RequestHttpClient.getInstance().checkBookIsReward(new CheckBookIsRewardHandler(this,isShowLoading),userId,bookId);
	}

	
	class CheckBookIsRewardHandler extends CommonResponseHandler {
		boolean isShowLoading;
		public CheckBookIsRewardHandler(Context context,boolean isShowLoading) {
			super(context);
            this.isShowLoading = isShowLoading;
		}

		@Override
		public void onSuccess(String content) {
			CommonUtil.getInstance().dismissLoadingDialog();
			LogUtil.e("reader", "checkBookIsPromotion---content:" + content);
			BaseType tempBaseType = null;
			try {
				Gson gson = new Gson();
				tempBaseType = gson.fromJson(content, BaseType.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (tempBaseType != null
					&& "true".equals(tempBaseType.data)) {
				isReward = 1;
				//更新打赏Menue文字信息
				ReadPopWindowNew.getInstance().updateContentView(isReward);
				//打开书籍详情页面
				if(isShowLoading){
					Intent intent = new Intent(TurnPageActivity.this,BookInfoActivity.class);
					intent.putExtra("bookId", readerRecord.getBookId());
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right1, R.anim.slide_out_left1);
				}
			}else{
				if(isShowLoading){
		            Toast.makeText(application, "该书暂不能进行打赏", Toast.LENGTH_SHORT).show();
				}
				isReward = 2;
				ReadPopWindowNew.getInstance().updateContentView(isReward);
			}
			super.onSuccess(content);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			CommonUtil.getInstance().dismissLoadingDialog();
			super.onFailure(error, content);
		}
	}

	/**
	 * @function 执行记录书架Log请求
	 */
	public void sendRecordBookShelfLog() {
		if (CommonUtil.getInstance().isConnectingToInternet(
				this)) {
			String url = String
					.format(
							"http://books.example/android2/book/recordBookshelfLog.jsp?bookId=%1$s&cc=%2$s&userId=%3$s&cver=%4$s&gpid=%5$s",
							bookId,
							Constant.CC_BOOK_SHELF,
							StorageUtils.getUserLoginInfo(this,
									"user_id"),
							CommonUtil.getCverInfo(this),
							CommonUtil.getMetaValue(this,
									"KONGAD_APPKEY"));
			LogUtil.e("TurnPageActivity", "RECORD_BOOKSHELF_LOG:" + url);
			GsonRequest<BookchargeInfo> gsonRequest = new GsonRequest<BookchargeInfo>(
					url, BookchargeInfo.class, null,
					new Response.Listener<BookchargeInfo>() {

						@Override
						public void onResponse(BookchargeInfo response) {

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

						}
					});
			executeRequest(gsonRequest);
		}

	}

	

	/**
	 * @function 下载章节内容处理
	 * 
	 */
	class HandlerUpdateChapter extends Handler {
		private BookUpdateReader mBookUpdateReader;

		public HandlerUpdateChapter(BookUpdateReader bookUpdateReader) {
			mBookUpdateReader = bookUpdateReader;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				CommonUtil.getInstance().dismissLoadingDialog();
				String zipFileName = (String) msg.obj;
				try {
					CompressUtil
							.upzipFile(
									zipFileName,
									StorageUtils.ONLINE_FILE_ROOT
											+ mBookUpdateReader.getBookId());
				} catch (IOException e) {
					e.printStackTrace();
				}
				StorageUtils.delete(new File(zipFileName));
				mBookUpdateReader.updateOnlineBookShelfItems();
				mBookDownLoadRead.toDownloadPage();
				break;
			case 1:
				mBookUpdateReader.actionDownLoadChapter();
				break;
			case 2:
				CommonUtil.getInstance().dismissLoadingDialog();
				mBookDownLoadRead.toDownloadPage();
				break;
			}
		}
	}

	public ReaderRecord readerRecord;
	
	public boolean isChapterFirstPage,isChapterLastPage;
	private ProgressDialog mProgressDialog;

	/************************** 计费相关代码 ********************************/
	private Purchase purchase;

	public void showMmPayOrder() {
		Toast.makeText(application, "显示计费信息", Toast.LENGTH_SHORT).show();
		if (purchase != null) {
            if("北大管理课".equals(readerRecord.getBookName())&&"陈晞".equals(readerRecord.getAuthor())){
                purchase.order(this, "YOUR_MM_PAYCODE_1", 1,
                        "test monthly", isNextTrue, this);
            }else if ("胡锡进论激荡世界".equals(readerRecord.getBookName())&&"胡锡进".equals(readerRecord.getAuthor())){
                purchase.order(this, "YOUR_MM_PAYCODE_2", 1,
                        "test monthly", isNextTrue, this);
            }else if ("名门禁宠".equals(readerRecord.getBookName())&&"罗衣对雪".equals(readerRecord.getAuthor())){
                purchase.order(this, "YOUR_MM_PAYCODE_3", 1,
                        "test monthly", isNextTrue, this);
			}
        }
	}
	
	private void showProgressDialog(){
	    if(mProgressDialog == null){
	        mProgressDialog = new ProgressDialog(this);
	        mProgressDialog.setIndeterminate(true);
	        mProgressDialog.setMessage("请稍候...");
	    }
	    if(!mProgressDialog.isShowing()){
	        mProgressDialog.show();
	    }
	}
	
	public void dismissProgressDialog(){
	    if(mProgressDialog != null && mProgressDialog.isShowing()){
	        mProgressDialog.dismiss();
	    }
	}

	@Override
	public void onInitFinish(int code) {
	}

	@Override
	public void onBillingFinish(int code, HashMap arg1) {
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "订购结果：订购成功";// 用户判断订购是否成功
		if (code == 102 || code == 104
				|| code == 1001) {
			if (arg1 != null) {
				String leftday = (String) arg1.get("LeftDay");
				if (leftday != null && leftday.trim().length() != 0) {
					result = result + ",剩余时间 ： " + leftday;
				}
				String orderID = (String) arg1.get("OrderId");
				if (orderID != null && orderID.trim().length() != 0) {
					result = result + ",OrderID ： "
							+ orderID;
				}
				String paycode = (String) arg1.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0) {
					result += ",Paycode:" + paycode;
				}
				String tradeID = (String) arg1.get("TradeID");
				if (tradeID != null && tradeID.trim().length() != 0) {
					result += ",tradeID:" + tradeID;
				}
				String ordertype = (String) arg1.get("OrderType");
				if (ordertype != null && ordertype.trim().length() != 0) {
					result += ",ORDERTYPE:" + ordertype;
				}
				Toast.makeText(this, "订购成功", Toast.LENGTH_SHORT).show();
				buySuccess();
			}else{
			    buyfail();
			}
		} else {
			result = "订购结果：" + Purchase.getReason(code) + code;
			// 已订购过
			if (code == 242){
				Toast.makeText(this, "你已购买过该书", Toast.LENGTH_SHORT).show();
				buySuccess();
			}else{
				Toast.makeText(this, "订购失败", Toast.LENGTH_SHORT).show();
				rlOnlineButton.setVisibility(View.VISIBLE);
				btnBuy.setVisibility(View.VISIBLE);
				btnGetChapter.setVisibility(View.INVISIBLE);
				btnLoading.setVisibility(View.INVISIBLE);
			}
		}
		dismissProgressDialog();
		System.out.println(result);
	}

	@Override
	public void onQueryFinish(int arg0, HashMap arg1) {
	}

	@Override
	public void onUnsubscribeFinish(int arg0) {
	}
	
	/****付款成功,执行相应动作*****/
	private void buySuccess(){
		//保存所购章节内容
		FileUtils.downSpeicalChapter(readerRecord.getBookId());
		if(checkChapterExits(readerRecord.getChapterIndex())){
			//更新在线阅读按钮状态
			btnLoading.setVisibility(View.INVISIBLE);
			btnGetChapter.setVisibility(View.VISIBLE);
			//更新当前页面内容
			mPagefactory.openbook(getChapterFilePath(
					readerRecord.getChapterIndex()));
			mPagefactory.setBeginPos(0);
			mPagefactory.clearLines();
			mPagefactory.setFileName(getChapterName(readerRecord.getChapterIndex()));
			mPagefactory.setCurChapterIndex(readerRecord.getChapterIndex());
			mPagefactory.setMaxChapterIndex(readerRecord.getMaxChapterIndex());
			try {
				mPagefactory.prePage();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (mPagefactory.isfirstPage()) {
				isChapterFirstPage = true;
			}
			if (mPagefactory.islastPage()) {
				isChapterLastPage = true;
			}
			mPagefactory.onDraw(mCurPageCanvas);
			llPageText.setBackgroundDrawable(new BitmapDrawable(mCurPageBitmap));
			
			if (mCurPageBitmap != null && mCurPageBitmap.isRecycled()) {
				mCurPageBitmap.recycle();
			}
			refreshSwitchFrame(false);
			openTouchEvent();
			// 隐藏掉封面层
			if (pageTurnModel == 1
					&& mySwithcFrame.getViewGroup().isShowCover) {
				mySwithcFrame.getViewGroup().isShowCover = false;
				mySwithcFrame.getViewGroup().hideBookCover();
				
			} else if (pageTurnModel == 2
					&& mySwithcFrame.getSimpleViewGroup().isShowCover) {
				mySwithcFrame.getSimpleViewGroup().isShowCover = false;
				mySwithcFrame.getSimpleViewGroup().hideBookCover();
			} else if(pageTurnModel == 4
					&& mySwithcFrame.getNothingViewGroup().isShowCover){
				mySwithcFrame.getNothingViewGroup().isShowCover = false;
				mySwithcFrame.getNothingViewGroup().hideBookCover();
			}
		}
	}
	
	/****付款失败,执行相应动作*****/
	private void buyfail(){
		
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
