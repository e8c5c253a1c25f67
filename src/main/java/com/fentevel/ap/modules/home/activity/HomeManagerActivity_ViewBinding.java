/*
 * Connects HomeManagerActivity's annotated fields and its new-home button to views in a layout,
 * and undoes that in unbind. The constructor looks up each required view by id and stores it on
 * the activity. It also routes clicks on btn_new_home to the activity's onClick through a
 * debouncing listener. unbind clears the same fields and the listener, and it may be called only
 * once.
 */
package com.fentevel.ap.modules.home.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class HomeManagerActivity_ViewBinding implements Unbinder {
  private HomeManagerActivity target;

  private View btnNewHome;

  public HomeManagerActivity_ViewBinding(HomeManagerActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public HomeManagerActivity_ViewBinding(final HomeManagerActivity target, View source) {
    this.target = target;

    View view;
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'tvTitle'", TextView.class);
    target.rvHome = Utils.findRequiredViewAsType(source, R.id.rv_home, "field 'rvHome'", RecyclerView.class);
    // Kept in a field so that unbind can remove the listener later.
    view = Utils.findRequiredView(source, R.id.btn_new_home, "method 'onClick'");
    btnNewHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeManagerActivity target = this.target;
    // A second call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topToolbar = null;
    target.tvTitle = null;
    target.rvHome = null;

    btnNewHome.setOnClickListener(null);
    btnNewHome = null;
  }
}
