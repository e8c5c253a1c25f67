package com.fentevel.ap.common.manager;

import android.content.Context;

import com.aliyun.alink.linkkit.api.LinkKit;
import com.aliyun.alink.linkkit.api.LinkKitInitParams;

/**
 * Opens the LinkKit (MQTT) link with the account's device credentials.
 */
public class InitManager {

    /**
     * The callback gets LinkKit's onInitDone or onError unchanged.
     */
    public static void init(Context context, String productKey, String deviceName, String deviceSecret,
                            String productSecret, String endpoint, LinkKitInitCallback callback) {
        LinkKitInitParams params = new LinkKitInitParams();
        params.productKey = productKey;
        params.deviceName = deviceName;
        params.deviceSecret = deviceSecret;
        params.productSecret = productSecret;
        params.endpoint = endpoint;
        LinkKit.getInstance().init(context, params, callback);
    }
}
