/*
 * Binds the activity's five widgets to its fields by id inside a view tree, and clears them again
 * on unbind. The base binding runs first and fills the base class's fields. unbind works once per
 * binding instance.
 */
package com.tordeto.kidsintelligent.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.tordeto.kidsintelligent.R;

public class InteractiveGameIntroduceActivity_ViewBinding extends BaseBarActivity_ViewBinding {
  private InteractiveGameIntroduceActivity target;

  @UiThread
  public InteractiveGameIntroduceActivity_ViewBinding(InteractiveGameIntroduceActivity target) {
    // The window's decor view is the search root, so the content view must already be set.
    // Otherwise the required lookups below cannot find their ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InteractiveGameIntroduceActivity_ViewBinding(InteractiveGameIntroduceActivity target,
      View source) {
    super(target, source);

    this.target = target;

    // Each lookup needs the id to exist in the tree as the given type. The quoted field name only
    // labels the failure message.
    target.item_title_tv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'item_title_tv'", TextView.class);
    target.tv_playTimes = Utils.findRequiredViewAsType(source, R.id.tv_playTimes, "field 'tv_playTimes'", TextView.class);
    target.tv_command = Utils.findRequiredViewAsType(source, R.id.tv_command, "field 'tv_command'", TextView.class);
    target.tv_info = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", TextView.class);
    target.item_iv = Utils.findRequiredViewAsType(source, R.id.item_iv, "field 'item_iv'", ImageView.class);
  }

  @Override
  public void unbind() {
    InteractiveGameIntroduceActivity target = this.target;
    // A second unbind throws instead of silently doing nothing, because target is nulled on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.item_title_tv = null;
    target.tv_playTimes = null;
    target.tv_command = null;
    target.tv_info = null;
    target.item_iv = null;

    // The base fields are cleared only after this class's own fields, the reverse of the
    // constructor's order.
    super.unbind();
  }
}
