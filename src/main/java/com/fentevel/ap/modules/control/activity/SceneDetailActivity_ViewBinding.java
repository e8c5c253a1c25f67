/*
 * Connects SceneDetailActivity to its layout. The constructor finds each required view under the
 * given root, stores it in the matching field of the activity, and sends clicks on five views to
 * the activity's onClick. unbind clears those fields, takes the listeners off the five views, and
 * works only once per binding.
 */
package com.fentevel.ap.modules.control.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentevel.ap.R;
import com.fentevel.ap.common.widget.SwitchView;

public class SceneDetailActivity_ViewBinding implements Unbinder {
  private SceneDetailActivity target;

  /**
   * These five fields keep the views that got click listeners, so unbind can remove each listener.
   */
  private View view7f0901f5;

  private View view7f090136;

  private View view7f090121;

  private View view7f09005c;

  private View view7f090143;

  public SceneDetailActivity_ViewBinding(SceneDetailActivity target) {
    // With no root given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public SceneDetailActivity_ViewBinding(final SceneDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is missing or has another type; the quoted text
    // names the field in that error.
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'tvTitle'", TextView.class);
    target.tvSceneName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvSceneName'", TextView.class);
    // top_right is both a field and a click source, so it is found once and then cast to TextView.
    view = Utils.findRequiredView(source, R.id.top_right, "field 'tvRight' and method 'onClick'");
    target.tvRight = Utils.castView(view, R.id.top_right, "field 'tvRight'", TextView.class);
    view7f0901f5 = view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier one is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvGroupDev = Utils.findRequiredViewAsType(source, R.id.rv_dev, "field 'rvGroupDev'", RecyclerView.class);
    // lyCommonUse is kept as a plain View, so no cast is needed.
    target.lyCommonUse = Utils.findRequiredView(source, R.id.ly_common_use, "field 'lyCommonUse'");
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
    target.switchView = Utils.findRequiredViewAsType(source, R.id.switch_view, "field 'switchView'", SwitchView.class);
    // The remaining four views only forward clicks; they are kept in this class's fields, not in
    // the activity.
    view = Utils.findRequiredView(source, R.id.ly_name, "method 'onClick'");
    view7f090136 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_bind_key, "method 'onClick'");
    view7f090121 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ensure_add, "method 'onClick'");
    view7f09005c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_room, "method 'onClick'");
    view7f090143 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SceneDetailActivity target = this.target;
    // A second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topToolbar = null;
    target.tvTitle = null;
    target.tvSceneName = null;
    target.tvRight = null;
    target.rvGroupDev = null;
    target.lyCommonUse = null;
    target.tvId = null;
    target.switchView = null;

    // Taking the listeners off means these views no longer hold the activity once unbinding is
    // done.
    view7f0901f5.setOnClickListener(null);
    view7f0901f5 = null;
    view7f090136.setOnClickListener(null);
    view7f090136 = null;
    view7f090121.setOnClickListener(null);
    view7f090121 = null;
    view7f09005c.setOnClickListener(null);
    view7f09005c = null;
    view7f090143.setOnClickListener(null);
    view7f090143 = null;
  }
}
