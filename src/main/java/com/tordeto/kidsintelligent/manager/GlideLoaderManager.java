/*
 * Loads images with Glide, both as the banner library's ImageLoader and as a shared helper for
 * other callers. Each load turns disk caching off, and memory caching stays on unless the caller
 * asks to skip it.
 */
package com.tordeto.kidsintelligent.manager;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;

public class GlideLoaderManager extends ImageLoader {

    private static class InstanceHolder {
        private static final GlideLoaderManager sInstance = new GlideLoaderManager();
    }

    public static GlideLoaderManager getInstance() {
        return GlideLoaderManager.InstanceHolder.sInstance;
    }

    private GlideLoaderManager() {
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Entry point used by the banner; it keeps the memory cache and has no extra options.
        displayImage(context, path, imageView, null, false);
    }

    public void displayImage(Context context, Object path, ImageView imageView, RequestOptions options) {
        displayImage(context, path, imageView, options, false);
    }

    /**
     * With null options, a new disk-cache-off RequestOptions is created. Otherwise disk caching is
     * switched off on the options given. skipMemoryCache true makes each load bypass the memory
     * cache as well.
     */
    public void displayImage(Context context, Object path, ImageView imageView, RequestOptions options, boolean skipMemoryCache) {
        if (options == null) {
            options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE);
        } else {
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        options.skipMemoryCache(skipMemoryCache);
        Glide.with(context).load(path).apply(options).into(imageView);
    }

    @Override
    public ImageView createImageView(Context context) {
        // Keeps the banner library's default ImageView creation.
        return super.createImageView(context);
    }
}
