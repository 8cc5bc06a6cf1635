/*
 * Wires the fourteen views of a MainContentAdapter.RobotGameHolder from its row view: a group
 * title, a "more" link and four game slots, each a cover ImageView, a title TextView and a
 * clickable LinearLayout. The constructor fills each holder field by id through ButterKnife's
 * lookup. unbind reverses this once, clearing the holder reference and then every field.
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

public class MainContentAdapter$RobotGameHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; null marks the binding as spent.
   */
  private MainContentAdapter.RobotGameHolder target;

  @UiThread
  public MainContentAdapter$RobotGameHolder_ViewBinding(MainContentAdapter.RobotGameHolder target,
      View source) {
    this.target = target;

    // Every lookup is required: if the robot game layout lacks one of these ids, or the view has
    // another type, construction fails with an IllegalStateException that names the quoted field.
    target.mRobotGameGroupTitle = Utils.findRequiredViewAsType(source, R.id.robot_game_group_title, "field 'mRobotGameGroupTitle'", TextView.class);
    target.mRobotGameGroupMore = Utils.findRequiredViewAsType(source, R.id.robot_game_group_more, "field 'mRobotGameGroupMore'", TextView.class);
    target.mRobotGameItemCover0 = Utils.findRequiredViewAsType(source, R.id.robot_game_item_cover_0, "field 'mRobotGameItemCover0'", ImageView.class);
    target.mRobotGameItemTitle0 = Utils.findRequiredViewAsType(source, R.id.robot_game_item_title_0, "field 'mRobotGameItemTitle0'", TextView.class);
    target.mRobotGameItem0 = Utils.findRequiredViewAsType(source, R.id.robot_game_item_0, "field 'mRobotGameItem0'", LinearLayout.class);
    target.mRobotGameItemCover1 = Utils.findRequiredViewAsType(source, R.id.robot_game_item_cover_1, "field 'mRobotGameItemCover1'", ImageView.class);
    target.mRobotGameItemTitle1 = Utils.findRequiredViewAsType(source, R.id.robot_game_item_title_1, "field 'mRobotGameItemTitle1'", TextView.class);
    target.mRobotGameItem1 = Utils.findRequiredViewAsType(source, R.id.robot_game_item_1, "field 'mRobotGameItem1'", LinearLayout.class);
    target.mRobotGameItemCover2 = Utils.findRequiredViewAsType(source, R.id.robot_game_item_cover_2, "field 'mRobotGameItemCover2'", ImageView.class);
    target.mRobotGameItemTitle2 = Utils.findRequiredViewAsType(source, R.id.robot_game_item_title_2, "field 'mRobotGameItemTitle2'", TextView.class);
    target.mRobotGameItem2 = Utils.findRequiredViewAsType(source, R.id.robot_game_item_2, "field 'mRobotGameItem2'", LinearLayout.class);
    target.mRobotGameItemCover3 = Utils.findRequiredViewAsType(source, R.id.robot_game_item_cover_3, "field 'mRobotGameItemCover3'", ImageView.class);
    target.mRobotGameItemTitle3 = Utils.findRequiredViewAsType(source, R.id.robot_game_item_title_3, "field 'mRobotGameItemTitle3'", TextView.class);
    target.mRobotGameItem3 = Utils.findRequiredViewAsType(source, R.id.robot_game_item_3, "field 'mRobotGameItem3'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainContentAdapter.RobotGameHolder target = this.target;
    // Calling unbind a second time throws here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared in the same order the constructor set them; the holder's list copies of
    // these views are not touched here and keep their references.
    target.mRobotGameGroupTitle = null;
    target.mRobotGameGroupMore = null;
    target.mRobotGameItemCover0 = null;
    target.mRobotGameItemTitle0 = null;
    target.mRobotGameItem0 = null;
    target.mRobotGameItemCover1 = null;
    target.mRobotGameItemTitle1 = null;
    target.mRobotGameItem1 = null;
    target.mRobotGameItemCover2 = null;
    target.mRobotGameItemTitle2 = null;
    target.mRobotGameItem2 = null;
    target.mRobotGameItemCover3 = null;
    target.mRobotGameItemTitle3 = null;
    target.mRobotGameItem3 = null;
  }
}
