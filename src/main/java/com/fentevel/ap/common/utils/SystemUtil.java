package com.fentevel.ap.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device information sent to the cloud.
 */
public class SystemUtil {

    private static final String KEY_APP_ID = "PREF_KEY_APP_ID";

    /**
     * An id for this installation: made once, then kept in the settings.
     */
    public static String getAppId(Context context) {
        String appId = SharedPreferencesUtil.queryValue(KEY_APP_ID);
        if (TextUtils.isEmpty(appId)) {
            appId = UUID.randomUUID().toString().replace("-", "");
            SharedPreferencesUtil.keepShared(KEY_APP_ID, appId);
        }
        return appId;
    }
}
