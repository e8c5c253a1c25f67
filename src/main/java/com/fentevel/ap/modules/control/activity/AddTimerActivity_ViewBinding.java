/*
 * Looks up AddTimerActivity's views under a root view, stores them in the activity's fields and
 * sends clicks to the activity's single onClick, which must tell the sources apart by view id. The
 * click sources are the header's right text, the seven weekday labels, the add button and the time
 * and action rows. Each clickable view is also kept here so that unbind can detach its listener.
 * Every lookup is required, so the binding must be built after the activity's layout is set, and
 * unbind may run only once; a second call throws.
 */
package com.fentevel.ap.modules.control.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

/**
 * Binds AddTimerActivity's views and routes the weekday, time, action, add and delete clicks to
 * onClick.
 */
public class AddTimerActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already released.
   */
  private AddTimerActivity target;

  /**
   * The clickable views are held here as well as in the activity, because btn_add, ly_time and
   * ly_action have no field there and unbind needs every one of them to clear its listener.
   */
  private View viewTopRight;

  private View viewTvMon;

  private View viewTvThues;

  private View viewTvWed;

  private View viewTvThri;

  private View viewTvFri;

  private View viewTvSat;

  private View viewTvSun;

  private View viewBtnAdd;

  private View viewLyTime;

  private View viewLyAction;

  public AddTimerActivity_ViewBinding(AddTimerActivity target) {
    // Searches from the window's decor view, so the whole content tree is covered; the activity
    // must already have set its content view or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public AddTimerActivity_ViewBinding(final AddTimerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field in its message, if the id is missing or the
    // view has another type.
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'tvTitle'", TextView.class);
    // One lookup serves both the tvRight field and the click, which is why the description names
    // both for the error message.
    view = Utils.findRequiredView(source, R.id.top_right, "field 'tvRight' and method 'onClick'");
    target.tvRight = Utils.castView(view, R.id.top_right, "field 'tvRight'", TextView.class);
    viewTopRight = view;
    // The debouncing listener ignores further clicks until the main loop has run once after the
    // first, so a fast double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The weekday labels are bound Monday to Sunday; note that tv_thues feeds tvTue and tv_thri
    // feeds tvThu.
    view = Utils.findRequiredView(source, R.id.tv_mon, "field 'tvMon' and method 'onClick'");
    target.tvMon = Utils.castView(view, R.id.tv_mon, "field 'tvMon'", TextView.class);
    viewTvMon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_thues, "field 'tvTue' and method 'onClick'");
    target.tvTue = Utils.castView(view, R.id.tv_thues, "field 'tvTue'", TextView.class);
    viewTvThues = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wed, "field 'tvWed' and method 'onClick'");
    target.tvWed = Utils.castView(view, R.id.tv_wed, "field 'tvWed'", TextView.class);
    viewTvWed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_thri, "field 'tvThu' and method 'onClick'");
    target.tvThu = Utils.castView(view, R.id.tv_thri, "field 'tvThu'", TextView.class);
    viewTvThri = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fri, "field 'tvFri' and method 'onClick'");
    target.tvFri = Utils.castView(view, R.id.tv_fri, "field 'tvFri'", TextView.class);
    viewTvFri = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sat, "field 'tvSat' and method 'onClick'");
    target.tvSat = Utils.castView(view, R.id.tv_sat, "field 'tvSat'", TextView.class);
    viewTvSat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sun, "field 'tvSun' and method 'onClick'");
    target.tvSun = Utils.castView(view, R.id.tv_sun, "field 'tvSun'", TextView.class);
    viewTvSun = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tvTime and tvAction only display values; taps on them are handled by the surrounding ly_time
    // and ly_action rows bound below.
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tvAction'", TextView.class);
    // btn_add has no field in the activity, so only its listener and the reference kept here are
    // set.
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'onClick'");
    viewBtnAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_time, "method 'onClick'");
    viewLyTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_action, "method 'onClick'");
    viewLyAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddTimerActivity target = this.target;
    // target is nulled right after this check, so a second unbind throws instead of touching
    // released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields drops its hold on the layout's views.
    target.topToolbar = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.tvMon = null;
    target.tvTue = null;
    target.tvWed = null;
    target.tvThu = null;
    target.tvFri = null;
    target.tvSat = null;
    target.tvSun = null;
    target.tvTime = null;
    target.tvAction = null;

    // Each listener is removed before its reference is dropped, because the anonymous listener
    // holds the activity and would otherwise keep it reachable from the view.
    viewTopRight.setOnClickListener(null);
    viewTopRight = null;
    viewTvMon.setOnClickListener(null);
    viewTvMon = null;
    viewTvThues.setOnClickListener(null);
    viewTvThues = null;
    viewTvWed.setOnClickListener(null);
    viewTvWed = null;
    viewTvThri.setOnClickListener(null);
    viewTvThri = null;
    viewTvFri.setOnClickListener(null);
    viewTvFri = null;
    viewTvSat.setOnClickListener(null);
    viewTvSat = null;
    viewTvSun.setOnClickListener(null);
    viewTvSun = null;
    viewBtnAdd.setOnClickListener(null);
    viewBtnAdd = null;
    viewLyTime.setOnClickListener(null);
    viewLyTime = null;
    viewLyAction.setOnClickListener(null);
    viewLyAction = null;
  }
}
