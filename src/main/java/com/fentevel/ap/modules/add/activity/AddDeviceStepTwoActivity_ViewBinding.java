/*
 * Binds AddDeviceStepTwoActivity's toolbar, title, SSID text, password field and next button to
 * views under a root view, which by default is the window's decor view. It attaches three
 * handlers: debounced clicks on btn_next go to ClickToNext, checked changes on cb_show_pwd go to
 * showPwdCheckedChanged, and debounced clicks on btn_arraw go to ClickToWifiList. The three views
 * with handlers are kept in fields so that unbind can detach every listener and clear every field
 * once.
 */
package com.fentevel.ap.modules.add.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class AddDeviceStepTwoActivity_ViewBinding implements Unbinder {
    private AddDeviceStepTwoActivity target;

    /**
     * Holds the btn_next view so its click listener can be removed in unbind.
     */
    private View view7f090063;
    /**
     * Holds the cb_show_pwd view so its checked-change listener can be removed in unbind.
     */
    private View view7f090078;
    /**
     * Holds the btn_arraw view so its click listener can be removed in unbind.
     */
    private View view7f090052;

    public AddDeviceStepTwoActivity_ViewBinding(AddDeviceStepTwoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AddDeviceStepTwoActivity_ViewBinding(final AddDeviceStepTwoActivity target,
                                                View source) {
        this.target = target;

        View view;
        target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'tvTitle'", TextView.class);
        target.tvWifiSsid = Utils.findRequiredViewAsType(source, R.id.tv_wifi_ssid, "field 'tvWifiSsid'", TextView.class);
        target.etWifiPwd = Utils.findRequiredViewAsType(source, R.id.et_wifi_pwd, "field 'etWifiPwd'", EditText.class);
        // The same btn_next view serves as both the btnNext field and the click target. It is
        // looked up once and then cast to Button, and the cast fails if the view is not a Button.
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'ClickToNext'");
        target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
        view7f090063 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ClickToNext();
            }
        });
        // Only the new checked state is forwarded, and this listener is not debounced, so every
        // toggle reaches showPwdCheckedChanged.
        view = Utils.findRequiredView(source, R.id.cb_show_pwd, "method 'showPwdCheckedChanged'");
        view7f090078 = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.showPwdCheckedChanged(p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_arraw, "method 'ClickToWifiList'");
        view7f090052 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ClickToWifiList();
            }
        });
    }

    @Override
    public void unbind() {
        AddDeviceStepTwoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topToolbar = null;
        target.tvTitle = null;
        target.tvWifiSsid = null;
        target.etWifiPwd = null;
        target.btnNext = null;

        view7f090063.setOnClickListener(null);
        view7f090063 = null;
        ((CompoundButton) view7f090078).setOnCheckedChangeListener(null);
        view7f090078 = null;
        view7f090052.setOnClickListener(null);
        view7f090052 = null;
    }
}
