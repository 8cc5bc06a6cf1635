/*
 * Binds the header views of PlayListActivity.HeaderViewHolder. The constructor looks up each
 * required view in the source view, assigns nine of them to the holder's fields, and wires eight
 * clickable ones to the holder's single onClick through debounced listeners. The clickable views
 * are also kept here so that unbind can detach their listeners later. unbind may run only once
 * after construction; it nulls the holder's fields and this binder's view references.
 */
package com.tordeto.kidsintelligent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.view.CircleImageView;

public class PlayListActivity$HeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private PlayListActivity.HeaderViewHolder target;

  /**
   * These eight view references exist only so that unbind can remove the click listeners. Five of
   * them (the album row, previous, next and the two text links) have no matching field on the
   * holder.
   */
  private View playPauseView;

  private View modeView;

  private View collectionView;

  private View albumLayoutView;

  private View prevView;

  private View nextView;

  private View collectionTextView;

  private View latestTextView;

  @UiThread
  public PlayListActivity$HeaderViewHolder_ViewBinding(PlayListActivity.HeaderViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the header layout or the view has a
    // different type. A layout that drops one of these ids therefore fails here, during
    // construction.
    target.tvMusicName = Utils.findRequiredViewAsType(source, R.id.play_head_tv_music_name, "field 'tvMusicName'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.play_head_tv_count, "field 'tvCount'", TextView.class);
    // A view that is both a field and a click target is first found as a plain View. The same
    // reference is then cast for the field and kept for the listener. The description string is
    // used only in the error message.
    view = Utils.findRequiredView(source, R.id.play_head_iv_play_pause, "field 'ivPlayPause' and method 'onClick'");
    target.ivPlayPause = Utils.castView(view, R.id.play_head_iv_play_pause, "field 'ivPlayPause'", ImageView.class);
    playPauseView = view;
    // A DebouncingOnClickListener ignores clicks that follow the first one within the same
    // main-loop pass, so a quick double tap reaches onClick once. All eight listeners forward to
    // the same onClick, which branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_head_iv_mode, "field 'playRepeatImageView' and method 'onClick'");
    target.playRepeatImageView = Utils.castView(view, R.id.play_head_iv_mode, "field 'playRepeatImageView'", ImageView.class);
    modeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivAlbum = Utils.findRequiredViewAsType(source, R.id.play_head_iv_album, "field 'ivAlbum'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.play_head_iv_collection, "field 'ivCollection' and method 'onClick'");
    target.ivCollection = Utils.castView(view, R.id.play_head_iv_collection, "field 'ivCollection'", ImageView.class);
    collectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.cvAlbum = Utils.findRequiredViewAsType(source, R.id.play_head_cv_album, "field 'cvAlbum'", CircleImageView.class);
    target.tvAlbum = Utils.findRequiredViewAsType(source, R.id.play_head_tv_album, "field 'tvAlbum'", TextView.class);
    target.tvAlbumSize = Utils.findRequiredViewAsType(source, R.id.play_head_tv_album_size, "field 'tvAlbumSize'", TextView.class);
    // The album row, previous, next and the two text links are click targets only; no field on the
    // holder receives them.
    view = Utils.findRequiredView(source, R.id.play_head_layout_album, "method 'onClick'");
    albumLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_head_iv_prev, "method 'onClick'");
    prevView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_head_iv_next, "method 'onClick'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_head_tv_collection, "method 'onClick'");
    collectionTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_head_tv_latest, "method 'onClick'");
    latestTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayListActivity.HeaderViewHolder target = this.target;
    // A second call throws here instead of touching views that are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMusicName = null;
    target.tvCount = null;
    target.ivPlayPause = null;
    target.playRepeatImageView = null;
    target.ivAlbum = null;
    target.ivCollection = null;
    target.cvAlbum = null;
    target.tvAlbum = null;
    target.tvAlbumSize = null;

    // Each listener is detached before its reference is dropped, so the view no longer holds an
    // anonymous listener that reaches the holder.
    playPauseView.setOnClickListener(null);
    playPauseView = null;
    modeView.setOnClickListener(null);
    modeView = null;
    collectionView.setOnClickListener(null);
    collectionView = null;
    albumLayoutView.setOnClickListener(null);
    albumLayoutView = null;
    prevView.setOnClickListener(null);
    prevView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    collectionTextView.setOnClickListener(null);
    collectionTextView = null;
    latestTextView.setOnClickListener(null);
    latestTextView = null;
  }
}
