/*
 * Wires the title and "use" TextViews of a ConfigListAdapter.ViewHolder to its row by resource id
 * and clears them on unbind.
 */
package com.fentevel.ap.modules.control.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class ConfigListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ConfigListAdapter.ViewHolder target;

  public ConfigListAdapter$ViewHolder_ViewBinding(ConfigListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id or non-TextView at that id makes construction throw with the field named.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvUse = Utils.findRequiredViewAsType(source, R.id.tv_use, "field 'tvUse'", TextView.class);
  }

  @Override
  public void unbind() {
    ConfigListAdapter.ViewHolder target = this.target;
    // A second unbind throws because the target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvUse = null;
  }
}
