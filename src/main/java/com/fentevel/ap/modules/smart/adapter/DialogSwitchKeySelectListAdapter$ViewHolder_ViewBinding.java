/*
 * Fills the background, label and icon views of a switch key selection row into its ViewHolder,
 * and clears them on unbind. The constructor must run before the holder's views are used.
 */
package com.fentevel.ap.modules.smart.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class DialogSwitchKeySelectListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DialogSwitchKeySelectListAdapter.ViewHolder target;

  public DialogSwitchKeySelectListAdapter$ViewHolder_ViewBinding(DialogSwitchKeySelectListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each view is looked up by id in the inflated row. The quoted text names the field in the
    // error raised when that id is missing from the layout.
    target.mbgView = Utils.findRequiredView(source, R.id.mView, "field 'mbgView'");
    target.tvSceneName = Utils.findRequiredViewAsType(source, R.id.tv_key_name, "field 'tvSceneName'", TextView.class);
    target.ivSceneIcon = Utils.findRequiredViewAsType(source, R.id.iv_key_icon, "field 'ivSceneIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    DialogSwitchKeySelectListAdapter.ViewHolder target = this.target;
    // A repeated unbind throws, since target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mbgView = null;
    target.tvSceneName = null;
    target.ivSceneIcon = null;
  }
}
