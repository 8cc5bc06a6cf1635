/*
 * Local replacement of Phoenix's PhoenixOption (com.guoxiaoxing.phoenix), written from its caller
 * FeedbackActivity: the settings of a picker request. The request is served by the system's picker,
 * so only the file type, the maximum count and the already picked media change what happens; the
 * other settings (theme, grid, preview, camera, compression, sound, filters) belong to a picker
 * screen of its own and are accepted as they are.
 */
package com.guoxiaoxing.phoenix.core;

import android.app.Activity;
import android.content.Intent;

import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.core.model.MimeType;
import com.guoxiaoxing.phoenix.picker.Phoenix;

import java.util.ArrayList;
import java.util.List;

public class PhoenixOption {
    private int fileType = MimeType.ALL;
    private int maxPickNumber = 9;
    private List<MediaEntity> pickedMediaList = new ArrayList<>();

    public PhoenixOption theme(int theme) {
        return this;
    }

    public PhoenixOption fileType(int fileType) {
        this.fileType = fileType;
        return this;
    }

    public PhoenixOption maxPickNumber(int maxPickNumber) {
        this.maxPickNumber = maxPickNumber;
        return this;
    }

    public PhoenixOption minPickNumber(int minPickNumber) {
        return this;
    }

    public PhoenixOption spanCount(int spanCount) {
        return this;
    }

    public PhoenixOption enablePreview(boolean enablePreview) {
        return this;
    }

    public PhoenixOption enableCamera(boolean enableCamera) {
        return this;
    }

    public PhoenixOption enableAnimation(boolean enableAnimation) {
        return this;
    }

    public PhoenixOption enableCompress(boolean enableCompress) {
        return this;
    }

    public PhoenixOption compressPictureFilterSize(int compressPictureFilterSize) {
        return this;
    }

    public PhoenixOption compressVideoFilterSize(int compressVideoFilterSize) {
        return this;
    }

    public PhoenixOption thumbnailHeight(int thumbnailHeight) {
        return this;
    }

    public PhoenixOption thumbnailWidth(int thumbnailWidth) {
        return this;
    }

    public PhoenixOption enableClickSound(boolean enableClickSound) {
        return this;
    }

    /** Media already picked; the result lists them first, followed by the new picks. */
    public PhoenixOption pickedMediaList(List<MediaEntity> pickedMediaList) {
        this.pickedMediaList = pickedMediaList == null ? new ArrayList<MediaEntity>() : new ArrayList<>(pickedMediaList);
        return this;
    }

    public PhoenixOption videoFilterTime(int videoFilterTime) {
        return this;
    }

    public PhoenixOption mediaFilterSize(int mediaFilterSize) {
        return this;
    }

    /**
     * Opens the system's picker for a result under requestCode; Phoenix.result reads it. Every
     * pick mode is served by the picker.
     */
    public void start(Activity activity, int pickMode, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(fileType == MimeType.IMAGE ? "image/*" : "*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxPickNumber > 1);
        Phoenix.onStart(activity.getApplicationContext(), maxPickNumber, pickedMediaList);
        activity.startActivityForResult(intent, requestCode);
    }
}
