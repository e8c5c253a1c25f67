/*
 * Wires RoomEditActivity's four view fields to their layout views by id and clears them again on
 * unbind. Each lookup is required and typed, so a missing view or a wrong type fails at bind time
 * rather than on first use. unbind may run once; a second call throws.
 */
package com.fentevel.ap.modules.control.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class RoomEditActivity_ViewBinding implements Unbinder {
  private RoomEditActivity target;

  @UiThread
  public RoomEditActivity_ViewBinding(RoomEditActivity target) {
    // Uses the window's decor view as the search root, so views anywhere in the activity's layout
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomEditActivity_ViewBinding(RoomEditActivity target, View source) {
    this.target = target;

    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'tvTitle'", TextView.class);
    target.ivTopRight = Utils.findRequiredViewAsType(source, R.id.top_right_iv, "field 'ivTopRight'", ImageView.class);
    target.rvRoom = Utils.findRequiredViewAsType(source, R.id.rv_room, "field 'rvRoom'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so that a repeated unbind hits the check above.
    this.target = null;

    target.topToolbar = null;
    target.tvTitle = null;
    target.ivTopRight = null;
    target.rvRoom = null;
  }
}
