/*
 * Fills a HomeListAdapter.ViewHolder's name and detail text views from its row view through
 * ButterKnife and nulls them in unbind. If a required view is missing from the layout, the
 * constructor throws, and a second unbind throws too.
 */
package com.fentevel.ap.modules.home.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class HomeListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomeListAdapter.ViewHolder target;

  public HomeListAdapter$ViewHolder_ViewBinding(HomeListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_home_name, "field 'tvName'", TextView.class);
    target.tvHomeDetail = Utils.findRequiredViewAsType(source, R.id.tv_home_detail, "field 'tvHomeDetail'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvHomeDetail = null;
  }
}
