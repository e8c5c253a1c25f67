/*
 * Finds DevConfigListActivity's toolbar, title text and config RecyclerView under a root view and
 * assigns them to the activity's fields. unbind nulls those fields again, and it may run only
 * once.
 */
package com.fentevel.ap.modules.control.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

/**
 * Binds DevConfigListActivity's toolbar, title and config list. There are no click bindings.
 */
public class DevConfigListActivity_ViewBinding implements Unbinder {
  private DevConfigListActivity target;

  public DevConfigListActivity_ViewBinding(DevConfigListActivity target) {
    // Searches from the decor view, so this must run after the activity's content view is set, or
    // the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public DevConfigListActivity_ViewBinding(DevConfigListActivity target, View source) {
    this.target = target;

    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'tvTitle'", TextView.class);
    target.rvConfig = Utils.findRequiredViewAsType(source, R.id.rv_config, "field 'rvConfig'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DevConfigListActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topToolbar = null;
    target.tvTitle = null;
    target.rvConfig = null;
  }
}
