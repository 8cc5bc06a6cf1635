/*
 * A single-line text view whose text scrolls as a marquee without end. Each constructor applies
 * the same settings, and isFocused is overridden so the text scrolls even when the view does not
 * have focus.
 */
package com.tordeto.kidsintelligent.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

public class ScrollForeverTextView extends AppCompatTextView{

	public ScrollForeverTextView(Context context) {
		super(context);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.MARQUEE);// 跑马灯效果
		setMarqueeRepeatLimit(-1);// 不限次数滚动
	}

	public ScrollForeverTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.MARQUEE);// 跑马灯效果
		setMarqueeRepeatLimit(-1);// 不限次数滚动
	}

	public ScrollForeverTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.MARQUEE);// 跑马灯效果
		setMarqueeRepeatLimit(-1);// 不限次数滚动
	}

	/**
	 * 必须定义此方法实现跑马灯效果
	 *
	 * @return true
	 */
	@Override
	public boolean isFocused() {
		// The marquee only runs while the view reports focus, so always returning true keeps it
		// scrolling without real focus.
		return true;
	}
}
