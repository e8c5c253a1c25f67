/*
 * ButterKnife binder for DeviceListFragment. The constructor finds each view in the source,
 * assigns the fragment's fields, and attaches debounced listeners; every listener calls the
 * fragment's single onClick(View), which tells the views apart by their id. The five clickable
 * views are kept in fields only so that unbind can detach their listeners. unbind may run once;
 * afterwards the fragment's bound view fields are null.
 */
package com.fentevel.ap.modules.main.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentevel.ap.R;
import com.fentevel.ap.common.widget.RoundImageView;

/**
 * Binds DeviceListFragment's header, room strip, grid and empty view, and routes clicks on the
 * avatar, home name, both add buttons and the room settings icon to onClick. A missing id in the
 * layout throws here, at bind time.
 */
public class DeviceListFragment_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the fragment's fields; it is null once unbind has run.
   */
  private DeviceListFragment target;

  private View headView;

  private View homeNameView;

  private View addButtonView;

  private View addIconView;

  private View roomSettingView;

  public DeviceListFragment_ViewBinding(final DeviceListFragment target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the exception message thrown when the id is missing from
    // the layout.
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onClick'");
    // castView throws if the view found under iv_head is not a RoundImageView.
    target.ivHead = Utils.castView(view, R.id.iv_head, "field 'ivHead'", RoundImageView.class);
    headView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_home_name, "field 'tvName' and method 'onClick'");
    target.tvName = Utils.castView(view, R.id.tv_home_name, "field 'tvName'", TextView.class);
    homeNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These three views are bound as fields only; they get no click handling.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.lyRoom = Utils.findRequiredViewAsType(source, R.id.ly_room, "field 'lyRoom'", LinearLayout.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    // btn_add and iv_add bind no field, only a listener; both go to the same onClick, which has to
    // read the view id to handle them.
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'onClick'");
    addButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add, "method 'onClick'");
    addIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_room_setting, "method 'onClick'");
    roomSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceListFragment target = this.target;
    // Single-use unbind: calling it a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind call reaches the check above and throws.
    this.target = null;

    // From here on, fragment code that touches these fields sees null, so it must not use them
    // after unbinding.
    target.ivHead = null;
    target.tvName = null;
    target.recyclerView = null;
    target.lyRoom = null;
    target.emptyView = null;

    // Detaching the listeners drops the views' references to the fragment.
    headView.setOnClickListener(null);
    headView = null;
    homeNameView.setOnClickListener(null);
    homeNameView = null;
    addButtonView.setOnClickListener(null);
    addButtonView = null;
    addIconView.setOnClickListener(null);
    addIconView = null;
    roomSettingView.setOnClickListener(null);
    roomSettingView = null;
  }
}
