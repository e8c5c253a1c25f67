/*
 * Binds AddSubDevActivity's views by id and forwards clicks on the light tile, switch tile and
 * confirm button to its onClick. The constructor fills the fields and keeps the three clickable
 * views. unbind nulls the fields and detaches those listeners, and it may run only once.
 */
package com.fentevel.ap.modules.control.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class AddSubDevActivity_ViewBinding implements Unbinder {
  private AddSubDevActivity target;

  private View view7f090153;

  private View view7f090154;

  private View view7f09005c;

  /**
   * Uses the window's decor view as the search root, so the activity's layout must already be set.
   */
  public AddSubDevActivity_ViewBinding(AddSubDevActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddSubDevActivity_ViewBinding(final AddSubDevActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the id is missing from the layout.
    target.searchDevView = Utils.findRequiredView(source, R.id.ly_search_dev, "field 'searchDevView'");
    target.ivTypeLight = Utils.findRequiredViewAsType(source, R.id.iv_type_light, "field 'ivTypeLight'", ImageView.class);
    target.tvTypeLight = Utils.findRequiredViewAsType(source, R.id.tv_type_light, "field 'tvTypeLight'", TextView.class);
    target.ivTypeSwitch = Utils.findRequiredViewAsType(source, R.id.iv_type_switch, "field 'ivTypeSwitch'", ImageView.class);
    target.tvTypeSwitch = Utils.findRequiredViewAsType(source, R.id.tv_type_switch, "field 'tvTypeSwitch'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ly_type_light, "field 'typeLightView' and method 'onClick'");
    target.typeLightView = view;
    view7f090153 = view;
    // The debouncing listener drops repeated clicks that arrive before the main thread's next
    // pass, then calls onClick with the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_type_switch, "field 'typeSwitchView' and method 'onClick'");
    target.typeSwitchView = view;
    view7f090154 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'tvTitle'", TextView.class);
    target.rvSearchDev = Utils.findRequiredViewAsType(source, R.id.rv_search_dev, "field 'rvSearchDev'", RecyclerView.class);
    target.rvSubDev = Utils.findRequiredViewAsType(source, R.id.rv_sub_dev, "field 'rvSubDev'", RecyclerView.class);
    // The confirm button has no field in the activity; only this reference is kept, for unbind.
    view = Utils.findRequiredView(source, R.id.btn_ensure_add, "method 'onClick'");
    view7f09005c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddSubDevActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every bound field, so the activity no longer references these views.
    target.searchDevView = null;
    target.ivTypeLight = null;
    target.tvTypeLight = null;
    target.ivTypeSwitch = null;
    target.tvTypeSwitch = null;
    target.typeLightView = null;
    target.typeSwitchView = null;
    target.topToolbar = null;
    target.tvTitle = null;
    target.rvSearchDev = null;
    target.rvSubDev = null;

    // Detaching the listeners stops later clicks from calling onClick on an activity whose views
    // are nulled.
    view7f090153.setOnClickListener(null);
    view7f090153 = null;
    view7f090154.setOnClickListener(null);
    view7f090154 = null;
    view7f09005c.setOnClickListener(null);
    view7f09005c = null;
  }
}
