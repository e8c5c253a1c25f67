/*
 * Binds HandChangeHotActivity's toolbar and title and sends taps on btn_copy to copy(). The button
 * is kept in a field so unbind can detach its listener. Lookups throw when a view is missing or is
 * of another type.
 */
package com.fentevel.ap.modules.add.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class HandChangeHotActivity_ViewBinding implements Unbinder {
  private HandChangeHotActivity target;

  private View view7f090059;

  public HandChangeHotActivity_ViewBinding(HandChangeHotActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HandChangeHotActivity_ViewBinding(final HandChangeHotActivity target, View source) {
    this.target = target;

    View view;
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_copy, "method 'copy'");
    view7f090059 = view;
    // Taps pass through DebouncingOnClickListener, which ignores a tap arriving before the main
    // thread re-enables it. One double tap therefore runs copy() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.copy();
      }
    });
  }

  @Override
  public void unbind() {
    HandChangeHotActivity target = this.target;
    // Calling unbind twice throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topToolbar = null;
    target.tvTitle = null;

    view7f090059.setOnClickListener(null);
    view7f090059 = null;
  }
}
