/*
 * Wires the four view fields of a BindKeyListAdapter.ViewHolder to their children in the inflated
 * row, found by resource id, and sets them back to null when unbind is called.
 */
package com.fentevel.ap.modules.control.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class BindKeyListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BindKeyListAdapter.ViewHolder target;

  public BindKeyListAdapter$ViewHolder_ViewBinding(BindKeyListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the row layout lacks that id or the
    // view there is not of the requested class, so layout and holder must change together.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvName'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvRoom = Utils.findRequiredViewAsType(source, R.id.tv_device_room, "field 'tvRoom'", TextView.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tvDetail'", TextView.class);
  }

  @Override
  public void unbind() {
    BindKeyListAdapter.ViewHolder target = this.target;
    // Unbinding is allowed once; a second call finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.ivIcon = null;
    target.tvRoom = null;
    target.tvDetail = null;
  }
}
