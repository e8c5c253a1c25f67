/*
 * Wires SceneBindKeyActivity's six view fields to their layout views by id and clears them on
 * unbind. Each lookup is required and typed, so a missing view or a wrong type fails when binding
 * instead of at first use. unbind nulls every field and clears its own target, so calling it twice
 * throws IllegalStateException.
 */
package com.fentevel.ap.modules.control.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class SceneBindKeyActivity_ViewBinding implements Unbinder {
  private SceneBindKeyActivity target;

  @UiThread
  public SceneBindKeyActivity_ViewBinding(SceneBindKeyActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SceneBindKeyActivity_ViewBinding(SceneBindKeyActivity target, View source) {
    this.target = target;

    // Each field is filled by id and cast to the declared type; the quoted field name only labels
    // the failure if the lookup breaks.
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'tvTitle'", TextView.class);
    target.tvSceneName = Utils.findRequiredViewAsType(source, R.id.tv_scene_name, "field 'tvSceneName'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.tvTips2 = Utils.findRequiredViewAsType(source, R.id.tv_tips2, "field 'tvTips2'", TextView.class);
    target.rvKey = Utils.findRequiredViewAsType(source, R.id.rv_key, "field 'rvKey'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SceneBindKeyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so that a repeated unbind hits the check above.
    this.target = null;

    target.topToolbar = null;
    target.tvTitle = null;
    target.tvSceneName = null;
    target.tvTips = null;
    target.tvTips2 = null;
    target.rvKey = null;
  }
}
