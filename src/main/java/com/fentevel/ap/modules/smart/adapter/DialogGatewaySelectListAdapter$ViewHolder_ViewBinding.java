/*
 * Fills the background, label and icon views of a gateway selection row into its ViewHolder, and
 * clears them again on unbind. The constructor must run before any of the holder's views are read.
 */
package com.fentevel.ap.modules.smart.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class DialogGatewaySelectListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DialogGatewaySelectListAdapter.ViewHolder target;

  public DialogGatewaySelectListAdapter$ViewHolder_ViewBinding(DialogGatewaySelectListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each view is found by id inside the inflated row. The quoted text names the field in the
    // error raised when the id is missing, so a layout without these ids fails when the row is
    // created.
    target.mbgView = Utils.findRequiredView(source, R.id.mView, "field 'mbgView'");
    target.tvSceneName = Utils.findRequiredViewAsType(source, R.id.tv_key_name, "field 'tvSceneName'", TextView.class);
    target.ivSceneIcon = Utils.findRequiredViewAsType(source, R.id.iv_key_icon, "field 'ivSceneIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    DialogGatewaySelectListAdapter.ViewHolder target = this.target;
    // A repeated unbind throws because target was already set to null, so clearing happens once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mbgView = null;
    target.tvSceneName = null;
    target.ivSceneIcon = null;
  }
}
