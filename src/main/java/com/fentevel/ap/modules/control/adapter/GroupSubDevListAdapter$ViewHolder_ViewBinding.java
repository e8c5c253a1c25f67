/*
 * Binds a sub-device row's four views: name text, icon, room text and delete label. Each one is
 * looked up by id in the row's root view, and a missing or mistyped view throws. unbind nulls all
 * four fields and throws on a second call, because the cleared target marks the bindings as
 * released.
 */
package com.fentevel.ap.modules.control.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class GroupSubDevListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GroupSubDevListAdapter.ViewHolder target;

  public GroupSubDevListAdapter$ViewHolder_ViewBinding(GroupSubDevListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvName'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvRoom = Utils.findRequiredViewAsType(source, R.id.tv_device_room, "field 'tvRoom'", TextView.class);
    // tvDel is the label whose click the adapter passes to its remove listener.
    target.tvDel = Utils.findRequiredViewAsType(source, R.id.tv_del, "field 'tvDel'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupSubDevListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.ivIcon = null;
    target.tvRoom = null;
    target.tvDel = null;
  }
}
