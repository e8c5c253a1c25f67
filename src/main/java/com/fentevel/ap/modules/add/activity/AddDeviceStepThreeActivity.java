/*
 * Sets up the toolbar with the find-device title and an up button, then hands control to the
 * presenter. The presenter starts the next screen and finishes this one, so this step stays on
 * screen only briefly.
 */
package com.fentevel.ap.modules.add.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.fentevel.ap.R;
import com.fentevel.ap.base.activity.AbsBaseActivity;
import com.fentevel.ap.modules.add.contract.AddDeviceStepThreeActivityContract;
import com.fentevel.ap.modules.add.presenter.AddDeviceStepThreeActivityPresenter;

/**
 * Third step (hotspot path): joins the gateway's "G-" hotspot as soon as it opens; the presenter
 * moves on to binding or to the connect-failure screen.
 */
public class AddDeviceStepThreeActivity extends AbsBaseActivity<AddDeviceStepThreeActivityPresenter> implements AddDeviceStepThreeActivityContract.View {
    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView tvTitle;

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(topToolbar);
        tvTitle.setText(getString(R.string.text_find_dev));
        // getSupportActionBar returns the toolbar only because setSupportActionBar has just run.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Called once, after the view is ready; the presenter forwards this screen's extras, so
        // the step-one extras such as "ble" carry on.
        presenter.connectDeviceHot();
    }

    @Override
    protected AddDeviceStepThreeActivityPresenter createPresenter() {
        return new AddDeviceStepThreeActivityPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_device_step_three;
    }
}
