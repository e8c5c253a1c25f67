/*
 * Fills the three row views of a gateway scene selection row into its ViewHolder, and clears them
 * again on unbind. The constructor must run before any of the holder's views are read.
 */
package com.fentevel.ap.modules.smart.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class DialogGatewaySceneSelectListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DialogGatewaySceneSelectListAdapter.ViewHolder target;

  public DialogGatewaySceneSelectListAdapter$ViewHolder_ViewBinding(DialogGatewaySceneSelectListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is made by id inside the inflated row, and the quoted text names the field in
    // the error raised when that id is missing, so a row layout without these ids fails when the
    // row is created.
    target.mbgView = Utils.findRequiredView(source, R.id.mView, "field 'mbgView'");
    target.tvSceneName = Utils.findRequiredViewAsType(source, R.id.tv_key_name, "field 'tvSceneName'", TextView.class);
    target.ivSceneIcon = Utils.findRequiredViewAsType(source, R.id.iv_key_icon, "field 'ivSceneIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    DialogGatewaySceneSelectListAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mbgView = null;
    target.tvSceneName = null;
    target.ivSceneIcon = null;
  }
}
