/*
 * Bind contract: the presenter binds by mac and pk and sends SSID and password; the view offers
 * startDownTime and stopDownTime.
 */
package com.fentevel.ap.modules.add.contract;

public interface BindDeviceActivityContract {
    interface Presenter {
        void bindDevice(String mac, String pk);

        void setDeviceNetwork(String ssid, String pwd);
    }

    interface View {
        void startDownTime();

        void stopDownTime();
    }
}
