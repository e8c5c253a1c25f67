/*
 * Binds a dialog switch row's three child views onto its holder's fields by resource id, then
 * clears them again. The constructor looks up each view in source and stops with an error if one
 * is missing or has the wrong type. unbind sets each field to null.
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

public class DialogSwitchSelectListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DialogSwitchSelectListAdapter.ViewHolder target;

  @UiThread
  public DialogSwitchSelectListAdapter$ViewHolder_ViewBinding(
      DialogSwitchSelectListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mbgView = Utils.findRequiredView(source, R.id.mView, "field 'mbgView'");
    target.tvSceneName = Utils.findRequiredViewAsType(source, R.id.tv_key_name, "field 'tvSceneName'", TextView.class);
    target.ivSceneIcon = Utils.findRequiredViewAsType(source, R.id.iv_key_icon, "field 'ivSceneIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogSwitchSelectListAdapter.ViewHolder target = this.target;
    // target is set to null on the first unbind, so a second call on the same binding throws
    // instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mbgView = null;
    target.tvSceneName = null;
    target.ivSceneIcon = null;
  }
}
