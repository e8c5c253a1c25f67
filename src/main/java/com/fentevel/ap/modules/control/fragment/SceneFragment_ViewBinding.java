/*
 * Connects a SceneFragment to its layout by binding the scene RecyclerView and routing tv_add
 * clicks to the fragment's onClick through a debouncing listener. unbind clears the field and the
 * listener and throws if called twice.
 */
package com.fentevel.ap.modules.control.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class SceneFragment_ViewBinding implements Unbinder {
  private SceneFragment target;

  /**
   * Kept so unbind can detach the listener, since tv_add has no field in the fragment.
   */
  private View addView;

  public SceneFragment_ViewBinding(SceneFragment target, View source) {
    this.target = target;

    target.rvScene = Utils.findRequiredViewAsType(source, R.id.rv_scene, "field 'rvScene'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_add, "method 'onClick'");
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SceneFragment target = this.target;
    // The target is cleared first, so a repeated call fails here without touching the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvScene = null;

    addView.setOnClickListener(null);
    addView = null;
  }
}
