/*
 * Connects AddDeviceStepOneActivity's annotated fields to views found under a root view, and
 * routes btn_next clicks to ClickToNext through a debouncing listener. The one-argument
 * constructor uses the window's decor view as that root. unbind undoes this once: it clears the
 * five fields and the click listener, and a second call throws IllegalStateException.
 */
package com.fentevel.ap.modules.add.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class AddDeviceStepOneActivity_ViewBinding implements Unbinder {
  private AddDeviceStepOneActivity target;

  /**
   * Holds the btn_next view so that unbind can remove its listener after the target reference is
   * gone.
   */
  private View view7f090063;

  public AddDeviceStepOneActivity_ViewBinding(AddDeviceStepOneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddDeviceStepOneActivity_ViewBinding(final AddDeviceStepOneActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception if the id is missing from the source view or the view
    // has a different type.
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'tvTitle'", TextView.class);
    target.cbWifiLight = Utils.findRequiredViewAsType(source, R.id.cb_wifi_light, "field 'cbWifiLight'", CheckBox.class);
    target.tvConfig = Utils.findRequiredViewAsType(source, R.id.tv_config, "field 'tvConfig'", TextView.class);
    target.ivConfig = Utils.findRequiredViewAsType(source, R.id.iv_config, "field 'ivConfig'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'ClickToNext'");
    view7f090063 = view;
    // The debouncing listener suppresses rapid repeated taps, so a double tap does not run
    // ClickToNext twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickToNext();
      }
    });
  }

  @Override
  public void unbind() {
    AddDeviceStepOneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind call hits the null check above.
    this.target = null;

    target.topToolbar = null;
    target.tvTitle = null;
    target.cbWifiLight = null;
    target.tvConfig = null;
    target.ivConfig = null;

    view7f090063.setOnClickListener(null);
    view7f090063 = null;
  }
}
