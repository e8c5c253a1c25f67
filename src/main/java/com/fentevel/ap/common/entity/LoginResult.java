/*
 * Login reply carrying the session token and merchant id.
 */
package com.fentevel.ap.common.entity;

public class LoginResult {

    public int code;
    public String tip;
    public Info info;

    public static class Info {
        public String fentevel_token;
        public String merchantId;
    }
}
