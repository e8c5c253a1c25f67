/*
 * Binds the toolbar and title fields of AddDeviceStepThreeActivity to views under a root view,
 * which by default is the window's decor view. No listeners are attached. unbind clears both
 * fields, and it works only once.
 */
package com.fentevel.ap.modules.add.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentevel.ap.R;

public class AddDeviceStepThreeActivity_ViewBinding implements Unbinder {
    private AddDeviceStepThreeActivity target;

    public AddDeviceStepThreeActivity_ViewBinding(AddDeviceStepThreeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AddDeviceStepThreeActivity_ViewBinding(AddDeviceStepThreeActivity target, View source) {
        this.target = target;

        target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        AddDeviceStepThreeActivity target = this.target;
        // A second unbind throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topToolbar = null;
        target.tvTitle = null;
    }
}
