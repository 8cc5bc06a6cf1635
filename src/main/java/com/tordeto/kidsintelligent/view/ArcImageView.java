/*
 * An ImageView that clips its drawing to an upward arc along its bottom edge, so only the region
 * between the bottom edge and the arc is painted. The height of the arc comes from the arc_height
 * XML attribute.
 */
package com.tordeto.kidsintelligent.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.tordeto.kidsintelligent.R;

public class ArcImageView extends AppCompatImageView {

    private static final String TAG = "ArcImageView";
    /**
     * Arc height in pixels, read once in the constructor; defaults to 0 when arc_height is not
     * set.
     */
    private int mArcHeight;

    public ArcImageView(Context context) {
        this(context, null);
    }

    public ArcImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 自定义属性：弧高
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ArcImageView);
        mArcHeight = array.getDimensionPixelSize(R.styleable.ArcImageView_arc_height, 0);
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        // 移动到左下角
        path.moveTo(0, getHeight());
        // A quadratic curve peaks halfway to its control point. Example: height 200 and mArcHeight
        // 30 put the control point at y=140, so the arc's top reaches y=170, 30 px above the
        // bottom edge.
        path.quadTo(getWidth() / 2, getHeight() - mArcHeight * 2, getWidth(), getHeight());
        path.close();
        // The clip has to be set before super.onDraw so that the image is painted only inside the
        // arc region.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
