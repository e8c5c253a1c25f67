/*
 * Butter Knife binding for TimerListActivity. The constructor finds the toolbar, title and list
 * views by id, stores them in the activity's fields, and sends clicks on the add button to onClick
 * through a debouncing listener. unbind reverses this and may run only once.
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

public class TimerListActivity_ViewBinding implements Unbinder {
  private TimerListActivity target;

  private View view;

  public TimerListActivity_ViewBinding(TimerListActivity target) {
    // The views must already be in the window's decor view, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public TimerListActivity_ViewBinding(TimerListActivity target, View source) {
    this.target = target;

    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'tvTitle'", TextView.class);
    target.rvTimer = Utils.findRequiredViewAsType(source, R.id.rv_timer, "field 'rvTimer'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    TimerListActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topToolbar = null;
    target.tvTitle = null;
    target.rvTimer = null;

    view.setOnClickListener(null);
    view = null;
  }
}
