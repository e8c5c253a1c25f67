/*
 * Stand-in for the device maker's kit (com.fentevel.apkit): its agent, which holds the app
 * context and provisions a new gateway's Wi-Fi over BLE or the gateway's hotspot. Written from
 * the callers in this project. There is no gateway here: provisioning is a plain stand-in that
 * reports the device below back on the main thread.
 */
package com.fentevel.apkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fentevel.apkit.entity.SetDeviceNetworkResultEntity;

public class FentevelAgent {

    /**
     * Product key the provisioned gateway reports.
     */
    public static final String PRODUCT_KEY = "h5nh7dc0Jdu";

    /**
     * The app context, set by init.
     */
    public static Context mContext;

    /**
     * MAC the stand-in gateway reports after provisioning. Tests may change it.
     */
    public static String deviceMac = "A4C1380B5E21";

    /**
     * When true, provisioning fails (onConnectFail). Tests may set it.
     */
    public static boolean failProvisioning = false;

    private static final FentevelAgent instance = new FentevelAgent();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static FentevelAgent getInstance() {
        return instance;
    }

    /**
     * To be called once from Application.onCreate, before HttpManage is first used.
     */
    public static void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Provisioning over the gateway's own Wi-Fi hotspot.
     */
    public void setDeviceNetwork(String ssid, String passwd, String url, SetDeviceNetworkListener listener) {
        provision(ssid, listener);
    }

    /**
     * Provisioning over BLE.
     */
    public void bleSetDeviceNetwork(String ssid, String passwd, String url, SetDeviceNetworkListener listener) {
        provision(ssid, listener);
    }

    private void provision(String ssid, SetDeviceNetworkListener listener) {
        final String mac = deviceMac;
        final boolean fail = failProvisioning;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(ssid)) {
                    listener.onConnectFail("ssid is empty");
                } else if (fail) {
                    listener.onConnectFail("device did not answer");
                } else {
                    listener.onConnectSuccess(new SetDeviceNetworkResultEntity(mac, PRODUCT_KEY));
                }
            }
        });
    }

    public interface SetDeviceNetworkListener {
        void onConnectSuccess(SetDeviceNetworkResultEntity entity);

        void onConnectFail(String msg);
    }
}
