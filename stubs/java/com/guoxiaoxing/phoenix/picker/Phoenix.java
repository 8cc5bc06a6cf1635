/*
 * Local replacement of Phoenix's entry point (com.guoxiaoxing.phoenix), written from its caller
 * FeedbackActivity: with() starts a picker request, result() turns the picker's answer into media
 * with local paths. Picked content that is not a file is copied into the app's cache directory,
 * under a name derived from its Uri, so picking the same item again gives the same path.
 */
package com.guoxiaoxing.phoenix.picker;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class Phoenix {
    private static Context sContext;
    private static int sMaxPickNumber;
    private static List<MediaEntity> sPickedMediaList = new ArrayList<>();

    private Phoenix() {
    }

    public static PhoenixOption with() {
        return new PhoenixOption();
    }

    /** Called by PhoenixOption.start: remembers what result() needs from the request. */
    public static void onStart(Context context, int maxPickNumber, List<MediaEntity> pickedMediaList) {
        sContext = context;
        sMaxPickNumber = maxPickNumber;
        sPickedMediaList = pickedMediaList;
    }

    /**
     * The media of the last request: those already picked, then the new picks not among them,
     * up to the request's maximum. Items that cannot be read are left out.
     */
    public static List<MediaEntity> result(Intent data) {
        List<MediaEntity> result = new ArrayList<>(sPickedMediaList);
        if (data == null || sContext == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                if (clipData.getItemAt(i).getUri() != null) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            if (sMaxPickNumber > 0 && result.size() >= sMaxPickNumber) {
                break;
            }
            String path = localPath(uri);
            if (path == null || contains(result, path)) {
                continue;
            }
            MediaEntity entity = new MediaEntity();
            entity.setLocalPath(path);
            result.add(entity);
        }
        return result;
    }

    private static boolean contains(List<MediaEntity> list, String path) {
        for (MediaEntity entity : list) {
            if (path.equals(entity.getLocalPath())) {
                return true;
            }
        }
        return false;
    }

    private static String localPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String type = sContext.getContentResolver().getType(uri);
        String extension = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File dir = new File(sContext.getCacheDir(), "phoenix");
        File file = new File(dir, Integer.toHexString(uri.toString().hashCode()) + "." + (extension != null ? extension : "jpg"));
        if (file.isFile() && file.length() > 0) {
            return file.getAbsolutePath();
        }
        dir.mkdirs();
        try (InputStream in = sContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            file.delete();
            return null;
        }
    }
}
