/*
 * Shown after the automatic hotspot join fails. Its only action sends the user to the manual-join
 * screen and forwards the ssid, pwd and ble extras this screen was started with.
 */
package com.fentevel.ap.modules.add.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.fentevel.ap.R;
import com.fentevel.ap.base.activity.AbsBaseActivity;
import com.fentevel.ap.modules.add.contract.ConnectDeviceFailActivityContract;
import com.fentevel.ap.modules.add.presenter.ConnectDeviceFailActivityPresenter;

/**
 * Shown when the gateway's hotspot could not be joined. btn_next (not in the generated binding)
 * leads to HandChangeHotActivity to join it by hand; the extras go along.
 */
public class ConnectDeviceFailActivity extends AbsBaseActivity<ConnectDeviceFailActivityPresenter> implements ConnectDeviceFailActivityContract.View {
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
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The button is looked up by id and its listener is set once in onCreate, after
        // super.onCreate has set up the layout.
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConnectDeviceFailActivity.this, HandChangeHotActivity.class);
                // putExtras(Intent) copies all of this intent's extras, so HandChangeHotActivity
                // can later copy the password and pass it on to binding.
                intent.putExtras(getIntent());
                startActivity(intent);
                // Finishing keeps the back button from returning to this failure screen.
                finish();
            }
        });
    }

    @Override
    protected ConnectDeviceFailActivityPresenter createPresenter() {
        return new ConnectDeviceFailActivityPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_connect_device_fail;
    }
}
