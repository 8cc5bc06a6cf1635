/*
 * Local replacement of the Banner library's loader interface (com.youth.banner), written from its
 * callers: the banner asks it for a view per image and to draw each image into that view.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
