/*
 * Android service that runs download commands sent to it as intents. Each start reads the "url",
 * "fileName" and "path" extras and routes on the intent action: start adds a task to a shared
 * DownloadManager, pause asks that manager to pause the url, and delete has an empty body. The
 * manager is created on the first start and closed in onDestroy.
 */
package com.renroro.app.reader.down.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.renroro.app.reader.utils.LogUtil;

public class DownService extends Service{
    public static final String START_ACTION = "com.renroro.download.services.MyDownService.starthuanqiu";
    public static final String PAUSE_ACTION = "com.renroro.download.services.MyDownService.pausehuanqiu";
    public static final String DELETE_ACTION = "com.renroro.download.services.MyDownService.deletehuanqiu";
    private DownloadManager mDownloadManager;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // The manager is made lazily here rather than in onCreate, so one instance lives as long
        // as the service and keeps its tasks across later start commands.
        if (mDownloadManager == null) {
            mDownloadManager = new DownloadManager(this);
        }
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra("url");
        String fileName = intent.getStringExtra("fileName");
        String path = intent.getStringExtra("path");
        // A missing or empty url ends handling before the action is checked, so even pause and
        // delete commands need the url extra.
        if (TextUtils.isEmpty(url)){
            return;
        }
        LogUtil.e("DownService", "intent.getAction():"+intent.getAction());
        // An action that matches none of the three constants is logged and then ignored.
        if (intent.getAction().equals(START_ACTION)){
            start(url, fileName, path);
        } else if (intent.getAction().equals(PAUSE_ACTION)){
            pause(url);
        } else if (intent.getAction().equals(DELETE_ACTION)){
            delete(url);
        }
    }
    
    private void start(String url,String fileName,String path){
        // A repeated start for a url the manager already holds is dropped, so the manager keeps at
        // most one task per url.
        if (!mDownloadManager.hasTask(url)) {
            Log.e("ssss", "hasTask---not in:"+"fileName:"+fileName+";path:"+path);
            mDownloadManager.addTask(url, fileName, path);
        }
    }
    
    private void pause(String url){
        mDownloadManager.pauseTask(url);
    }
    
    private void delete(String url){
        
    }
    
    @Override
    public void onDestroy() {
        mDownloadManager.close();
        super.onDestroy();
    }
}
