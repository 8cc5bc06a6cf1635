/*
 * Binds MyFavoritesActivity's radio group and its two buttons from the layout and clears them on
 * unbind, on top of the views bound by BaseBarActivity_ViewBinding.
 */
package com.tordeto.kidsintelligent.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.internal.Utils;

import com.tordeto.kidsintelligent.R;

public class MyFavoritesActivity_ViewBinding extends BaseBarActivity_ViewBinding {
  private MyFavoritesActivity target;

  @UiThread
  public MyFavoritesActivity_ViewBinding(MyFavoritesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyFavoritesActivity_ViewBinding(MyFavoritesActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws an exception naming the field if the view is missing or is of another
    // type.
    target.rg = Utils.findRequiredViewAsType(source, R.id.my_favorite_rg, "field 'rg'", RadioGroup.class);
    target.rbContent = Utils.findRequiredViewAsType(source, R.id.my_favorite_rb_content, "field 'rbContent'", RadioButton.class);
    target.rbAlbum = Utils.findRequiredViewAsType(source, R.id.my_favorite_rb_album, "field 'rbAlbum'", RadioButton.class);
  }

  @Override
  public void unbind() {
    MyFavoritesActivity target = this.target;
    // The subclass fields are cleared before super.unbind releases the base views, and a second
    // unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rg = null;
    target.rbContent = null;
    target.rbAlbum = null;

    super.unbind();
  }
}
