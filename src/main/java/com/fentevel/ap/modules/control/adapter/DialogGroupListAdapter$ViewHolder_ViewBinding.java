/*
 * Binds the background view, name label and icon of a DialogGroupListAdapter.ViewHolder to the row
 * layout by resource id and nulls them on unbind.
 */
package com.fentevel.ap.modules.control.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class DialogGroupListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DialogGroupListAdapter.ViewHolder target;

  public DialogGroupListAdapter$ViewHolder_ViewBinding(DialogGroupListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The background is looked up as a plain View with no type check, since only its background
    // resource is changed.
    target.mbgView = Utils.findRequiredView(source, R.id.mView, "field 'mbgView'");
    target.tvSceneName = Utils.findRequiredViewAsType(source, R.id.tv_scene_name, "field 'tvSceneName'", TextView.class);
    target.ivSceneIcon = Utils.findRequiredViewAsType(source, R.id.iv_scene_icon, "field 'ivSceneIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    DialogGroupListAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because the stored target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mbgView = null;
    target.tvSceneName = null;
    target.ivSceneIcon = null;
  }
}
