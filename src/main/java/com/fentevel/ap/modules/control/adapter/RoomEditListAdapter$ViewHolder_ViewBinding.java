/*
 * Binds the seven views of a room-list row, which holds two alternative sections. The header
 * section has the title container, its text and a more-icon. The room section has its container, a
 * selection mark, a name and a detail text. Every view is looked up by id in the row's root view
 * at construction, and a missing one throws. unbind nulls all seven fields and throws if it was
 * already called.
 */
package com.fentevel.ap.modules.control.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class RoomEditListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RoomEditListAdapter.ViewHolder target;

  public RoomEditListAdapter$ViewHolder_ViewBinding(RoomEditListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // container and title are plain Views, used only to show or hide one section at a time.
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.title = Utils.findRequiredView(source, R.id.title, "field 'title'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivTitleMore = Utils.findRequiredViewAsType(source, R.id.iv_title_more, "field 'ivTitleMore'", ImageView.class);
    // ivSel is the mark the adapter shows on the room that holds the chosen gateway.
    target.ivSel = Utils.findRequiredViewAsType(source, R.id.iv_sel, "field 'ivSel'", ImageView.class);
    target.tvHomeName = Utils.findRequiredViewAsType(source, R.id.tv_home_name, "field 'tvHomeName'", TextView.class);
    target.tvHomeDetail = Utils.findRequiredViewAsType(source, R.id.tv_home_detail, "field 'tvHomeDetail'", TextView.class);
  }

  @Override
  public void unbind() {
    RoomEditListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.title = null;
    target.tvTitle = null;
    target.ivTitleMore = null;
    target.ivSel = null;
    target.tvHomeName = null;
    target.tvHomeDetail = null;
  }
}
