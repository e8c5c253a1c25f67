/*
 * Fills CloudWebActivity's toolbar, title and WebView fields from a source view, by default the
 * window's decor view, and fails if any of the three ids is missing or has the wrong type. unbind
 * nulls all three fields and the target.
 */
package com.fentevel.ap.modules.main.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class CloudWebActivity_ViewBinding implements Unbinder {
  private CloudWebActivity target;

  public CloudWebActivity_ViewBinding(CloudWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CloudWebActivity_ViewBinding(CloudWebActivity target, View source) {
    this.target = target;

    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'tvTitle'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    CloudWebActivity target = this.target;
    // Throws on a repeat call, so unbind must run exactly once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topToolbar = null;
    target.tvTitle = null;
    target.webView = null;
  }
}
