/*
 * Manual hotspot join. On each resume the current Wi-Fi SSID is read and its quotes removed; if it
 * starts with "G-", the extras go to BindDeviceActivity and this screen finishes. copy() puts the
 * step-two router password on the clipboard.
 */
package com.fentevel.ap.modules.add.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.fentevel.ap.R;
import com.fentevel.ap.base.activity.AbsBaseActivity;
import com.fentevel.ap.modules.add.contract.HandChangeHotActivityContract;
import com.fentevel.ap.modules.add.presenter.HandChangeHotActivityPresenter;

/**
 * The user joins the gateway's "G-" hotspot in the system settings by hand. Once the phone is on
 * it (checked on every resume), binding starts with the same extras.
 */
public class HandChangeHotActivity extends AbsBaseActivity<HandChangeHotActivityPresenter> implements HandChangeHotActivityContract.View {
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The system returns the SSID in quotes, so "\"G-AB\"" becomes G-AB and matches; any other
        // network leaves the user on this screen.
        if (wifiManager.getConnectionInfo().getSSID().replace("\"", "").startsWith("G-")) {
            Intent intent = new Intent(this, BindDeviceActivity.class);
            // These are the same extras this screen received, so binding uses the ssid and pwd
            // from step two.
            intent.putExtras(getIntent());
            startActivity(intent);
            // Finished so back from the bind screen skips this step.
            finish();
        }
    }

    @Override
    protected HandChangeHotActivityPresenter createPresenter() {
        return new HandChangeHotActivityPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hand_change_hot;
    }

    /**
     * Copies the router password typed in step two.
     */
    void copy() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // "pwd" is only the clip's label; the clip's text is the step-two "pwd" extra.
        clipboard.setPrimaryClip(ClipData.newPlainText("pwd", getIntent().getStringExtra("pwd")));
        showToast(getString(R.string.add_copied));
    }
}
