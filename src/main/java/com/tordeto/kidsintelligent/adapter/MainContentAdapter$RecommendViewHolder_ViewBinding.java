/*
 * Wires the twenty views of a MainContentAdapter.RecommendViewHolder from its inflated row view:
 * the group title, the group "more" link, and six slots, each made of a cover ImageView, a title
 * TextView and a clickable LinearLayout. The constructor looks up each view by id and assigns it
 * to the holder, and the holder then builds its slot lists from those fields. unbind drops the
 * holder reference and nulls every field, so the binding is used once per holder.
 */
package com.tordeto.kidsintelligent.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordeto.kidsintelligent.R;

public class MainContentAdapter$RecommendViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here; it is set once in the constructor and set to null by
   * unbind, which uses it as the already-unbound flag.
   */
  private MainContentAdapter.RecommendViewHolder target;

  @UiThread
  public MainContentAdapter$RecommendViewHolder_ViewBinding(MainContentAdapter.RecommendViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType looks up the id under source and casts the view to the given class. A
    // missing view, or a view of another type, throws IllegalStateException naming the quoted
    // field, so the layout must contain all twenty ids with these types.
    target.mRecommendGroupTitle = Utils.findRequiredViewAsType(source, R.id.recommend_group_title, "field 'mRecommendGroupTitle'", TextView.class);
    target.mRecommendGroupMore = Utils.findRequiredViewAsType(source, R.id.recommend_group_more, "field 'mRecommendGroupMore'", TextView.class);
    target.mRecommendItemCover0 = Utils.findRequiredViewAsType(source, R.id.recommend_item_cover_0, "field 'mRecommendItemCover0'", ImageView.class);
    target.mRecommendItemTitle0 = Utils.findRequiredViewAsType(source, R.id.recommend_item_title_0, "field 'mRecommendItemTitle0'", TextView.class);
    target.mRecommendItem0 = Utils.findRequiredViewAsType(source, R.id.recommend_item_0, "field 'mRecommendItem0'", LinearLayout.class);
    target.mRecommendItemCover1 = Utils.findRequiredViewAsType(source, R.id.recommend_item_cover_1, "field 'mRecommendItemCover1'", ImageView.class);
    target.mRecommendItemTitle1 = Utils.findRequiredViewAsType(source, R.id.recommend_item_title_1, "field 'mRecommendItemTitle1'", TextView.class);
    target.mRecommendItem1 = Utils.findRequiredViewAsType(source, R.id.recommend_item_1, "field 'mRecommendItem1'", LinearLayout.class);
    target.mRecommendItemCover2 = Utils.findRequiredViewAsType(source, R.id.recommend_item_cover_2, "field 'mRecommendItemCover2'", ImageView.class);
    target.mRecommendItemTitle2 = Utils.findRequiredViewAsType(source, R.id.recommend_item_title_2, "field 'mRecommendItemTitle2'", TextView.class);
    target.mRecommendItem2 = Utils.findRequiredViewAsType(source, R.id.recommend_item_2, "field 'mRecommendItem2'", LinearLayout.class);
    target.mRecommendItemCover3 = Utils.findRequiredViewAsType(source, R.id.recommend_item_cover_3, "field 'mRecommendItemCover3'", ImageView.class);
    target.mRecommendItemTitle3 = Utils.findRequiredViewAsType(source, R.id.recommend_item_title_3, "field 'mRecommendItemTitle3'", TextView.class);
    target.mRecommendItem3 = Utils.findRequiredViewAsType(source, R.id.recommend_item_3, "field 'mRecommendItem3'", LinearLayout.class);
    target.mRecommendItemCover4 = Utils.findRequiredViewAsType(source, R.id.recommend_item_cover_4, "field 'mRecommendItemCover4'", ImageView.class);
    target.mRecommendItemTitle4 = Utils.findRequiredViewAsType(source, R.id.recommend_item_title_4, "field 'mRecommendItemTitle4'", TextView.class);
    target.mRecommendItem4 = Utils.findRequiredViewAsType(source, R.id.recommend_item_4, "field 'mRecommendItem4'", LinearLayout.class);
    target.mRecommendItemCover5 = Utils.findRequiredViewAsType(source, R.id.recommend_item_cover_5, "field 'mRecommendItemCover5'", ImageView.class);
    target.mRecommendItemTitle5 = Utils.findRequiredViewAsType(source, R.id.recommend_item_title_5, "field 'mRecommendItemTitle5'", TextView.class);
    target.mRecommendItem5 = Utils.findRequiredViewAsType(source, R.id.recommend_item_5, "field 'mRecommendItem5'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainContentAdapter.RecommendViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a repeat call hits the check above rather
    // than writing to the holder again.
    this.target = null;

    // After this, any later use of these fields in the holder reads null.
    target.mRecommendGroupTitle = null;
    target.mRecommendGroupMore = null;
    target.mRecommendItemCover0 = null;
    target.mRecommendItemTitle0 = null;
    target.mRecommendItem0 = null;
    target.mRecommendItemCover1 = null;
    target.mRecommendItemTitle1 = null;
    target.mRecommendItem1 = null;
    target.mRecommendItemCover2 = null;
    target.mRecommendItemTitle2 = null;
    target.mRecommendItem2 = null;
    target.mRecommendItemCover3 = null;
    target.mRecommendItemTitle3 = null;
    target.mRecommendItem3 = null;
    target.mRecommendItemCover4 = null;
    target.mRecommendItemTitle4 = null;
    target.mRecommendItem4 = null;
    target.mRecommendItemCover5 = null;
    target.mRecommendItemTitle5 = null;
    target.mRecommendItem5 = null;
  }
}
