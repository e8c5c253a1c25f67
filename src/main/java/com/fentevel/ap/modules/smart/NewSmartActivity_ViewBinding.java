/*
 * Binds the views of NewSmartActivity's layout to its fields and sends clicks on five views to its
 * onClick through debouncing listeners. The constructors look up each view by resource id, cast it
 * to the field's type and attach listeners where needed. The clicked views are kept so that unbind
 * can remove their listeners. unbind clears the activity's eight view fields and all five
 * listeners, and it may be called only once.
 */
package com.fentevel.ap.modules.smart;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class NewSmartActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private NewSmartActivity target;

  /**
   * These view references exist only so that unbind can detach the click listeners.
   */
  private View topRightView;

  private View relationTypeView;

  private View btnDelView;

  private View addConditionView;

  private View addTaskView;

  public NewSmartActivity_ViewBinding(NewSmartActivity target) {
    // Looks views up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public NewSmartActivity_ViewBinding(final NewSmartActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field in ButterKnife's error if the view is missing or has
    // the wrong type.
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'tvTitle'", TextView.class);
    // top_right is both stored in a field and wired to onClick, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.top_right, "field 'tvRight' and method 'onClick'");
    target.tvRight = Utils.castView(view, R.id.top_right, "field 'tvRight'", TextView.class);
    topRightView = view;
    // The debouncing listener drops a repeated click in quick succession, so a fast double tap on
    // the confirm text does not reach onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvCondition = Utils.findRequiredViewAsType(source, R.id.rv_condition, "field 'rvCondition'", RecyclerView.class);
    target.rvTask = Utils.findRequiredViewAsType(source, R.id.rv_task, "field 'rvTask'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_relation_type, "field 'tvRelationType' and method 'onClick'");
    target.tvRelationType = Utils.castView(view, R.id.tv_relation_type, "field 'tvRelationType'", TextView.class);
    relationTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_del, "field 'btnDel' and method 'onClick'");
    target.btnDel = Utils.castView(view, R.id.btn_del, "field 'btnDel'", Button.class);
    btnDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The add-condition and add-task rows have no field on the activity; they are bound only for
    // their clicks.
    view = Utils.findRequiredView(source, R.id.ly_add_condition, "method 'onClick'");
    addConditionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_add_task, "method 'onClick'");
    addTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NewSmartActivity target = this.target;
    // A second unbind fails here because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer holds the views.
    target.topToolbar = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.rvCondition = null;
    target.rvTask = null;
    target.tvRelationType = null;
    target.etName = null;
    target.btnDel = null;

    // Each listener holds a reference to the activity, so it is detached before its view reference
    // is dropped.
    topRightView.setOnClickListener(null);
    topRightView = null;
    relationTypeView.setOnClickListener(null);
    relationTypeView = null;
    btnDelView.setOnClickListener(null);
    btnDelView = null;
    addConditionView.setOnClickListener(null);
    addConditionView = null;
    addTaskView.setOnClickListener(null);
    addTaskView = null;
  }
}
