/*
 * Wires CloudVideoPlayerActivity's view fields to views under a layout root: the player widget,
 * seek bar, control buttons, time text and bottom container. Clicks on the full-screen view go to
 * onCloudFullScreenClicked. The constructor fills each field by id. unbind nulls them all, removes
 * the one click listener, and throws if called a second time.
 */
package com.prinono.conring.activity.device.cloud;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.prinono.conring.widget.LuCloudSinglePlayerSmartPlayer;
import com.ys.module.titlebar.TitleBar;

public class CloudVideoPlayerActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, which marks the bindings as cleared.
   */
  private CloudVideoPlayerActivity target;

  /**
   * Full-screen view, kept so unbind can remove its click listener.
   */
  private View view7f090124;

  /**
   * Looks views up from the window's decor view, so the activity's content view must be set before
   * this runs.
   */
  public CloudVideoPlayerActivity_ViewBinding(CloudVideoPlayerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CloudVideoPlayerActivity_ViewBinding(final CloudVideoPlayerActivity target, View source) {
    this.target = target;

    View view;
    target.ll_title = Utils.findRequiredView(source, R.id.ll_title, "field 'll_title'");
    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
    target.videoPlayerContainer = Utils.findRequiredViewAsType(source, R.id.video_player_container, "field 'videoPlayerContainer'", FrameLayout.class);
    target.smartPlayer = Utils.findRequiredViewAsType(source, R.id.smart_player, "field 'smartPlayer'", LuCloudSinglePlayerSmartPlayer.class);
    target.videoPlayerProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'videoPlayerProgressBar'", SeekBar.class);
    target.videoPlayButton = Utils.findRequiredViewAsType(source, R.id.play_btn, "field 'videoPlayButton'", CheckedTextView.class);
    target.videoPlaySpeaker = Utils.findRequiredViewAsType(source, R.id.speaker, "field 'videoPlaySpeaker'", CheckedTextView.class);
    // Fetched as a plain View because it serves both as the field and as the click target. The
    // cast to CheckedTextView comes next.
    view = Utils.findRequiredView(source, R.id.fullscreen, "field 'videoPlayFullScreen' and method 'onCloudFullScreenClicked'");
    target.videoPlayFullScreen = Utils.castView(view, R.id.fullscreen, "field 'videoPlayFullScreen'", CheckedTextView.class);
    view7f090124 = view;
    // The debouncing listener ignores rapid repeat clicks, so one quick double tap cannot flip
    // orientation twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloudFullScreenClicked();
      }
    });
    target.videoPlayerTimeText = Utils.findRequiredViewAsType(source, R.id.video_play_time_text, "field 'videoPlayerTimeText'", TextView.class);
    target.cloudVideoBottomContainer = Utils.findRequiredViewAsType(source, R.id.bottom_menu_container, "field 'cloudVideoBottomContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    CloudVideoPlayerActivity target = this.target;
    // Guards against a second unbind running on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_title = null;
    target.tb_title = null;
    target.videoPlayerContainer = null;
    target.smartPlayer = null;
    target.videoPlayerProgressBar = null;
    target.videoPlayButton = null;
    target.videoPlaySpeaker = null;
    target.videoPlayFullScreen = null;
    target.videoPlayerTimeText = null;
    target.cloudVideoBottomContainer = null;

    // Removing the listener drops the anonymous class's hold on the activity.
    view7f090124.setOnClickListener(null);
    view7f090124 = null;
  }
}
