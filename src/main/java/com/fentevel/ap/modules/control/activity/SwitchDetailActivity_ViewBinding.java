/*
 * Binds SwitchDetailActivity's views from a root view: the one-argument constructor uses the
 * window's decor view, and the two-argument one looks up each required view by id into the
 * activity's fields. It also attaches a debouncing click listener to top_right_iv that calls
 * clickTab. unbind clears those fields and the listener, and works only once.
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

public class SwitchDetailActivity_ViewBinding implements Unbinder {
  private SwitchDetailActivity target;

  /**
   * Keeps the top_right_iv view so that unbind can remove its click listener.
   */
  private View view2131296758;

  public SwitchDetailActivity_ViewBinding(SwitchDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SwitchDetailActivity_ViewBinding(final SwitchDetailActivity target, View source) {
    this.target = target;

    View view;
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'tvTitle'", TextView.class);
    // One lookup serves both the ivTopRight field and the clickTab handler; the description names
    // both for the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.top_right_iv, "field 'ivTopRight' and method 'clickTab'");
    target.ivTopRight = Utils.castView(view, R.id.top_right_iv, "field 'ivTopRight'", ImageView.class);
    view2131296758 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    target.rvScene = Utils.findRequiredViewAsType(source, R.id.rv_scene, "field 'rvScene'", RecyclerView.class);
    target.rvGroup = Utils.findRequiredViewAsType(source, R.id.rv_group, "field 'rvGroup'", RecyclerView.class);
    target.offView = Utils.findRequiredView(source, R.id.off_view, "field 'offView'");
  }

  @Override
  public void unbind() {
    SwitchDetailActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topToolbar = null;
    target.tvTitle = null;
    target.ivTopRight = null;
    target.rvScene = null;
    target.rvGroup = null;
    target.offView = null;

    view2131296758.setOnClickListener(null);
    view2131296758 = null;
  }
}
