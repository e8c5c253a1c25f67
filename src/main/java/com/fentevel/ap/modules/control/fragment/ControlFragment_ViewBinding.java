/*
 * Connects a ControlFragment to its inflated layout. The constructor finds two RecyclerViews, four
 * ImageViews and two container views by id and stores them in the fragment's fields. It also sends
 * clicks on the four image views to the fragment's single onClick method through debouncing
 * listeners. The clicked views are also kept here so that unbind can detach their listeners.
 * unbind clears every bound field and works only once.
 */
package com.fentevel.ap.modules.control.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class ControlFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private ControlFragment target;

  private View sceneView;

  private View lightView;

  private View switchView;

  private View curtainView;

  public ControlFragment_ViewBinding(ControlFragment target, View source) {
    this.target = target;

    // Throws if the id is missing from the layout or the view is not a RecyclerView, so layout and
    // fields must stay in step.
    target.rvScene = Utils.findRequiredViewAsType(source, R.id.rv_scene, "field 'rvScene'", RecyclerView.class);
    target.rvGroup = Utils.findRequiredViewAsType(source, R.id.rv_group, "field 'rvGroup'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_scene, "field 'ivScene' and method 'onClick'");
    target.ivScene = Utils.castView(view, R.id.iv_scene, "field 'ivScene'", ImageView.class);
    // Kept only so unbind can remove this view's click listener.
    sceneView = view;
    // The listener captures the fragment itself, so the fragment stays reachable until unbind
    // removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_light, "field 'ivLight' and method 'onClick'");
    target.ivLight = Utils.castView(view, R.id.iv_light, "field 'ivLight'", ImageView.class);
    lightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_switch, "field 'ivSwitch' and method 'onClick'");
    target.ivSwitch = Utils.castView(view, R.id.iv_switch, "field 'ivSwitch'", ImageView.class);
    switchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_curtain, "field 'ivCurtain' and method 'onClick'");
    target.ivCurtain = Utils.castView(view, R.id.iv_curtain, "field 'ivCurtain'", ImageView.class);
    curtainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two containers are stored as plain View with no cast, so any view type under these ids
    // is accepted.
    target.lyScene = Utils.findRequiredView(source, R.id.ly_scene, "field 'lyScene'");
    target.lyGroup = Utils.findRequiredView(source, R.id.ly_group, "field 'lyGroup'");
  }

  @Override
  public void unbind() {
    ControlFragment target = this.target;
    // A second call finds target already null and fails here, before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvScene = null;
    target.rvGroup = null;
    target.ivScene = null;
    target.ivLight = null;
    target.ivSwitch = null;
    target.ivCurtain = null;
    target.lyScene = null;
    target.lyGroup = null;

    // Removing each listener drops the anonymous class's reference to the fragment.
    sceneView.setOnClickListener(null);
    sceneView = null;
    lightView.setOnClickListener(null);
    lightView = null;
    switchView.setOnClickListener(null);
    switchView = null;
    curtainView.setOnClickListener(null);
    curtainView = null;
  }
}
