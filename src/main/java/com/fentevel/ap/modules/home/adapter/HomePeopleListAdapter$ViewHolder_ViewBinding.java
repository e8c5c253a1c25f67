/*
 * Binds the name, role and delete text views of a HomePeopleListAdapter.ViewHolder from its row
 * view with ButterKnife and nulls them in unbind. The views come from the tv_device_name,
 * tv_device_room and tv_del ids, whatever their field names say. A missing id makes the
 * constructor throw, and unbinding twice throws.
 */
package com.fentevel.ap.modules.home.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class HomePeopleListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomePeopleListAdapter.ViewHolder target;

  public HomePeopleListAdapter$ViewHolder_ViewBinding(HomePeopleListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvName'", TextView.class);
    target.tvRoom = Utils.findRequiredViewAsType(source, R.id.tv_device_room, "field 'tvRoom'", TextView.class);
    target.tvDel = Utils.findRequiredViewAsType(source, R.id.tv_del, "field 'tvDel'", TextView.class);
  }

  @Override
  public void unbind() {
    HomePeopleListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvRoom = null;
    target.tvDel = null;
  }
}
