/*
 * Fills the four view fields of SubDevRoomEditActivity by looking up their ids in a source view,
 * and sets them back to null on unbind.
 */
package com.fentevel.ap.modules.control.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class SubDevRoomEditActivity_ViewBinding implements Unbinder {
  private SubDevRoomEditActivity target;

  public SubDevRoomEditActivity_ViewBinding(SubDevRoomEditActivity target) {
    // Uses the window's decor view as the source, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SubDevRoomEditActivity_ViewBinding(SubDevRoomEditActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, and the quoted field
    // name is included in that error.
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'tvTitle'", TextView.class);
    target.ivTopRight = Utils.findRequiredViewAsType(source, R.id.top_right_iv, "field 'ivTopRight'", ImageView.class);
    target.rvRoom = Utils.findRequiredViewAsType(source, R.id.rv_room, "field 'rvRoom'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SubDevRoomEditActivity target = this.target;
    // A second unbind throws, because target is nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topToolbar = null;
    target.tvTitle = null;
    target.ivTopRight = null;
    target.rvRoom = null;
  }
}
