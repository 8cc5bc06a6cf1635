/*
 * Builds a Uri for sharing a file. On API 24 and later it is a content Uri from this FileProvider
 * with authority packageName + ".provider"; on earlier versions it is a plain file Uri.
 */
package com.tordeto.kidsintelligent.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class MyFileProvider extends FileProvider {

    public static Uri getShareUri(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            // This authority must match the provider's authorities entry in the manifest, or
            // getUriForFile throws.
            String authority = context.getApplicationInfo().packageName + ".provider";
            uri = MyFileProvider.getUriForFile(context, authority, file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static Uri getShareUri(Context context, String path) {
        return null;
    }
}
