/*
 * Attaches the views for both row forms of a RoomListAdapter.ViewHolder, the section title group
 * and the room container, from one row view, and nulls all seven fields in unbind. container and
 * title are bound as plain Views, since only their visibility is toggled; the rest are typed text
 * and image views. Every row therefore holds both forms, and a missing id makes the constructor
 * throw.
 */
package com.fentevel.ap.modules.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class RoomListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RoomListAdapter.ViewHolder target;

  public RoomListAdapter$ViewHolder_ViewBinding(RoomListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.title = Utils.findRequiredView(source, R.id.title, "field 'title'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivTitleMore = Utils.findRequiredViewAsType(source, R.id.iv_title_more, "field 'ivTitleMore'", ImageView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    target.tvHomeName = Utils.findRequiredViewAsType(source, R.id.tv_home_name, "field 'tvHomeName'", TextView.class);
    target.tvHomeDetail = Utils.findRequiredViewAsType(source, R.id.tv_home_detail, "field 'tvHomeDetail'", TextView.class);
  }

  @Override
  public void unbind() {
    RoomListAdapter.ViewHolder target = this.target;
    // Unbinding twice throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.title = null;
    target.tvTitle = null;
    target.ivTitleMore = null;
    target.ivMore = null;
    target.tvHomeName = null;
    target.tvHomeDetail = null;
  }
}
