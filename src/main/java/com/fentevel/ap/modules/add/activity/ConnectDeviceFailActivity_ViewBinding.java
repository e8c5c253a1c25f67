/*
 * Looks up ConnectDeviceFailActivity's topToolbar and tvTitle under the given root, or under the
 * window decor view for the one-argument constructor, and nulls them in unbind. No click handlers
 * are bound, so unbind only clears fields and rejects a second call.
 */
package com.fentevel.ap.modules.add.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class ConnectDeviceFailActivity_ViewBinding implements Unbinder {
  private ConnectDeviceFailActivity target;

  public ConnectDeviceFailActivity_ViewBinding(ConnectDeviceFailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConnectDeviceFailActivity_ViewBinding(ConnectDeviceFailActivity target, View source) {
    this.target = target;

    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ConnectDeviceFailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topToolbar = null;
    target.tvTitle = null;
  }
}
