/*
 * Binds GatewayActivity's views and click handlers from a root view: each required view is looked
 * up and stored in an activity field, and the top-right icon and four tab views get listeners that
 * all call clickTab with the clicked view. The views that carry listeners are also kept here so
 * unbind can detach them later. unbind clears every bound field and listener, and it can run only
 * once per binding because target doubles as the "still bound" marker.
 */
package com.fentevel.ap.modules.control.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentevel.ap.R;
import com.fentevel.ap.common.widget.NoScrollViewPager;

public class GatewayActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; null means the bindings are gone.
   */
  private GatewayActivity target;

  /**
   * Each of these fields keeps one view that got a listener, only so unbind can reach it to remove
   * that listener.
   */
  private View view2131296335;

  private View view2131296455;

  private View view2131296436;

  private View view2131296413;

  private View view2131296446;

  /**
   * Uses the window's decor view as root, so the activity's layout must already be set; a view
   * missing from it makes the required lookups throw.
   */
  public GatewayActivity_ViewBinding(GatewayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GatewayActivity_ViewBinding(final GatewayActivity target, View source) {
    this.target = target;

    View view;
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'tvTitle'", TextView.class);
    // The top-right icon is both a field and a click target, so it is looked up once and that same
    // view is cast, stored and kept in view2131296335.
    view = Utils.findRequiredView(source, R.id.top_right_iv, "field 'ivTopRight' and method 'clickTab'");
    target.ivTopRight = Utils.castView(view, R.id.top_right_iv, "field 'ivTopRight'", ImageView.class);
    view2131296335 = view;
    // The debouncing listener ignores a click that arrives right after another one, so a quick
    // double tap calls clickTab once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", NoScrollViewPager.class);
    target.ivControl = Utils.findRequiredViewAsType(source, R.id.iv_control, "field 'ivControl'", ImageView.class);
    target.ivScene = Utils.findRequiredViewAsType(source, R.id.iv_scene, "field 'ivScene'", ImageView.class);
    target.ivGroup = Utils.findRequiredViewAsType(source, R.id.iv_group, "field 'ivGroup'", ImageView.class);
    target.tvControl = Utils.findRequiredViewAsType(source, R.id.tv_control, "field 'tvControl'", TextView.class);
    target.tvScene = Utils.findRequiredViewAsType(source, R.id.tv_scene, "field 'tvScene'", TextView.class);
    target.tvGroup = Utils.findRequiredViewAsType(source, R.id.tv_group, "field 'tvGroup'", TextView.class);
    target.offlineView = Utils.findRequiredView(source, R.id.rl_offline, "field 'offlineView'");
    // The tab views have no activity field; only their listener is kept, and clickTab tells them
    // apart by the view it is given.
    view = Utils.findRequiredView(source, R.id.tab_control, "method 'clickTab'");
    view2131296455 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_scene, "method 'clickTab'");
    view2131296446 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_group, "method 'clickTab'");
    view2131296436 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_add, "method 'clickTab'");
    view2131296413 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GatewayActivity target = this.target;
    // A second call finds target already null and throws instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topToolbar = null;
    target.tvTitle = null;
    target.ivTopRight = null;
    target.viewPager = null;
    target.ivControl = null;
    target.ivScene = null;
    target.ivGroup = null;
    target.tvControl = null;
    target.tvScene = null;
    target.tvGroup = null;
    target.offlineView = null;

    // Removing each listener drops the anonymous listener's reference to the activity before the
    // view reference is let go.
    view2131296335.setOnClickListener(null);
    view2131296335 = null;
    view2131296455.setOnClickListener(null);
    view2131296455 = null;
    view2131296446.setOnClickListener(null);
    view2131296446 = null;
    view2131296436.setOnClickListener(null);
    view2131296436 = null;
    view2131296413.setOnClickListener(null);
    view2131296413 = null;
  }
}
