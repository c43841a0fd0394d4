/*
 * Wires CloudVideoDownloadActivity's view fields to views under a layout root and sends clicks on
 * the select-all and delete views to the activity's handlers. The constructor looks up each view
 * by id, casts it where a specific type is needed and stores it on the target. unbind reverses
 * this by nulling every field and detaching both click listeners, and it may run only once.
 */
package com.prinono.conring.activity.device.cloud;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.titlebar.TitleBar;

public class CloudVideoDownloadActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields get filled. unbind sets it to null, and that null is how a second unbind
   * call is detected.
   */
  private CloudVideoDownloadActivity target;

  /**
   * Select-all view, kept so unbind can remove its click listener.
   */
  private View view7f0900b3;

  /**
   * Delete view, kept for the same reason as the select-all view.
   */
  private View view7f0900aa;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set when this runs.
   */
  public CloudVideoDownloadActivity_ViewBinding(CloudVideoDownloadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CloudVideoDownloadActivity_ViewBinding(final CloudVideoDownloadActivity target,
      View source) {
    this.target = target;

    View view;
    target.ll_title = Utils.findRequiredView(source, R.id.ll_title, "field 'll_title'");
    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
    target.mCloudVideoDownloadList = Utils.findRequiredViewAsType(source, R.id.cloud_video_download_list, "field 'mCloudVideoDownloadList'", RecyclerView.class);
    target.videoBottomPanel = Utils.findRequiredViewAsType(source, R.id.cloud_video_bottom_panel_container, "field 'videoBottomPanel'", ViewSwitcher.class);
    // Looked up as a plain View first because the same view fills the field and carries the click
    // listener. The cast to TextView follows.
    view = Utils.findRequiredView(source, R.id.cloud_video_select_all, "field 'cloudVideoSelectAll' and method 'onCloudVideoSelectAllClicked'");
    target.cloudVideoSelectAll = Utils.castView(view, R.id.cloud_video_select_all, "field 'cloudVideoSelectAll'", TextView.class);
    view7f0900b3 = view;
    // The debouncing listener ignores repeated clicks in quick succession, so a fast double tap
    // calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloudVideoSelectAllClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cloud_video_delete, "field 'cloudVideoDelete' and method 'onCloudVideoDeleteClicked'");
    target.cloudVideoDelete = Utils.castView(view, R.id.cloud_video_delete, "field 'cloudVideoDelete'", TextView.class);
    view7f0900aa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloudVideoDeleteClicked();
      }
    });
    target.cloudVideoStorageRemain = Utils.findRequiredViewAsType(source, R.id.cloud_video_storage_remain, "field 'cloudVideoStorageRemain'", TextView.class);
    target.cloudVideoEmptyView = Utils.findRequiredView(source, R.id.cloud_video_empty_view, "field 'cloudVideoEmptyView'");
    target.view = Utils.findRequiredView(source, R.id.bottom_line, "field 'view'");
  }

  @Override
  public void unbind() {
    CloudVideoDownloadActivity target = this.target;
    // A second unbind fails here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_title = null;
    target.tb_title = null;
    target.mCloudVideoDownloadList = null;
    target.videoBottomPanel = null;
    target.cloudVideoSelectAll = null;
    target.cloudVideoDelete = null;
    target.cloudVideoStorageRemain = null;
    target.cloudVideoEmptyView = null;
    target.view = null;

    // Detaching the listeners drops the anonymous classes' reference to the activity, so these
    // views no longer keep it reachable.
    view7f0900b3.setOnClickListener(null);
    view7f0900b3 = null;
    view7f0900aa.setOnClickListener(null);
    view7f0900aa = null;
  }
}
