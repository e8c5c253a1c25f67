/*
 * ButterKnife binding that fills the three row views of a BleScanListAdapter.ViewHolder from an
 * inflated row and clears them again on unbind.
 */
package com.fentevel.ap.modules.add.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class BleScanListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BleScanListAdapter.ViewHolder target;

  @UiThread
  public BleScanListAdapter$ViewHolder_ViewBinding(BleScanListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredView throws if the id is missing from the layout; the string only names the
    // field in that error.
    target.mbgView = Utils.findRequiredView(source, R.id.mView, "field 'mbgView'");
    target.tvSceneName = Utils.findRequiredViewAsType(source, R.id.tv_scene_name, "field 'tvSceneName'", TextView.class);
    target.ivSceneIcon = Utils.findRequiredViewAsType(source, R.id.iv_scene_icon, "field 'ivSceneIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BleScanListAdapter.ViewHolder target = this.target;
    // A second unbind fails here, because the first call nulls target before it clears the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mbgView = null;
    target.tvSceneName = null;
    target.ivSceneIcon = null;
  }
}
