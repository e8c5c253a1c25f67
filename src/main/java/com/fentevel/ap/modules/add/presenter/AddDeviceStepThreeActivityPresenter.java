/*
 * Looks through the cached Wi-Fi scan results for the first SSID starting with "G-", adds it as an
 * open network and enables it. Whether enabling succeeded picks the next screen. In both cases the
 * extras are forwarded and step three finishes.
 */
package com.fentevel.ap.modules.add.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.fentevel.ap.base.presenter.BaseActivityPresenter;
import com.fentevel.ap.modules.add.activity.AddDeviceStepThreeActivity;
import com.fentevel.ap.modules.add.activity.BindDeviceActivity;
import com.fentevel.ap.modules.add.activity.ConnectDeviceFailActivity;
import com.fentevel.ap.modules.add.contract.AddDeviceStepThreeActivityContract;

/**
 * Step three presenter: joins the first cached "G-" hotspot (open network) and goes on to
 * BindDeviceActivity, or to ConnectDeviceFailActivity when there is none or joining fails. The
 * SSID/password extras go along.
 */
public class AddDeviceStepThreeActivityPresenter extends BaseActivityPresenter<AddDeviceStepThreeActivity> implements AddDeviceStepThreeActivityContract.Presenter {

    public AddDeviceStepThreeActivityPresenter(AddDeviceStepThreeActivity view) {
        super(view);
    }

    @Override
    public void connectDeviceHot() {
        WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean connected = false;
        // Uses the results of the last system scan; this method does not start a new one.
        for (ScanResult result : wifiManager.getScanResults()) {
            if (result.SSID.startsWith("G-")) {
                WifiConfiguration config = new WifiConfiguration();
                // WifiConfiguration expects the SSID wrapped in double quotes.
                config.SSID = "\"" + result.SSID + "\"";
                // KeyMgmt.NONE sets this up as an open network with no password.
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                // addNetwork returns a network id, or -1 on failure; passing true to enableNetwork
                // disables the other networks so the phone tries to join this one.
                connected = wifiManager.enableNetwork(wifiManager.addNetwork(config), true);
                // Only the first match is tried, even if several "G-" hotspots are listed.
                break;
            }
        }
        // connected stays false when no SSID matched, which leads to the failure screen.
        Intent intent = new Intent(getContext(), connected ? BindDeviceActivity.class : ConnectDeviceFailActivity.class);
        intent.putExtras(getView().getIntent());
        getContext().startActivity(intent);
        // Finished so back from the next screen skips step three.
        finish();
    }
}
