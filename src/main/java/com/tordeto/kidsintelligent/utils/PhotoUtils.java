/*
 * Launches the system album picker, the camera or a UCrop cropping screen, each tagged with its
 * own request code so the caller can tell the results apart in its activity-result handling.
 * createCameraUri creates the MediaStore entry that startCamera's picture is written into. That
 * uri, or one picked from the album, is then passed to startCrop, which sends a 1:1 PNG to a new
 * file in the app's save directory. uriToBase64String and bitmapToBase64String turn an image into
 * a Base64 string by decoding it and re-encoding it as PNG.
 */
package com.tordeto.kidsintelligent.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;

import com.blankj.utilcode.util.TimeUtils;
import com.yalantis.ucrop.UCrop;
import com.tordeto.kidsintelligent.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class PhotoUtils {
    /**
     * 打开相机request code
     */
    public static final int REQUEST_CODE_CAMERA = 5001;
    /**
     * 打开相册request code
     */
    public static final int REQUEST_CODE_ALBUM = 5002;

    /**
     * 打开裁剪request code
     */
    public static final int REQUEST_CODE_CROP = 5003;

    /**
     * 打开相册
     *
     * @param activity activity
     */
    public static void startAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    /**
     * 打开相机
     *
     * @param activity   activity
     * @param saveFileUri 拍照完成后保存图像的路径
     */
    public static void startCamera(Activity activity, Uri saveFileUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera app writes the full picture to saveFileUri instead of
        // returning a thumbnail, so the caller must keep that uri to read the photo after
        // REQUEST_CODE_CAMERA returns.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, saveFileUri);
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * 裁剪图片
     *
     * @param activity  activity
     * @param sourceUri 源文件uri
     */
    public static void startCrop(Activity activity, Uri sourceUri) {
        // Each call builds a new destination from createCropUri, so every crop goes to its own
        // file. The file ends in .png to match the PNG compression format set below.
        UCrop uCrop = UCrop.of(sourceUri, createCropUri(activity));
        //裁剪区域比例固定为1:1
        uCrop.withAspectRatio(1f, 1f);
        //返回最大尺寸，小于原文件则不变
        uCrop.withMaxResultSize(300, 300);
        UCrop.Options options = new UCrop.Options();
        //裁剪后的文件保存格式
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        //设置裁剪页手势
        options.setAllowedGestures(1, 2, 3);
        //背景层颜色
        options.setDimmedLayerColor(ContextCompat.getColor(activity, R.color.color_crop_dimmed));
        //圆形裁剪框
        options.setCircleDimmedLayer(true);
        //隐藏框内网格
        options.setShowCropGrid(false);
        //设置标题栏色
        options.setToolbarColor(ActivityCompat.getColor(activity,R.color.color_ffcc));
        //设置状态栏色
        options.setStatusBarColor(ActivityCompat.getColor(activity,R.color.color_ffcc));
        //隐藏裁剪边框
        options.setShowCropFrame(false);
        //绑定配置参数
        uCrop.withOptions(options);
        //开始裁剪页面
        uCrop.start(activity,REQUEST_CODE_CROP);
    }

    /**
     * 生成图片uri
     *
     * @param context  context
     * @return uri
     */
    public static Uri createCameraUri(Context context) {
        // One timestamp feeds both the display name and DATE_TAKEN so the two agree; the name is
        // camera_ followed by the time to the second.
        long time = System.currentTimeMillis();
        String timeCode = TimeUtils.millis2String(time, new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss"));
        String displayName = "camera_" + timeCode;
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, time);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        // Inserts a row into the shared external image collection and returns its content uri for
        // the camera to fill. Nothing here deletes the row, so it stays even if no photo is taken.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * 创建裁剪后文件存放的路径uri
     *
     * @param context context
     * @return uri
     */
    private static Uri createCropUri(Context context) {
        String fileName = "crop_";
        // The name only has second resolution, so two crops started within the same second get the
        // same file name, and the later one overwrites the earlier one.
        String timeCode = TimeUtils.millis2String(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss"));
        fileName += timeCode;
        fileName += ".png";
        //裁剪后的图片使用PNG格式
        File targetFile = new File(AppUtils.getSaveFileDir(context), fileName);
        // Returns a file-scheme uri pointing into AppUtils.getSaveFileDir, unlike the content uri
        // that createCameraUri makes.
        return Uri.fromFile(targetFile);
    }

    /**
     * uri转base64字符串
     *
     * @param activity context
     * @param fileUri  uri
     * @return base64
     */
    public static String uriToBase64String(Activity activity, Uri fileUri) {
        // Stays empty when getBitmap throws an IOException, for example for an unreadable uri. The
        // trace is printed and the empty string is returned, so callers must check the result
        // instead of catching an exception.
        String base64 = "";
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), fileUri);
            base64 = bitmapToBase64String(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return base64;
    }

    /**
     * bitmap转base64字符串
     *
     * @param bitmap bitmap
     * @return base64
     */
    public static String bitmapToBase64String(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 80 is ignored and the whole bitmap is encoded at
        // full size.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, outputStream);
        // Base64.DEFAULT breaks the output into lines, so the returned string contains newline
        // characters.
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }
}
