package com.tordeto.kidsintelligent.activity;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tordeto.kidsintelligent.R;

/**
 * 展示h5页面：标题取 extra "title"，在 X5 WebView 中打开 extra "url"
 */
public class ShowWebActivity extends BaseBarActivity {

    /**
     * Bound by ShowWebActivity_ViewBinding, so the field must not be private.
     */
    WebView mWebView;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_show_web;
    }

    @Override
    protected void init() {
        appBar.setTvTitle(getIntent().getStringExtra("title"));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this view instead of an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // Before super: unbinding clears mWebView.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
