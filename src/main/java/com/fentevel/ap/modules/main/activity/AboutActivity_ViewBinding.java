/*
 * Connects AboutActivity to its layout by looking up the toolbar and title into the activity's
 * fields and hooking the privacy row, license row and logout button to the single onClick method.
 * The three clickable views are kept so unbind can detach their listeners. The one-argument
 * constructor searches the window's decor view. unbind clears every reference and may run only
 * once.
 */
package com.fentevel.ap.modules.main.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View viewPrivacy;

  private View viewLicense;

  private View viewLogout;

  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, with a
    // message naming the field.
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ly_privacy, "method 'onClick'");
    viewPrivacy = view;
    // DebouncingOnClickListener ignores further clicks until it is re-enabled on the next
    // main-loop pass, which limits double taps that would open two screens or dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_license, "method 'onClick'");
    viewLicense = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_logout, "method 'onClick'");
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // A second call throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topToolbar = null;
    target.tvTitle = null;

    viewPrivacy.setOnClickListener(null);
    viewPrivacy = null;
    viewLicense.setOnClickListener(null);
    viewLicense = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
  }
}
