/*
 * Shows toasts through one shared instance. The short variants use the application context from
 * FentevelApp; the long variant uses whatever context the caller passes in.
 */
package com.fentevel.ap.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentevel.ap.modules.FentevelApp;

/**
 * Toasts shown with the application context. Empty texts are not shown.
 */
public class ToastUtil {

    /**
     * Created lazily on the first getInstance call; it holds no state of its own.
     */
    private static ToastUtil instance;

    public static ToastUtil getInstance() {
        if (instance == null) {
            instance = new ToastUtil();
        }
        return instance;
    }

    public void shortToast(int resId) {
        Toast.makeText(FentevelApp.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public void shortToast(String msg) {
        // Null or empty text returns without showing anything; the resource-id variant has no such
        // check.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(FentevelApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public void longToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
