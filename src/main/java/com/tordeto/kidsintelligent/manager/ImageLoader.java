/*
 * Wraps Glide in static helpers. Each loadImage overload fills in the arguments it lacks, with no
 * circle, no center crop, radius 0 and resource 0, and forwards to the eight-argument method. That
 * method drops the load for a missing, finishing or destroyed Activity, then passes everything to
 * Builder, whose into method assembles the transformations, placeholder and error image. The
 * static defaults set by initDefaultImages are shared by every caller and apply whenever a call
 * passes 0.
 */
package com.tordeto.kidsintelligent.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class ImageLoader {
    /**
     * 0 means no default. The last initDefaultImages call wins for every later load in the
     * process.
     */
    private static int sDefaultPlaceHolder;
    private static int sDefaultErrorImage;

    /**
     * Here the view comes before the model, unlike the other overloads. A null Integer becomes 0,
     * which falls back to the static defaults.
     */
    public static <T> void loadImage(Context context, ImageView imageView, T imageModel, Integer placeholder, Integer error, boolean circle) {
        loadImage(context, imageModel, imageView, circle, false, 0f, placeholder == null ? 0 : placeholder, error == null ? 0 : error);
    }

    public static <T> void loadImage(Context context, ImageView imageView, T imageModel) {
        loadImage(context, imageView, imageModel, null, null, false);
    }

    public static void initDefaultImages(int placeholder, int error) {
        sDefaultPlaceHolder = placeholder;
        sDefaultErrorImage = error;
    }

    public static void loadImage(Context context, Object imageModel, ImageView view, boolean circle, boolean mCenterCrop, float cornerRadius, @DrawableRes int placeholder, @DrawableRes int error) {
        // A null context makes the load do nothing, without any error.
        if (context == null) {
            return;
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Activity.isDestroyed exists only from API 17, so older devices check only
            // isFinishing. Glide refuses to start a load for a destroyed activity.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
            } else {
                if (activity.isFinishing()) {
                    return;
                }
            }
        }

        // Only Activity contexts are checked; any other context goes straight to Glide.
        Builder.create(context)
                .load(imageModel)
                .placeHolder(placeholder)
                .errorImage(error)
                .cropToCircle(circle)
                .centerCrop(mCenterCrop)
                .cornerRadius(cornerRadius)
                .into(view);
    }


    public static void loadImage(Context context, Object imageModel, ImageView view) {
        loadImage(context, imageModel, view, false, false, 0f, 0, 0);
    }

    public static void loadImage(Context context, Object imageModel, ImageView view, boolean circle) {
        loadImage(context, imageModel, view, circle, false, 0f, 0, 0);
    }

    public static void loadImage(Context context, Object imageModel, ImageView view, boolean circle, @DrawableRes int placeholder, @DrawableRes int error) {
        loadImage(context, imageModel, view, circle, false, 0f, placeholder, error);
    }

    public static void loadImage(Context context, Object imageModel, ImageView view, boolean mCenterCrop, float cornerRadius) {
        loadImage(context, imageModel, view, false, mCenterCrop, cornerRadius, 0, 0);
    }

    /**
     * Collects load settings through chained setters; into must be called last and is the only
     * step that starts a request. Every field defaults to 0, false or null, which means off or
     * fall back.
     */
    public static class Builder {
        private Context mContext;
        private int mPlaceHolderRes;
        private int mErrorImage;
        private boolean mCropToCircle;
        private Object mImageModel;
        private float mCornerRadius;
        private boolean mCenterCrop;

        private Builder(Context context) {
            mContext = context;
        }

        public static Builder create(Context context) {
            return new Builder(context);
        }

        public Builder load(Object imageModel) {
            mImageModel = imageModel;
            return this;
        }

        public void into(ImageView view) {
            RequestBuilder<Drawable> builder = Glide.with(mContext).load(mImageModel);
            RequestOptions options = new RequestOptions();
            List<Transformation<Bitmap>> transformations = new ArrayList<>();
            // Transformations run in this order: circle, then center crop, then rounded corners.
            // For example, center crop with radius 12.7 gives CenterCrop followed by
            // RoundedCorners(12), because the cast truncates.
            if (mCropToCircle) {
                transformations.add(new CircleCrop());
            }
            if(mCenterCrop){
                transformations.add(new CenterCrop());
            }
            if (mCornerRadius != 0f) {
                transformations.add(new RoundedCorners((int) mCornerRadius));
            }
            // With any transformation present, the empty options are replaced. Placeholder and
            // error are set afterwards, so they apply to either object.
            if (transformations.size() > 0) {
                options = RequestOptions.bitmapTransform(new MultiTransformation<>(transformations));
            }

            // A per-call resource beats the static default. For example, with placeholder 0 and a
            // default set, the default is shown; when both are 0, no placeholder is set at all.
            if (mPlaceHolderRes != 0) {
                options.placeholder(mPlaceHolderRes);
            } else if (sDefaultPlaceHolder != 0) {
                options.placeholder(sDefaultPlaceHolder);
            }

            // The error image follows the same precedence: the per-call value first, then the
            // static default, otherwise none.
            if (mErrorImage != 0) {
                options.error(mErrorImage);
            } else if (sDefaultErrorImage != 0) {
                options.error(sDefaultErrorImage);
            }

            builder.apply(options).into(view);
        }

        public Builder placeHolder(@DrawableRes int resId) {
            mPlaceHolderRes = resId;
            return this;
        }

        public Builder errorImage(@DrawableRes int resId) {
            mErrorImage = resId;
            return this;
        }

        public Builder cropToCircle(boolean isCropCircle) {
            mCropToCircle = isCropCircle;
            return this;
        }

        public Builder cornerRadius(float cornerRadius) {
            mCornerRadius = cornerRadius;
            return this;
        }

        public Builder centerCrop(boolean isCenterCrop) {
            mCenterCrop = isCenterCrop;
            return this;
        }
    }
}
