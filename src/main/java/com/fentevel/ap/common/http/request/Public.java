package com.fentevel.ap.common.http.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Shared helpers of the request code.
 */
public class Public {

    /**
     * A Gson that reads and writes dates as "yyyy-MM-dd HH:mm:ss".
     */
    public static Gson getGsonDateTime() {
        return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    }
}
