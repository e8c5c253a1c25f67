/*
 * Step-two contract: the presenter advances or fetches the current SSID; the view supplies Wi-Fi
 * name and password and shows the SSID.
 */
package com.fentevel.ap.modules.add.contract;

public interface AddDeviceStepTwoActivityContract {
    interface Presenter {
        void next();

        void getCurWifiSsid();

    }

    interface View {
        String getWifiName();

        String getWifiPassword();

        void showCurrentSSID(String ssid);
    }
}
