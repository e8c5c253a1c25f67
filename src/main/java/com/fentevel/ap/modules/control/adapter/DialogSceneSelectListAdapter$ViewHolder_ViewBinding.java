/*
 * Looks up the three views of a scene-selection row in the row's root view and stores them in the
 * holder's fields. The constructor does every lookup at once and throws if an id is missing or has
 * the wrong type. unbind nulls the fields and may run only once.
 */
package com.fentevel.ap.modules.control.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class DialogSceneSelectListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DialogSceneSelectListAdapter.ViewHolder target;

  public DialogSceneSelectListAdapter$ViewHolder_ViewBinding(
      DialogSceneSelectListAdapter.ViewHolder target, View source) {
    this.target = target;

    // mbgView is a plain View, so no type check is made; the quoted string only names the field in
    // the error message.
    target.mbgView = Utils.findRequiredView(source, R.id.mView, "field 'mbgView'");
    target.tvSceneName = Utils.findRequiredViewAsType(source, R.id.tv_key_name, "field 'tvSceneName'", TextView.class);
    target.ivSceneIcon = Utils.findRequiredViewAsType(source, R.id.iv_key_icon, "field 'ivSceneIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    DialogSceneSelectListAdapter.ViewHolder target = this.target;
    // Clearing target before the fields is what makes a second unbind call detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mbgView = null;
    target.tvSceneName = null;
    target.ivSceneIcon = null;
  }
}
