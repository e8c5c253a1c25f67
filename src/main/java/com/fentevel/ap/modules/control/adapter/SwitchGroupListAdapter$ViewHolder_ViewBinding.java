/*
 * Connects the switch group row holder's twelve view fields to views found by id in the inflated
 * row, and clears them on unbind. Nine lookups are typed: two name labels, three sliders, the
 * power image and three value labels. The other three are plain views, which the adapter only
 * shows or hides as the brightness, temperature and curtain sections. unbind drops the held target
 * first, so a second call throws.
 */
package com.fentevel.ap.modules.control.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class SwitchGroupListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SwitchGroupListAdapter.ViewHolder target;

  public SwitchGroupListAdapter$ViewHolder_ViewBinding(SwitchGroupListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each typed lookup fails, with an error quoting the field description, when the id is missing
    // or the view has another type.
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    target.tvKeyName = Utils.findRequiredViewAsType(source, R.id.tv_key_name, "field 'tvKeyName'", TextView.class);
    target.sbBright = Utils.findRequiredViewAsType(source, R.id.light_seekbar, "field 'sbBright'", SeekBar.class);
    target.sbTemp = Utils.findRequiredViewAsType(source, R.id.temp_seekbar, "field 'sbTemp'", SeekBar.class);
    target.sbCurtain = Utils.findRequiredViewAsType(source, R.id.sb_curtain, "field 'sbCurtain'", SeekBar.class);
    target.ivSwitch = Utils.findRequiredViewAsType(source, R.id.iv_switch, "field 'ivSwitch'", ImageView.class);
    target.tvBrightness = Utils.findRequiredViewAsType(source, R.id.tv_brightnss, "field 'tvBrightness'", TextView.class);
    target.tvCurtainProgress = Utils.findRequiredViewAsType(source, R.id.tv_curtain_progress, "field 'tvCurtainProgress'", TextView.class);
    target.tvTemp = Utils.findRequiredViewAsType(source, R.id.tv_temp, "field 'tvTemp'", TextView.class);
    // findRequiredView returns a plain View with no type check, which is enough for fields whose
    // visibility is the only thing the adapter changes.
    target.viewBright = Utils.findRequiredView(source, R.id.view_bright, "field 'viewBright'");
    target.viewTemp = Utils.findRequiredView(source, R.id.view_temp, "field 'viewTemp'");
    target.viewCurtain = Utils.findRequiredView(source, R.id.view_curtain, "field 'viewCurtain'");
  }

  @Override
  public void unbind() {
    SwitchGroupListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the null check above stops repeated unbinding.
    this.target = null;

    target.tvGroupName = null;
    target.tvKeyName = null;
    target.sbBright = null;
    target.sbTemp = null;
    target.sbCurtain = null;
    target.ivSwitch = null;
    target.tvBrightness = null;
    target.tvCurtainProgress = null;
    target.tvTemp = null;
    target.viewBright = null;
    target.viewTemp = null;
    target.viewCurtain = null;
  }
}
