/*
 * A text view that draws with the rushGameZiTi.ttf font from the app's assets. The font is applied
 * only when the view is created with an attribute set, as it is when inflated from XML.
 */
package com.tordeto.kidsintelligent.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TTFTextView extends AppCompatTextView {

    public TTFTextView(Context context) {
        this(context, null);
    }

    public TTFTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TTFTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        changeTypeFace(context, attrs);
    }

    private void changeTypeFace(Context context, AttributeSet attrs) {
        // A view created in code with only a context gets null attrs, so it keeps the default
        // typeface. Each instance loads the font from assets again.
        if (attrs != null) {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "rushGameZiTi.ttf");
            super.setTypeface(typeface);
        }
    }
}
