/*
 * Local replacement of OkGo's FileCallback (com.lzy.okgo), written from its caller
 * ConfigRobotActivity: the response is written to destFileDir/destFileName (the last segment of the
 * URL when no name is given), reporting progress on the main thread; the body is that file. A
 * download that fails part way removes what it wrote.
 */
package com.lzy.okgo.callback;

import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * When no file name is given, the name here is always the URL's last path segment, unlike OkGo,
 * which first takes the name from the Content-Disposition header and falls back to a generated
 * name when neither gives one.
 */
public abstract class FileCallback extends AbsCallback<File> {
    private static final long REFRESH_MILLIS = 300;

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        String fileName = destFileName;
        if (fileName == null || fileName.isEmpty()) {
            fileName = response.request().url().pathSegments().get(response.request().url().pathSize() - 1);
        }
        File dir = new File(destFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File file = new File(dir, fileName);
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("Empty response");
        }
        Progress progress = new Progress();
        progress.totalSize = body.contentLength();
        long lastRefresh = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                progress.currentSize += n;
                long now = SystemClock.elapsedRealtime();
                if (now - lastRefresh >= REFRESH_MILLIS) {
                    lastRefresh = now;
                    postProgress(progress);
                }
            }
        } catch (Throwable e) {
            file.delete();
            throw e;
        } finally {
            response.close();
        }
        if (progress.totalSize <= 0) {
            progress.totalSize = progress.currentSize;
        }
        postProgress(progress);
        return file;
    }

    private void postProgress(Progress current) {
        final Progress progress = new Progress();
        progress.currentSize = current.currentSize;
        progress.totalSize = current.totalSize;
        progress.fraction = current.totalSize > 0 ? (float) current.currentSize / current.totalSize
                : 0;
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(progress);
            }
        });
    }
}
