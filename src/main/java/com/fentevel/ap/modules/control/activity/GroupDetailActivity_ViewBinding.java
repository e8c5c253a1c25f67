/*
 * Wires GroupDetailActivity's toolbar, title, device list, name, switch and id views into its
 * fields and sends five clicks to its single onClick. Each clickable view is also kept in a field
 * named after its numeric id, so unbind can detach its listener. The click ids are written as
 * numbers rather than R.id fields, so they must stay equal to the resource ids that public.xml
 * fixes, or the required lookups throw when the activity opens. unbind clears both fields and
 * listeners and throws if called twice.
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
import com.fentevel.ap.common.widget.SwitchView;

/**
 * Binds GroupDetailActivity's views and routes its five clicks to onClick. The click ids are the
 * literal numbers of its @OnClick, which res/values/public.xml pins to ly_name, ly_bind_key,
 * btn_ensure_add, top_right and ly_room.
 */
public class GroupDetailActivity_ViewBinding implements Unbinder {
  private GroupDetailActivity target;

  /**
   * Each field holds the view found under the number in its name, kept only so unbind can reach it
   * to clear the listener.
   */
  private View view2131296757;

  private View view2131296566;

  private View view2131296545;

  private View view2131296348;

  private View view2131296579;

  public GroupDetailActivity_ViewBinding(GroupDetailActivity target) {
    // Searches from the decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public GroupDetailActivity_ViewBinding(final GroupDetailActivity target, View source) {
    this.target = target;

    View view;
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'tvTitle'", TextView.class);
    // top_right is both a field and a click target, so a single lookup serves both.
    view = Utils.findRequiredView(source, 2131296757, "field 'tvRight' and method 'onClick'");
    target.tvRight = Utils.castView(view, 2131296757, "field 'tvRight'", TextView.class);
    view2131296757 = view;
    // All five listeners forward the clicked view to the same onClick, so the activity has to
    // branch on that view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These four views are plain fields with no click handling.
    target.rvGroupDev = Utils.findRequiredViewAsType(source, R.id.rv_dev, "field 'rvGroupDev'", RecyclerView.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvGroupName'", TextView.class);
    target.switchView = Utils.findRequiredViewAsType(source, R.id.switch_view, "field 'switchView'", SwitchView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
    // The click-only views have no field in the activity, so only the listener and the reference
    // kept here are set.
    view = Utils.findRequiredView(source, 2131296566, "method 'onClick'");
    view2131296566 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131296545, "method 'onClick'");
    view2131296545 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131296348, "method 'onClick'");
    view2131296348 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131296579, "method 'onClick'");
    view2131296579 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GroupDetailActivity target = this.target;
    // target is nulled right after this check, so calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topToolbar = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.rvGroupDev = null;
    target.tvGroupName = null;
    target.switchView = null;
    target.tvId = null;

    // Each listener holds the activity, so it is removed before the view reference is dropped.
    view2131296757.setOnClickListener(null);
    view2131296757 = null;
    view2131296566.setOnClickListener(null);
    view2131296566 = null;
    view2131296545.setOnClickListener(null);
    view2131296545 = null;
    view2131296348.setOnClickListener(null);
    view2131296348 = null;
    view2131296579.setOnClickListener(null);
    view2131296579 = null;
  }
}
