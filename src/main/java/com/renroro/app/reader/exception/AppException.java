/*
 * Crash handler that takes over uncaught throwables when registered as a thread's handler. It
 * builds a text report with "</br>" between fields: thread, exception, time, stack, storage sizes,
 * package version and device build. It logs that report, then sends it when a network connection
 * exists or appends it to a file on external storage. After that it closes the app from a helper
 * thread one second later. If there is no throwable or no current activity, the throwable goes to
 * the default handler captured at construction.
 */
package com.renroro.app.reader.exception;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;

import com.renroro.app.reader.response.CommonResponseHandler;
import com.renroro.app.reader.utils.AppManager;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.StorageUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppException extends Exception implements Thread.UncaughtExceptionHandler {

    /**
     * The default handler in place when this instance was built; it is called only when this
     * instance declines a throwable.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    
    /**
     * Each call makes a new instance, which captures whatever default handler is set at that
     * moment.
     */
    public static AppException getAppExceptionHandler(){
        return new AppException();
    }
    
    private AppException(){
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // When handleException returns true the throwable is not passed on, and the app ends
        // through the delayed exit below instead.
        if (!handleException(thread,ex) && mDefaultHandler != null){
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private boolean handleException(Thread thread, Throwable ex){
        if (ex == null){
            return false;
        }
        // Sending the report needs a Context, so when no activity is current the crash is left to
        // the previous handler.
        final Context context = AppManager.getAppManager().currentActivity();
        if (context == null){
            return false;
        }
        String report = getCrashReport(thread,context,ex);
        LogUtil.e("AppException--", report);
        sendReport(context,report);
        // exit the app one second after the report was handed off
        new Thread(){
            @Override
            public void run() {
                    // The helper thread needs its own Looper before the Handler is created, so the
                    // Handler binds to this thread; Looper.loop then blocks here to deliver the
                    // message.
                    Looper.prepare();
                    Handler h = new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            // The current activity is looked up again when the message fires, not
                            // reused from the crash moment.
                            AppManager.getAppManager().AppExit(AppManager.getAppManager().currentActivity());
                        };
                    };
                    // The delay is 1000 ms, so the exit runs one second after the report was sent
                    // or saved.
                    h.sendMessageDelayed(h.obtainMessage(1),1000);
                    Looper.loop();
            };
        }.start();
        return true;
    }
    
    private void sendReport(Context context,String report){
        // The report is either sent or saved to disk, never both; only the offline path writes a
        // local file.
        if (CommonUtil.getInstance().isConnectingToInternet(context)){
            CommonUtil.sendReport(new CommonResponseHandler(context),report,context);
        } else {
            saveErrorLog(report);
        }
    }
    
    private String getCrashReport(Thread thread,Context context,Throwable ex){
        // One formatter serves the header and exception_time, and "Z" adds a numeric zone offset
        // such as +0800.
        SimpleDateFormat formatter = new SimpleDateFormat   ("yyyy-MM-dd HH:mm:ssZ");       
        Writer writer = new StringWriter();                       
        PrintWriter printWriter = new PrintWriter(writer);    
        ex.printStackTrace(printWriter);    
        String stackTrace = writer.toString();    
        StringBuffer exceptionStr = new StringBuffer();
        exceptionStr.append("--------------------" + formatter.format(new java.util.Date()) + "---------------------" + "</br>");
        exceptionStr.append("thread_name: " + thread.getName() + "</br>");
        exceptionStr.append("exception_class: " + ex.getClass().getName() + "</br>");
        exceptionStr.append("exception_time: " + formatter.format(new java.util.Date()) + "</br>");
        exceptionStr.append("exception_stack_trace: " + stackTrace + "</br>");
        exceptionStr.append("exception_stack_message: " + ex.getMessage() + "</br>");
        exceptionStr.append("available_memory: " + getAvailableInternalMemorySize() + "</br>");
        exceptionStr.append("total_memory: " + getTotalInternalMemorySize() + "</br>");
        
        PackageManager pm = context.getPackageManager();    
        try {      
            // If the package lookup fails, the three app fields are left out and the report goes
            // on with the device fields.
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);    
            exceptionStr.append("appVersionCode: " + packageInfo.versionCode + "</br>");    
            exceptionStr.append("appVersionName: " + packageInfo.versionName + "</br>");
            exceptionStr.append("appPackageName: " + packageInfo.packageName + "</br>");
        } catch (PackageManager.NameNotFoundException e) {
        }    
        
        exceptionStr.append("devModel: " + Build.MODEL + "</br>");    
        exceptionStr.append("devSdk: " + Build.VERSION.SDK + "</br>");  
        exceptionStr.append("devReleaseVersion: " + Build.VERSION.RELEASE + "</br>");
        StackTraceElement[] stackTraces = ex.getStackTrace();
        // Each frame is added again as its own line, after the full printed trace already appended
        // above.
        for(int i = 0;i < stackTraces.length;i++){
            exceptionStr.append("StackTraceElement: " + stackTraces[i].toString() + "</br>");
        }    
        return exceptionStr.toString();
    }
    
    private long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both counts are widened to long before multiplying, so 1,000,000 blocks of 4096 bytes
        // gives 4,096,000,000 without int overflow.
        return availableBlocks * blockSize;
    }
    
    private long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }
    
    /**
     * Appends one report, under a dated divider, to a log file under StorageUtils.LOG_ROOT; any
     * error is printed and swallowed.
     */
    public void saveErrorLog(String report) {
        PrintWriter pw = null;    
        FileWriter fw = null;    
        String logFilePath = "";    
        try{      
            // The name comes from the current time in locale form, so reports with the same
            // formatted time share one file.
            String errorlog = "errorlog_" + new Date().toLocaleString() + ".log";    
            // With no mounted external storage, logFilePath stays empty and the method returns
            // without writing.
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                String savePath = StorageUtils.LOG_ROOT;    
                File file = new File(savePath);    
                if(!file.exists()){    
                    file.mkdirs();    
                }    
                // The directory and file name are joined with no separator, so LOG_ROOT must end
                // with one.
                logFilePath = savePath + errorlog;                        
            }    
            if(logFilePath == ""){    
                return;    
            }else{    
                File logFile = new File(logFilePath);    
                if(!logFile.exists()){    
                    logFile.createNewFile();    
                }    
                // Append mode adds to an existing file rather than truncating it.
                fw = new FileWriter(logFile, true);    
                pw = new PrintWriter(fw);    
                pw.println("--------------------" + new Date().toLocaleString() + "---------------------");   
                pw.write(report);    
                pw.close();    
                fw.close();    
            }    
        }catch(Exception e){    
            e.printStackTrace();    
        }finally{  
            if(pw != null){    
                pw.close();    
            }  
            if (fw != null) {  
                try {  
                    fw.close();  
                } catch (IOException e) {  
      
                }  
            }  
        }    
    }
}
