/*
 * Downloads an APK from the url extra with the system DownloadManager and launches the package
 * installer once the download completes. onStartCommand builds the target file and calls
 * downloadFile to queue the request. It then persists the returned id in SPUtils and only after
 * that registers the completion receiver. downloadFile removes any download whose id was persisted
 * by an earlier run, so one update download is tracked at a time. The receiver acts only on the id
 * from this start, then resets the stored id to -2 and stops the service, whose onDestroy
 * unregisters the receiver.
 */
package com.tordeto.kidsintelligent.manager;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.utils.AppUtils;

import java.io.File;

public class UpdateService extends Service {

    /**
     * Holds the id returned by enqueue, or -1 when DownloadManager is unavailable. It is matched
     * against each completion broadcast.
     */
    private long mDownloadId;
    private File mFile;

    //下载完成广播过滤器的action
    private static final String ACTION_COMPLETE = DownloadManager.ACTION_DOWNLOAD_COMPLETE;
    //已存在下载id
    public static final String DOWNLOAD_ID = "download_id";
    //下载id 默认值
    private static final long DOWNLOAD_ID_DEFAULT = -2;
    //DownloadManager广播中获取id的字段名
    private static final String EXTRA_DOWNLOAD_ID = DownloadManager.EXTRA_DOWNLOAD_ID;
    //下载的文件名
    private static final String FILE_NAME = "Robot.apk";
    //DownloadManager无法下载
    private static final long DOWNLOAD_MANAGER_ERROR = -1;
    //文件的MIME类型
    private static final String MIME_TYPE = "application/vnd.android.package-archive";



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without an intent or a non-empty url there is nothing to download, so the service stops
        // before any receiver is registered.
        if (intent == null) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        String url = intent.getStringExtra("url");
        LogUtils.d("onStartCommand url" + url);
        if (TextUtils.isEmpty(url)) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        File dir = new File(AppUtils.getSaveFileDir(this));

        //保存到本地的文件路径和文件名
        mFile = new File(dir.getAbsolutePath(), FILE_NAME);

        //下载
        mDownloadId = downloadFile(url, mFile, getString(R.string.app_name), getString(R.string.downloading), MIME_TYPE);

        // downloadFile returns -1 only when the DownloadManager system service is null.
        if (mDownloadId == DOWNLOAD_MANAGER_ERROR) {
            ToastUtils.showShort(R.string.download_exception);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        } else {
            //保存下载id
            SPUtils.getInstance().put(DOWNLOAD_ID, mDownloadId, true);
        }

        //注册广播
        IntentFilter intentFilter = new IntentFilter(ACTION_COMPLETE);
        // The receiver is registered only after a successful enqueue, because the error paths
        // above return earlier.
        registerReceiver(mCompleteReceiver, intentFilter);

        return super.onStartCommand(intent, flags, startId);
    }

    //DownloadManager下载广播的Receiver
    private BroadcastReceiver mCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null || !action.equals(ACTION_COMPLETE)) {
                return;
            }

            //DownloadManager成功下载的文件的id
            long downId = intent.getLongExtra(EXTRA_DOWNLOAD_ID, 0);

            // Completions of other downloads carry other ids and are ignored. A missing extra
            // reads as 0.
            if (mDownloadId == downId) {
                //下载完成安装apk
                installApk(mFile);
                // Resets the stored id to the default so the next downloadFile does not remove
                // this finished download.
                SPUtils.getInstance().put(DOWNLOAD_ID, DOWNLOAD_ID_DEFAULT, true);
                stopSelf();
            }

        }
    };

    /**
     * DownloadManager下载文件
     *
     * @param url         下载链接
     * @param file        保存到本地的file
     * @param title       添加到下载队列的标题
     * @param description 添加到下载队列的描述
     * @param type        文件的MIME/type
     * @return 返回下载id（远程下载文件的唯一标识符）
     */
    public long downloadFile(String url, File file, String title, String description, String type) {
        //创建请求
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        //下载中和下载完成后都显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        //设置下载路径和文件名
        request.setDestinationUri(Uri.fromFile(file));

        //设置标题和描述
        request.setTitle(title);
        request.setDescription(description);

        //设置文件类型
        request.setMimeType(type);
        //根据媒体库中设置的类型，判断是否应该被媒体扫描器扫描
        request.allowScanningByMediaScanner();

        //获取DownloadManager
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        if (downloadManager == null) {
            //DownloadManager无法下载文件
            return DOWNLOAD_MANAGER_ERROR;
        }

        // An id left by an earlier run, finished or not, is removed before the new request is
        // queued. The value -2 means no id is stored.
        Long id = SPUtils.getInstance().getLong(DOWNLOAD_ID, DOWNLOAD_ID_DEFAULT);
        if (id != DOWNLOAD_ID_DEFAULT) {
            //移除以前的下载
            downloadManager.remove(id);
        }


        //将下载丢入队列开始下载
        return downloadManager.enqueue(request);
    }

    //安装apk
    private void installApk(File file) {
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context. The read
        // grant lets the installer open the content URI from MyFileProvider.
        Intent intent = new Intent();
        //执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);    //授予读取文件的权限
        intent.setAction(Intent.ACTION_VIEW);
        //通过FileProvider获取文件Uri
        intent.setDataAndType(MyFileProvider.getShareUri(this, file), MIME_TYPE);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mCompleteReceiver != null) {
            try {
                // unregisterReceiver throws if the receiver was never registered, which happens
                // when the service stopped on one of the early-return paths.
                unregisterReceiver(mCompleteReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is started only; binding is not supported.
        return null;
    }
}
