/*
 * Stand-in for the device maker's kit (com.fentevel.apkit): its debug logger. Written from the
 * callers in this project; it logs through android.util.Log.
 */
package com.fentevel.apkit.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "apkit";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
