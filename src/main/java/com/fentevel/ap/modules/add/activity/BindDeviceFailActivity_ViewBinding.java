/*
 * Binds BindDeviceFailActivity's toolbar, title and tv_fail_ssid text view, and routes taps on
 * btn_next to retry(). unbind clears the fields and removes the click listener. It may run only
 * once, since the second call finds target null and throws.
 */
package com.fentevel.ap.modules.add.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class BindDeviceFailActivity_ViewBinding implements Unbinder {
  private BindDeviceFailActivity target;

  private View view7f090063;

  public BindDeviceFailActivity_ViewBinding(BindDeviceFailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous listener captures it. The listener keeps calling retry()
   * on that same activity until unbind removes it.
   */
  public BindDeviceFailActivity_ViewBinding(final BindDeviceFailActivity target, View source) {
    this.target = target;

    View view;
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'tvTitle'", TextView.class);
    target.tvFailSSid = Utils.findRequiredViewAsType(source, R.id.tv_fail_ssid, "field 'tvFailSSid'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'retry'");
    view7f090063 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retry();
      }
    });
  }

  @Override
  public void unbind() {
    BindDeviceFailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topToolbar = null;
    target.tvTitle = null;
    target.tvFailSSid = null;

    // Removing the listener drops its reference to the activity along with the stored button.
    view7f090063.setOnClickListener(null);
    view7f090063 = null;
  }
}
