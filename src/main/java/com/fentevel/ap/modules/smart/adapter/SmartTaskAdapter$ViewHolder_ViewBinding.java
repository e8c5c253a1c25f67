/*
 * Binds the four child views of a smart task row (name, icon, room and delete icon) onto the
 * holder's fields by resource id, then clears them. Each constructor lookup stops with an error if
 * the view is missing or has the wrong type. unbind resets all four fields to null.
 */
package com.fentevel.ap.modules.smart.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class SmartTaskAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SmartTaskAdapter.ViewHolder target;

  @UiThread
  public SmartTaskAdapter$ViewHolder_ViewBinding(SmartTaskAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvName'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvRoom = Utils.findRequiredViewAsType(source, R.id.tv_device_room, "field 'tvRoom'", TextView.class);
    target.ivDel = Utils.findRequiredViewAsType(source, R.id.iv_del, "field 'ivDel'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmartTaskAdapter.ViewHolder target = this.target;
    // target is set to null on the first unbind, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.ivIcon = null;
    target.tvRoom = null;
    target.ivDel = null;
  }
}
