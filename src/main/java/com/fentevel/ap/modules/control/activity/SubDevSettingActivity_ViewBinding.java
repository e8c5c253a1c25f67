/*
 * Binds SubDevSettingActivity's views by id and routes clicks on the room row, the delete button
 * and the name row to its single onClick, each through a DebouncingOnClickListener. The
 * constructor looks up every view, with Utils failing when a required id is missing. It keeps the
 * three clicked views in fields so unbind can detach their listeners. unbind clears the target's
 * fields and may succeed only once; a second call throws IllegalStateException.
 */
package com.fentevel.ap.modules.control.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentevel.ap.R;
import com.fentevel.ap.common.widget.SwitchView;

public class SubDevSettingActivity_ViewBinding implements Unbinder {
  private SubDevSettingActivity target;

  private View view7f090143;

  private View view7f09005a;

  private View view7f090136;

  public SubDevSettingActivity_ViewBinding(SubDevSettingActivity target) {
    // Binds against the activity's decor view, so it can find the views only once the layout has
    // been set.
    this(target, target.getWindow().getDecorView());
  }

  public SubDevSettingActivity_ViewBinding(final SubDevSettingActivity target, View source) {
    this.target = target;

    View view;
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'tvTitle'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // lyRoom is both a bound field and a click source, so the same view is kept in the target
    // field and in view7f090143.
    view = Utils.findRequiredView(source, R.id.ly_room, "field 'lyRoom' and method 'onClick'");
    target.lyRoom = view;
    view7f090143 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.lyCommonUse = Utils.findRequiredView(source, R.id.ly_common_use, "field 'lyCommonUse'");
    target.switchView = Utils.findRequiredViewAsType(source, R.id.switch_view, "field 'switchView'", SwitchView.class);
    view = Utils.findRequiredView(source, R.id.btn_del, "method 'onClick'");
    view7f09005a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The name row has no field in the activity; the view is kept here only so unbind can remove
    // its listener.
    view = Utils.findRequiredView(source, R.id.ly_name, "method 'onClick'");
    view7f090136 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SubDevSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any later unbind call hit the check above.
    this.target = null;

    target.topToolbar = null;
    target.tvTitle = null;
    target.tvName = null;
    target.lyRoom = null;
    target.lyCommonUse = null;
    target.switchView = null;

    // Clearing the click listeners stops a pending or late click from reaching the unbound
    // activity.
    view7f090143.setOnClickListener(null);
    view7f090143 = null;
    view7f09005a.setOnClickListener(null);
    view7f09005a = null;
    view7f090136.setOnClickListener(null);
    view7f090136 = null;
  }
}
