/*
 * Binds ShowWebActivity's mWebView to the show_web_webview view, typed as the com.tencent.smtt.sdk
 * WebView rather than the platform one, after the base bar binding has run. unbind clears that
 * field, then the base binding, and throws if called a second time.
 */
package com.tordeto.kidsintelligent.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.tencent.smtt.sdk.WebView;
import com.tordeto.kidsintelligent.R;

/**
 *
 * 展示h5页面的界面
 */
public class ShowWebActivity_ViewBinding extends BaseBarActivity_ViewBinding {
  private ShowWebActivity target;

  @UiThread
  public ShowWebActivity_ViewBinding(ShowWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowWebActivity_ViewBinding(ShowWebActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.show_web_webview, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    ShowWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;

    super.unbind();
  }
}
