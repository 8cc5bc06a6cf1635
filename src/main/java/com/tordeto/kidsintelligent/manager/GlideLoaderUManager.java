/*
 * Acts as a single shared image loader for the banner library and loads any model Glide accepts
 * with disk caching turned off. Both shorter displayImage overloads end in the five-argument one,
 * and they keep the memory cache on by passing false. The instance is created on the first
 * getInstance call.
 */
package com.tordeto.kidsintelligent.manager;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class GlideLoaderUManager extends com.youth.banner.loader.ImageLoader {
    private GlideLoaderUManager(){}

    /**
     * The holder class is initialised only when getInstance first touches it, and JVM class
     * initialisation creates exactly one instance even under concurrent calls.
     */
    private static class InstanceHolder{
        private static final GlideLoaderUManager sInstance = new GlideLoaderUManager();
    }
    public static GlideLoaderUManager getInstance(){
        return InstanceHolder.sInstance;
    }

    @Override
    public void displayImage(Context context,  Object imageModel, ImageView imageView) {
        displayImage(context,imageModel,imageView,null,false);
    }

    public void displayImage(Context context, Object imageModel, ImageView imageView, RequestOptions options) {
        displayImage(context,imageModel,imageView,options,false);
    }

    public void displayImage(Context context, Object imageModel, ImageView imageView, RequestOptions options,
                             boolean skipMemoryCache) {
        // Disk caching is set to NONE in both branches, so a caller cannot turn it back on through
        // its own options.
        if (options == null) {
            options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE);
        } else {
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        // skipMemoryCache is false from the shorter overloads, so those loads may still be served
        // from memory.
        options.skipMemoryCache(skipMemoryCache);
        Glide.with(context)
                .load(imageModel)
                .apply(options)
                .into(imageView);
    }

    @Override
    public ImageView createImageView(Context context) {
        return super.createImageView(context);
    }
}
