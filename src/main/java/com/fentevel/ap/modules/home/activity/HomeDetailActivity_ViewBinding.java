/*
 * Connects HomeDetailActivity's annotated fields to the views of its layout and sends clicks on
 * top_right, ly_room and btn to the activity's onClick, which switches on the view id. Binding
 * happens once, in the constructor. unbind reverses it: it clears the fields, detaches the
 * listeners and refuses a second call. The three view fields keep the clickable views only so that
 * unbind can reach them after the target's fields are nulled.
 */
package com.fentevel.ap.modules.home.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class HomeDetailActivity_ViewBinding implements Unbinder {
  private HomeDetailActivity target;

  /**
   * view2131296757, view2131296330 and view2131296579 hold the top_right, btn and ly_room views,
   * in that order, for unbind.
   */
  private View view2131296757;

  private View view2131296330;

  private View view2131296579;

  /**
   * Without an explicit root, the activity's decor view is searched, and it contains the whole
   * content set from the layout.
   */
  public HomeDetailActivity_ViewBinding(HomeDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeDetailActivity_ViewBinding(final HomeDetailActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw when an id is missing from source, so a layout without one of
    // these views fails at bind time rather than at first use.
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.top_right, "field 'tvRight' and method 'onClick'");
    target.tvRight = Utils.castView(view, R.id.top_right, "field 'tvRight'", TextView.class);
    view2131296757 = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a fast double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvHomeName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvHomeName'", TextView.class);
    target.tvRoomSize = Utils.findRequiredViewAsType(source, R.id.tv_room_size, "field 'tvRoomSize'", TextView.class);
    target.rvHome = Utils.findRequiredViewAsType(source, R.id.rv_dev, "field 'rvHome'", RecyclerView.class);
    target.tvNameEdit = Utils.findRequiredViewAsType(source, R.id.tv_name_edit, "field 'tvNameEdit'", TextView.class);
    target.positionView = Utils.findRequiredView(source, R.id.ly_position, "field 'positionView'");
    view = Utils.findRequiredView(source, R.id.ly_room, "field 'roomView' and method 'onClick'");
    // roomView is kept as a plain View because only its visibility and clicks are used.
    target.roomView = view;
    view2131296579 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn, "field 'btn' and method 'onClick'");
    target.btn = Utils.castView(view, R.id.btn, "field 'btn'", Button.class);
    view2131296330 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeDetailActivity target = this.target;
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topToolbar = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.tvHomeName = null;
    target.tvRoomSize = null;
    target.rvHome = null;
    target.tvNameEdit = null;
    target.positionView = null;
    target.roomView = null;
    target.btn = null;

    // Detaching the listeners stops the views from holding the anonymous listeners, which
    // reference the activity.
    view2131296757.setOnClickListener(null);
    view2131296757 = null;
    view2131296579.setOnClickListener(null);
    view2131296579 = null;
    view2131296330.setOnClickListener(null);
    view2131296330 = null;
  }
}
