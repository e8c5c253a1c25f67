package com.fentevel.ap.modules.add.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.fentevel.ap.R;
import com.fentevel.ap.base.presenter.BaseActivityPresenter;
import com.fentevel.ap.modules.add.activity.AddDeviceStepThreeActivity;
import com.fentevel.ap.modules.add.activity.AddDeviceStepTwoActivity;
import com.fentevel.ap.modules.add.activity.BindDeviceActivity;
import com.fentevel.ap.modules.add.contract.AddDeviceStepTwoActivityContract;

/**
 * Step two presenter: shows the phone's current SSID and passes SSID and password on, to step
 * three (device hotspot) or, when the "ble" extra is set, straight to BindDeviceActivity.
 */
public class AddDeviceStepTwoActivityPresenter extends BaseActivityPresenter<AddDeviceStepTwoActivity> implements AddDeviceStepTwoActivityContract.Presenter {

    public AddDeviceStepTwoActivityPresenter(AddDeviceStepTwoActivity view) {
        super(view);
    }

    @Override
    public void getCurWifiSsid() {
        WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The system quotes the SSID; "<unknown ssid>" means no Wi-Fi connection.
        String ssid = wifiManager.getConnectionInfo().getSSID().replace("\"", "");
        getView().showCurrentSSID(WifiManager.UNKNOWN_SSID.equals(ssid) ? "" : ssid);
    }

    @Override
    public void next() {
        String ssid = getView().getWifiName();
        if (TextUtils.isEmpty(ssid)) {
            getView().showToast(getContext().getString(R.string.add_wifi_not_connected));
            return;
        }
        boolean ble = getView().getIntent().getBooleanExtra("ble", false);
        Intent intent = new Intent(getContext(), ble ? BindDeviceActivity.class : AddDeviceStepThreeActivity.class);
        intent.putExtras(getView().getIntent());
        intent.putExtra("ssid", ssid);
        intent.putExtra("pwd", getView().getWifiPassword());
        getContext().startActivity(intent);
        finish();
    }
}
