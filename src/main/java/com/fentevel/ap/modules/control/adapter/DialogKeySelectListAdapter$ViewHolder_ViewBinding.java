/*
 * Binds the background view, key label and key icon of a DialogKeySelectListAdapter.ViewHolder to
 * the row layout and nulls them on unbind.
 */
package com.fentevel.ap.modules.control.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class DialogKeySelectListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DialogKeySelectListAdapter.ViewHolder target;

  public DialogKeySelectListAdapter$ViewHolder_ViewBinding(DialogKeySelectListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mbgView = Utils.findRequiredView(source, R.id.mView, "field 'mbgView'");
    // The field named tvSceneName is bound to the key-name view here, and ivSceneIcon to the key
    // icon.
    target.tvSceneName = Utils.findRequiredViewAsType(source, R.id.tv_key_name, "field 'tvSceneName'", TextView.class);
    target.ivSceneIcon = Utils.findRequiredViewAsType(source, R.id.iv_key_icon, "field 'ivSceneIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    DialogKeySelectListAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mbgView = null;
    target.tvSceneName = null;
    target.ivSceneIcon = null;
  }
}
