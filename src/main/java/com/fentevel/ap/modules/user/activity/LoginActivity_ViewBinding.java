/*
 * Connects LoginActivity's fields to views found by id and routes clicks on the login, register
 * and forgot-password views to target.onClick. The constructor does all the binding, and unbind
 * reverses it and can succeed only once.
 */
package com.fentevel.ap.modules.user.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    private View view7f09005e;
    private View view7f09006a;
    private View view7f09021c;

    public LoginActivity_ViewBinding(LoginActivity target) {
        // With no source view given, the window's decor view is used as the search root. The
        // layout must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent, and the description string names the
        // field and method in that error.
        view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
        target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", TextView.class);
        // The view is also kept in view7f09005e so that unbind can clear its listener later.
        view7f09005e = view;
        // The debouncing listener drops a repeat click that arrives before the previous one has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", EditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPassword'", EditText.class);
        target.cbShowPwd = Utils.findRequiredViewAsType(source, R.id.cb_show_pwd, "field 'cbShowPwd'", CheckBox.class);
        // The register and forgot-password views are bound only for clicks and get no field on the
        // target.
        view = Utils.findRequiredView(source, R.id.btn_register, "method 'onClick'");
        view7f09006a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {//注册按钮
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_forget_pwd, "method 'onClick'");
        view7f09021c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {//忘记密码
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A second call throws, because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnLogin = null;
        target.etUsername = null;
        target.etPassword = null;
        target.cbShowPwd = null;

        // The listeners are removed before the references are dropped, so these views stop calling
        // into the released activity.
        view7f09005e.setOnClickListener(null);
        view7f09005e = null;
        view7f09006a.setOnClickListener(null);
        view7f09006a = null;
        view7f09021c.setOnClickListener(null);
        view7f09021c = null;
    }
}
