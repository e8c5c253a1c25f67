/*
 * Failure screen for binding. It reads the SSID from the static BindDeviceActivity.lastExtras
 * rather than from its own intent. retry() starts a fresh BindDeviceActivity with those same
 * extras and closes this screen.
 */
package com.fentevel.ap.modules.add.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.fentevel.ap.R;
import com.fentevel.ap.base.activity.AbsBaseActivity;
import com.fentevel.ap.modules.add.contract.BindDeviceFailActivityContract;
import com.fentevel.ap.modules.add.presenter.BindDeviceFailActivityPresenter;

/**
 * Shows the SSID the failed bind used (BindDeviceActivity.lastExtras); retry() binds again with
 * the same values.
 */
public class BindDeviceFailActivity extends AbsBaseActivity<BindDeviceFailActivityPresenter> implements BindDeviceFailActivityContract.View {
    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView tvTitle;
    @BindView(R.id.tv_fail_ssid)
    TextView tvFailSSid;

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(topToolbar);
        tvTitle.setText(getString(R.string.text_find_dev));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Requires a BindDeviceActivity to have been created earlier in this process, since that
        // is where lastExtras is set.
        tvFailSSid.setText(BindDeviceActivity.lastExtras.getString("ssid"));
    }

    void retry() {
        Intent intent = new Intent(this, BindDeviceActivity.class);
        // Copies the whole bundle, so ssid, pwd and the ble flag all carry over unchanged.
        intent.putExtras(BindDeviceActivity.lastExtras);
        startActivity(intent);
        // Finished so the new bind screen replaces this one and back does not return here.
        finish();
    }

    @Override
    protected BindDeviceFailActivityPresenter createPresenter() {
        return new BindDeviceFailActivityPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_device_fail;
    }
}
