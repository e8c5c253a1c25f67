/*
 * Connects DevSettingActivity's fields and clicks to the views of its layout. The constructor
 * finds each required view by id, stores it in the activity's fields where one exists, and gives
 * every clickable view a debouncing listener that forwards to the single onClick method. Its own
 * references to the eight clickable views exist so unbind can remove their listeners. unbind
 * clears both fields and listeners and may run only once.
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

public class DevSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; after that a second unbind throws.
   */
  private DevSettingActivity target;

  /**
   * Kept only so unbind can detach this view's listener. Six of the eight clickable views have no
   * field on the activity.
   */
  private View lyClearView;

  private View lyConfigView;

  private View lyOtaView;

  private View btnDelView;

  private View lyNameView;

  private View lyRoomView;

  private View lyNetSettingView;

  private View lyTimerSettingView;

  /**
   * Uses the window's decor view as the root, so the content view must be set before this runs.
   */
  public DevSettingActivity_ViewBinding(DevSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DevSettingActivity_ViewBinding(final DevSettingActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: if the id is missing or its view has another type, binding fails
    // with the quoted field description.
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'tvTitle'", TextView.class);
    target.tvMac = Utils.findRequiredViewAsType(source, R.id.tv_mac, "field 'tvMac'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.switchView = Utils.findRequiredViewAsType(source, R.id.switch_view, "field 'switchView'", SwitchView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.tvRoom = Utils.findRequiredViewAsType(source, R.id.tv_room, "field 'tvRoom'", TextView.class);
    // lyClear and lyConfig are both stored on the activity, which hides them for some members, and
    // wired for clicks.
    view = Utils.findRequiredView(source, R.id.ly_clear, "field 'lyClear' and method 'onClick'");
    target.lyClear = view;
    lyClearView = view;
    // The debouncing listener stops a rapid second tap from calling onClick twice, for example
    // opening two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_config, "field 'lyConfig' and method 'onClick'");
    target.lyConfig = view;
    lyConfigView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views only need click handling, so no activity field is set.
    view = Utils.findRequiredView(source, R.id.ly_ota, "method 'onClick'");
    lyOtaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_del, "method 'onClick'");
    btnDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_name, "method 'onClick'");
    lyNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_room, "method 'onClick'");
    lyRoomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_net_setting, "method 'onClick'");
    lyNetSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_timer_setting, "method 'onClick'");
    lyTimerSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DevSettingActivity target = this.target;
    // Guards against a second call. target is set to null before the fields are cleared, so the
    // check holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topToolbar = null;
    target.tvTitle = null;
    target.tvMac = null;
    target.tvName = null;
    target.switchView = null;
    target.tvVersion = null;
    target.tvRoom = null;
    target.lyClear = null;
    target.lyConfig = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity.
    lyClearView.setOnClickListener(null);
    lyClearView = null;
    lyConfigView.setOnClickListener(null);
    lyConfigView = null;
    lyOtaView.setOnClickListener(null);
    lyOtaView = null;
    btnDelView.setOnClickListener(null);
    btnDelView = null;
    lyNameView.setOnClickListener(null);
    lyNameView = null;
    lyRoomView.setOnClickListener(null);
    lyRoomView = null;
    lyNetSettingView.setOnClickListener(null);
    lyNetSettingView = null;
    lyTimerSettingView.setOnClickListener(null);
    lyTimerSettingView = null;
  }
}
