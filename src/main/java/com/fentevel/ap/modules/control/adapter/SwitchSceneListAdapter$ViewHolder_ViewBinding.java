/*
 * Connects the switch scene row holder's four view fields to views found by id, and clears them on
 * unbind. Each lookup fails, with an error quoting the field description, when the id is missing
 * or has another view type. unbind drops the held target first, so a second call finds it null and
 * throws.
 */
package com.fentevel.ap.modules.control.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class SwitchSceneListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SwitchSceneListAdapter.ViewHolder target;

  public SwitchSceneListAdapter$ViewHolder_ViewBinding(SwitchSceneListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvSceneName = Utils.findRequiredViewAsType(source, R.id.tv_scene_name, "field 'tvSceneName'", TextView.class);
    target.tvKeyName = Utils.findRequiredViewAsType(source, R.id.tv_key_name, "field 'tvKeyName'", TextView.class);
    target.ivSceneIcon = Utils.findRequiredViewAsType(source, R.id.iv_scene_icon, "field 'ivSceneIcon'", ImageView.class);
    target.ivEnvalue = Utils.findRequiredViewAsType(source, R.id.iv_envalue, "field 'ivEnvalue'", ImageView.class);
  }

  @Override
  public void unbind() {
    SwitchSceneListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSceneName = null;
    target.tvKeyName = null;
    target.ivSceneIcon = null;
    target.ivEnvalue = null;
  }
}
