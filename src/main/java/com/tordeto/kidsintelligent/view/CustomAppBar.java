/*
 * An app bar view that inflates layout_appbar into itself and exposes its back button, title and
 * right-hand image button. In XML it takes a title, a button drawable and whether the button is
 * shown, all read once in init. Callers set click handlers through the views returned by getIvBack
 * and getIvBtn, and can change the title and button afterwards.
 */
package com.tordeto.kidsintelligent.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordeto.kidsintelligent.R;

public class CustomAppBar extends RelativeLayout {

    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivBtn;

    public CustomAppBar(Context context) {
        this(context, null);
    }

    public CustomAppBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomAppBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflating with attach set to true makes the layout's views children of this bar, so the
        // findViewById calls just below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_appbar, this, true);
        ivBack = findViewById(R.id.action_bar_iv_back);
        tvTitle = findViewById(R.id.action_bar_tv_title);
        ivBtn = findViewById(R.id.action_bar_iv_btn);
        // 属性下标：0 按钮图片，1 按钮是否显示，2 标题
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.myBarAttr);
        String title = typedArray.getString(R.styleable.myBarAttr_bar_title);
        tvTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        // If bar_btn_res is not set, the button falls back to the anim_music_playing drawable.
        int btnRes = typedArray.getResourceId(R.styleable.myBarAttr_bar_btn_res, R.drawable.anim_music_playing);
        setBtnRes(btnRes);
        // The button is hidden (GONE) unless bar_btn_visible is true in XML.
        boolean btnVisibility = typedArray.getBoolean(R.styleable.myBarAttr_bar_btn_visible, false);
        typedArray.recycle();
        ivBtn.setVisibility(btnVisibility ? VISIBLE : GONE);
    }

    public void setTvTitle(String title) {
        // A null or empty title is shown as an empty string.
        tvTitle.setText(TextUtils.isEmpty(title)?"":title);
    }

    public void setBtnRes(int resId) {
        ivBtn.setImageResource(resId);
    }

    public void setBtnVisibility(int visibility) {
        ivBtn.setVisibility(visibility);
    }

    /**
     * Returned so the caller can attach listeners; this class sets none itself.
     */
    public ImageView getIvBack() {
        return ivBack;
    }

    public ImageView getIvBtn() {
        return ivBtn;
    }
}
