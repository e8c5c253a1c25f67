/*
 * Connects a GroupFragment to its layout. It binds the group RecyclerView and the light and
 * curtain ImageViews to the fragment's fields. Clicks on those two images and on the add view go
 * to the fragment's onClick through debouncing listeners. unbind clears the fields and listeners
 * and may run only once.
 */
package com.fentevel.ap.modules.control.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class GroupFragment_ViewBinding implements Unbinder {
  private GroupFragment target;

  /**
   * Clicked views are held here because unbind must reach them after the fragment's fields are
   * nulled.
   */
  private View lightView;

  private View curtainView;

  private View addView;

  public GroupFragment_ViewBinding(GroupFragment target, View source) {
    this.target = target;

    target.rvGroup = Utils.findRequiredViewAsType(source, R.id.rv_group, "field 'rvGroup'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_light, "field 'ivLight' and method 'onClick'");
    target.ivLight = Utils.castView(view, R.id.iv_light, "field 'ivLight'", ImageView.class);
    lightView = view;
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
    // tv_add is bound only for its click, with no fragment field, so its description names just
    // the method.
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
    GroupFragment target = this.target;
    // Guards against a second unbind; the field is cleared before any other work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvGroup = null;
    target.ivLight = null;
    target.ivCurtain = null;

    // Clearing the listeners releases the fragment captured by each anonymous listener.
    lightView.setOnClickListener(null);
    lightView = null;
    curtainView.setOnClickListener(null);
    curtainView = null;
    addView.setOnClickListener(null);
    addView = null;
  }
}
