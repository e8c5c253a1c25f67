/*
 * Connects SetTaskActivity to its layout for ButterKnife. It looks up the toolbar, the title and
 * the two label views, and sends clicks on the gateway row, scene row and confirm button to the
 * activity's onClick. Lookups use the window's decor view unless a root is given, and unbind
 * releases all of it, once.
 */
package com.fentevel.ap.modules.smart;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class SetTaskActivity_ViewBinding implements Unbinder {
  private SetTaskActivity target;

  /**
   * Held only so unbind can detach their listeners.
   */
  private View lyGatewayView;
  private View lySceneView;
  private View btnOkView;

  public SetTaskActivity_ViewBinding(SetTaskActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetTaskActivity_ViewBinding(final SetTaskActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails immediately if the layout lacks the id or the view has another
    // type; the string names the member in that error.
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'tvTitle'", TextView.class);
    target.tvGateway = Utils.findRequiredViewAsType(source, R.id.tv_gateway, "field 'tvGateway'", TextView.class);
    target.tvScene = Utils.findRequiredViewAsType(source, R.id.tv_scene, "field 'tvScene'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ly_gateway, "method 'onClick'");
    lyGatewayView = view;
    // The debouncing listener keeps a quick double tap from calling onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_scene, "method 'onClick'");
    lySceneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SetTaskActivity target = this.target;
    // Unbinding twice throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topToolbar = null;
    target.tvTitle = null;
    target.tvGateway = null;
    target.tvScene = null;

    lyGatewayView.setOnClickListener(null);
    lyGatewayView = null;
    lySceneView.setOnClickListener(null);
    lySceneView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
