package com.fentevel.ap.modules.control.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fentevel.ap.R;
import com.fentevel.ap.base.activity.AbsBaseActivity;
import com.fentevel.ap.base.presenter.BaseActivityPresenter;
import com.fentevel.ap.common.entity.FentevelDevice;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.modules.add.activity.AddDeviceStepTwoActivity;

/**
 * 网络设置: shows the current gateway's name and online state and the phone's current Wi-Fi. The
 * button provisions the gateway's network again through the add flow, from its Wi-Fi step.
 */
public class NetSettingActivity extends AbsBaseActivity {

    TextView tvName;
    TextView tvOnline;
    TextView tvWifi;

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_net_setting;
    }

    @Override
    protected BaseActivityPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar topToolbar = findViewById(R.id.top_toolbar);
        setSupportActionBar(topToolbar);
        ((TextView) findViewById(R.id.top_title)).setText(getString(R.string.control_net_setting));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvName = findViewById(R.id.tv_name);
        tvOnline = findViewById(R.id.tv_online);
        tvWifi = findViewById(R.id.tv_wifi_ssid);
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gateway's mac tells the flow to keep its place in the home; once it is
                // bound, the user is back on the gateway's settings.
                Intent intent = new Intent(NetSettingActivity.this, AddDeviceStepTwoActivity.class);
                intent.putExtra("mac", DevicesManager.getInstance().getCurFentevelDevice().gatewayDeviceMac);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Read again on every resume, e.g. after the user switched Wi-Fi in the system settings.
     */
    @Override
    protected void onResume() {
        super.onResume();
        FentevelDevice gwDevice = DevicesManager.getInstance().getCurFentevelDevice();
        if (gwDevice != null) {
            tvName.setText(getString(R.string.control_net_gateway, gwDevice.name));
            tvOnline.setText(getString(gwDevice.onlineStatus ? R.string.control_net_online : R.string.control_net_offline));
        }
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The system quotes the SSID; "<unknown ssid>" means no Wi-Fi connection.
        String ssid = wifiManager.getConnectionInfo().getSSID().replace("\"", "");
        tvWifi.setText(WifiManager.UNKNOWN_SSID.equals(ssid) ? getString(R.string.control_net_no_wifi) : getString(R.string.control_net_wifi, ssid));
    }
}
