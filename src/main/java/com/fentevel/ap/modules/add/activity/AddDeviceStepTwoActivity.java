/*
 * Step-two screen for the presenter. It exposes the SSID label and the password field through
 * getWifiName and getWifiPassword, and the presenter fills the label via showCurrentSSID.
 * ClickToWifiList leaves for the system Wi-Fi settings, and because the SSID is read in onResume,
 * the label updates when the user comes back. showPwdCheckedChanged only toggles whether the
 * password is masked.
 */
package com.fentevel.ap.modules.add.activity;

import android.content.Intent;
import android.provider.Settings;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.fentevel.ap.R;
import com.fentevel.ap.base.activity.AbsBaseActivity;
import com.fentevel.ap.modules.add.contract.AddDeviceStepTwoActivityContract;
import com.fentevel.ap.modules.add.presenter.AddDeviceStepTwoActivityPresenter;

/**
 * Second step of adding a device: shows the phone's current Wi-Fi and takes the router password.
 * The SSID is read again on every resume, e.g. after a visit to the system Wi-Fi list.
 */
public class AddDeviceStepTwoActivity extends AbsBaseActivity<AddDeviceStepTwoActivityPresenter> implements AddDeviceStepTwoActivityContract.View {
    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView tvTitle;
    @BindView(R.id.tv_wifi_ssid)
    TextView tvWifiSsid;
    @BindView(R.id.et_wifi_pwd)
    EditText etWifiPwd;
    @BindView(R.id.btn_next)
    Button btnNext;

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
        // onResume also runs after onCreate, so the label is filled on first display as well.
        presenter.getCurWifiSsid();
    }

    @Override
    protected AddDeviceStepTwoActivityPresenter createPresenter() {
        return new AddDeviceStepTwoActivityPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_device_step_two;
    }

    void ClickToNext() {
        // The presenter reads the label and password back from this view; an empty label stops
        // with a toast and nothing opens.
        presenter.next();
    }

    void showPwdCheckedChanged(boolean checked) {
        // Checked shows the password as plain text; unchecked masks it again.
        etWifiPwd.setTransformationMethod(checked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
    }

    void ClickToWifiList() {
        // Leaves the app for the system Wi-Fi list; onResume picks up any newly joined network on
        // return.
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    @Override
    public String getWifiName() {
        // Returns the text on screen, not a fresh system read; this is "" when not on Wi-Fi,
        // because the presenter shows "" for the unknown SSID.
        return tvWifiSsid.getText().toString();
    }

    @Override
    public String getWifiPassword() {
        // Sent on as the "pwd" extra and may be empty, for example for an open router.
        return etWifiPwd.getText().toString();
    }

    @Override
    public void showCurrentSSID(String ssid) {
        tvWifiSsid.setText(ssid);
    }
}
