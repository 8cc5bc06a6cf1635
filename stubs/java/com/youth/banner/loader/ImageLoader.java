/*
 * Local replacement of the Banner library's ImageLoader (com.youth.banner), written from its caller
 * GlideLoaderManager: subclasses draw an image into a plain ImageView made here.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
