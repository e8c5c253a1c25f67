/*
 * Connects OtaActivity's annotated fields and its onClick handler to the views under a given root.
 * The constructor finds each id, stores the view in the activity's field, and gives the upgrade
 * and retry buttons listeners that forward to target.onClick. unbind reverses this by nulling
 * every field and listener, and may run only once.
 */
package com.fentevel.ap.modules.control.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

/**
 * Keeps the target and both clickable views between bind and unbind so their listeners can be
 * cleared later.
 */
public class OtaActivity_ViewBinding implements Unbinder {
  private OtaActivity target;

  /**
   * Upgrade button, kept so unbind can remove its listener.
   */
  private View view2131296367;

  /**
   * Retry button, kept for the same reason; the activity has no field for it.
   */
  private View view2131296364;

  public OtaActivity_ViewBinding(OtaActivity target) {
    // Uses the window's decor view as the root, so ids are searched in the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public OtaActivity_ViewBinding(final OtaActivity target, View source) {
    this.target = target;

    View view;
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'tvTitle'", TextView.class);
    target.ivOtaStatus = Utils.findRequiredViewAsType(source, R.id.iv_ota_status, "field 'ivOtaStatus'", ImageView.class);
    target.tvUpgradeVersion = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_version, "field 'tvUpgradeVersion'", TextView.class);
    target.tvCurVersion = Utils.findRequiredViewAsType(source, R.id.tv_cur_version, "field 'tvCurVersion'", TextView.class);
    target.tvCurVersion2 = Utils.findRequiredViewAsType(source, R.id.tv_cur_version2, "field 'tvCurVersion2'", TextView.class);
    target.tvCurVersion3 = Utils.findRequiredViewAsType(source, R.id.tv_cur_version3, "field 'tvCurVersion3'", TextView.class);
    target.tvCurVersion4 = Utils.findRequiredViewAsType(source, R.id.tv_cur_version4, "field 'tvCurVersion4'", TextView.class);
    target.tvLog = Utils.findRequiredViewAsType(source, R.id.tv_log, "field 'tvLog'", TextView.class);
    // Looked up once as a plain View, then cast for the field and reused for the listener; the
    // description covers both uses in the error for a missing id.
    view = Utils.findRequiredView(source, R.id.btn_upgrade, "field 'btnUpgrade' and method 'onClick'");
    target.btnUpgrade = Utils.castView(view, R.id.btn_upgrade, "field 'btnUpgrade'", Button.class);
    view2131296367 = view;
    // DebouncingOnClickListener ignores clicks that come right after one it has just handled, so a
    // quick double tap sends one start request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.upgradeView1 = Utils.findRequiredView(source, R.id.ly_upgrade1, "field 'upgradeView1'");
    target.upgradeView2 = Utils.findRequiredView(source, R.id.ly_upgrade2, "field 'upgradeView2'");
    target.upgradeView3 = Utils.findRequiredView(source, R.id.ly_upgrade3, "field 'upgradeView3'");
    target.upgradeView4 = Utils.findRequiredView(source, R.id.ly_upgrade4, "field 'upgradeView4'");
    // Retry is bound only for its click, so no cast or field assignment follows.
    view = Utils.findRequiredView(source, R.id.btn_retry, "method 'onClick'");
    view2131296364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OtaActivity target = this.target;
    // A second unbind throws instead of running against a target that is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topToolbar = null;
    target.tvTitle = null;
    target.ivOtaStatus = null;
    target.tvUpgradeVersion = null;
    target.tvCurVersion = null;
    target.tvCurVersion2 = null;
    target.tvCurVersion3 = null;
    target.tvCurVersion4 = null;
    target.tvLog = null;
    target.btnUpgrade = null;
    target.tvProgress = null;
    target.upgradeView1 = null;
    target.upgradeView2 = null;
    target.upgradeView3 = null;
    target.upgradeView4 = null;

    // Listeners come off the kept views because the activity's fields are already null.
    view2131296367.setOnClickListener(null);
    view2131296367 = null;
    view2131296364.setOnClickListener(null);
    view2131296364 = null;
  }
}
