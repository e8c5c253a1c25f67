/*
 * Connects SetConditionActivity to its layout for ButterKnife. It looks up the five views the
 * activity uses, and sends clicks on the three rows and the confirm button to the activity's
 * single onClick. The lookup root is the window's decor view unless another root is passed in.
 * unbind undoes every assignment and listener, after which this object can't be used again.
 */
package com.fentevel.ap.modules.smart;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class SetConditionActivity_ViewBinding implements Unbinder {
  private SetConditionActivity target;

  /**
   * Kept only so unbind can remove their listeners later; the activity never sees these four
   * views.
   */
  private View lyGatewayView;
  private View lySwitchView;
  private View lyKeyView;
  private View btnOkView;

  public SetConditionActivity_ViewBinding(SetConditionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetConditionActivity_ViewBinding(final SetConditionActivity target, View source) {
    this.target = target;

    View view;
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'tvTitle'", TextView.class);
    target.tvGateway = Utils.findRequiredViewAsType(source, R.id.tv_gateway, "field 'tvGateway'", TextView.class);
    target.tvSwitch = Utils.findRequiredViewAsType(source, R.id.tv_switch, "field 'tvSwitch'", TextView.class);
    target.tvKey = Utils.findRequiredViewAsType(source, R.id.tv_key, "field 'tvKey'", TextView.class);
    // A required lookup fails at once if the layout lacks the id, and the string names the member
    // for that error message.
    view = Utils.findRequiredView(source, R.id.ly_gateway, "method 'onClick'");
    lyGatewayView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a fast
    // double tap does not reach onClick twice and start two queries.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_switch, "method 'onClick'");
    lySwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_key, "method 'onClick'");
    lyKeyView = view;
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
    SetConditionActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topToolbar = null;
    target.tvTitle = null;
    target.tvGateway = null;
    target.tvSwitch = null;
    target.tvKey = null;

    lyGatewayView.setOnClickListener(null);
    lyGatewayView = null;
    lySwitchView.setOnClickListener(null);
    lySwitchView = null;
    lyKeyView.setOnClickListener(null);
    lyKeyView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
