/*
 * Connects the sub-group row holder's four view fields to views found by id in the inflated row,
 * and clears them on unbind. The constructor fills every field at once. unbind drops the held
 * target before clearing the fields, so it works only once.
 */
package com.fentevel.ap.modules.control.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class SubGroupListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SubGroupListAdapter.ViewHolder target;

  public SubGroupListAdapter$ViewHolder_ViewBinding(SubGroupListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an error quoting the field description if the row has no view with
    // that id, or if the view has another type.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvName'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvRoom = Utils.findRequiredViewAsType(source, R.id.tv_device_room, "field 'tvRoom'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    SubGroupListAdapter.ViewHolder target = this.target;
    // A second unbind reaches this check with a null target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.ivIcon = null;
    target.tvRoom = null;
    target.tvDesc = null;
  }
}
