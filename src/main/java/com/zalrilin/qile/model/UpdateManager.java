/*
 * Downloads and installs an update APK, or hands the link to a browser. startUpdate picks the
 * route by API level: from Android 7.0 up, the URL opens in a browser; below that, a progress
 * dialog is shown and downloadFile runs on a pooled thread. The download thread reports through
 * downloadListener, which only posts numbered messages to handler, so the dialog is updated on the
 * thread that constructed this object. Completion dismisses the dialog and, if the APK file
 * exists, starts the installer and kills the process.
 */
package com.zalrilin.qile.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.dialog.UpdateProgressDialog;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.listener.DownloadListener;
import com.zalrilin.qile.util.LocationPath;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * desc : 游戏内下载更新包
 */
public class UpdateManager {
	/**
	 * Static, so each new instance replaces the context that every instance uses.
	 */
	private static Context appContext;

    //最新版本下载的url 地址
    private String downloadUrl;
    /**
     * Created only in the pre-7.0 branch of startUpdate. updateProgress and the handler cases
     * dereference it, so they rely on that branch having run.
     */
    private UpdateProgressDialog progressDialog;
    //apk包地址
    private String apkPath;

    public UpdateManager(Context context){
        appContext = context;
    }

    public void startUpdate(String url) {
        downloadUrl = url;
        // The target is always twzw.apk under a download folder, so each update uses the same
        // path.
        apkPath = LocationPath.creatRootFile(GameActivity.activityInstance,"download","twzw.apk");
        LogUtil.i("UpdateManger","下载更新包url = "+downloadUrl);
        LogUtil.i("UpdateManger","下载更新包位置 = "+apkPath);
        //Android 7.0 及以上交由浏览器下载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            openInBrowser(appContext, downloadUrl);
        } else {
        	progressDialog = new UpdateProgressDialog();
            progressDialog.showUpdateDialog(appContext);
            //后台下载
            downloadInBackground();
        }
    }

    //开启一个线程下载
    public void downloadInBackground(){
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                downloadApk();
            }
        });
    }

    public void downloadApk()
    {
        HttpManager httpManager = new HttpManager(appContext);
        httpManager.downloadFile(apkPath,downloadUrl,downloadListener);
    }

    public DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onError(Exception error) {
            handler.sendEmptyMessage(4);
        }

        @Override
        public void onProgress(int downSize, int totalSize) {
            // Reports with no known total are dropped, which keeps case 2 of the handler from
            // dividing by zero.
            if (totalSize > 0) {
                Message message = new Message();
                message.what = 2;
                message.arg1 = downSize;
                message.arg2 = totalSize;
                handler.sendMessage(message);
            }
        }

        @Override
        public void onDownloadStart(int downLoadSize) {
            // A size of zero or less is not shown.
            if (downLoadSize > 0) {
                Message message = new Message();
                message.what = 1;
                message.arg1 = downLoadSize;
                handler.sendMessage(message);
            }
        }

        @Override
        public void onComplete() {
            handler.sendEmptyMessage(3);
        }
    };

    /**
     * 更新进度数值
     */
    public void updateProgress(int progress,String percentText,String sizeText){
        // Precondition: progressDialog exists, which means startUpdate took the pre-7.0 branch.
        this.progressDialog.updateProgress(progress,percentText,sizeText);
    }


    /**
     * Message codes: 1 means started, with the size in arg1; 2 means progress, with the amount
     * done in arg1 and the total in arg2; 3 means finished; 4 means failed. The no-argument
     * constructor binds this Handler to the looper of the thread that constructs the
     * UpdateManager.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    int downSize = msg.arg1;
                    int totalSize = msg.arg2;
                    // 下载百分比
                    int progress = (int) ((float) downSize / totalSize * 100);
                    String pro = progress + "%";
                    updateProgress(progress,pro,"");
                    break;
                case 1:
                    int downLoadSize = msg.arg1;
                    // The size is divided by 1024 twice. For example, 3145728 gives 3.0, formatted
                    // as "3.00M". With the #.00 pattern, a value below 1 such as 0.5 becomes
                    // ".50M".
                    float size = (float) downLoadSize/ 1024 / 1024;
                    //取小数后2位有效数字
                    String format = new DecimalFormat("#.00").format(size);
                    String downLoadApkSize = format + "M" ;//取小数后两位
                    updateProgress(0,"",downLoadApkSize);
                    break;
                case 4:	// 下载异常，显示重试提示
                    progressDialog.showTipsButton();
                    break;
                case 3:	// 下载完成，消除对话框，开启安装，杀死进程

                    progressDialog.dismissUpdateDialog();

                    // 安装APK文件
                    installApk();
                    break;
            }
        }
    };

    /**
     * 安装APK文件
     */
    private void installApk() {
        //判断本地文件是否存在
        File apkfile = new File(apkPath);
        // If the file is missing, the update ends with no message, and the dialog has already been
        // dismissed.
        if (!apkfile.exists()) {
            return;
        }
        // Opens the file's permissions to all users with a shell chmod before the installer is
        // asked to read it.
        setPermissions("777",apkPath);

        // 通过Intent安装APK文件
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The stored context may not be an Activity, and starting an activity from a non-Activity
        // context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LogUtil.i("UpdateManger", "版本大于 N ，开始使用 fileProvider 进行安装");
        } else {
            LogUtil.i("UpdateManger", "版本不大于 N,正常进行安装");
            intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                    "application/vnd.android.package-archive");
        }

        appContext.startActivity(intent);
        //结束当前进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * func:修改权限
     */
    public void setPermissions(String permission, String path) {
        try {
            // exec starts the command and returns without waiting for it to finish. An IOException
            // from starting it is only printed.
            String cmd = "chmod " + permission + " " + path;
            Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    //在外部浏览器中打开下载链接
    public static void openInBrowser(Context mContext, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        // resolveActivity returns null when no installed app can view this URL. In that case a
        // toast is shown instead of the chooser.
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            LogUtil.i("UpdateManger","componentName = " +intent.resolveActivity(mContext.getPackageManager()).getClassName());
            // The chooser lets the user pick from the apps that can open the link.
            mContext.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            Toast.makeText(mContext.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
        }
    }
}
