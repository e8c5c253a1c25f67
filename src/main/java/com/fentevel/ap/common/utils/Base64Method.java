package com.fentevel.ap.common.utils;

import android.util.Base64;

/**
 * Base64 text of the encrypted API data.
 */
public class Base64Method {

    /**
     * Standard Base64 on one line.
     */
    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
