/*
 * Connects SelectDevTypeActivity's view fields and the gateway-row click handler, and disconnects
 * them again on unbind. The constructor looks up each view by id under the source view and assigns
 * it to its field; Utils reports a missing or wrongly typed view using the field description. The
 * gateway row gets a DebouncingOnClickListener that forwards to ClickToNext, and the row is kept
 * in a field so unbind can remove that listener.
 */
package com.fentevel.ap.modules.add.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class SelectDevTypeActivity_ViewBinding implements Unbinder {
  private SelectDevTypeActivity target;

  private View view7f09012e;

  public SelectDevTypeActivity_ViewBinding(SelectDevTypeActivity target) {
    // Uses the window's decor view as the root to search for the activity's views.
    this(target, target.getWindow().getDecorView());
  }

  public SelectDevTypeActivity_ViewBinding(final SelectDevTypeActivity target, View source) {
    this.target = target;

    View view;
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.top_right_iv, "field 'ivRight'", ImageView.class);
    target.tvNotFound = Utils.findRequiredViewAsType(source, R.id.tv_not_found, "field 'tvNotFound'", TextView.class);
    target.lyNotOpen = Utils.findRequiredView(source, R.id.ly_not_open, "field 'lyNotOpen'");
    target.lyScanDevList = Utils.findRequiredView(source, R.id.ly_scan_dev_list, "field 'lyScanDevList'");
    target.rvScanDev = Utils.findRequiredViewAsType(source, R.id.ry_scan_dev, "field 'rvScanDev'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_circular, "field 'progressBar'", ContentLoadingProgressBar.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ly_gateway, "method 'ClickToNext'");
    view7f09012e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.ClickToNext(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SelectDevTypeActivity target = this.target;
    // Unbinding is allowed only once, because target is nulled below and a second call finds it
    // null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topToolbar = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tvNotFound = null;
    target.lyNotOpen = null;
    target.lyScanDevList = null;
    target.rvScanDev = null;
    target.progressBar = null;
    target.ivIcon = null;

    // Removing the listener releases the anonymous listener's reference to target.
    view7f09012e.setOnClickListener(null);
    view7f09012e = null;
  }
}
