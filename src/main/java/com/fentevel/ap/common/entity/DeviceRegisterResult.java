/*
 * Reply whose Info holds the same five values that InitManager.init takes: productKey, deviceName,
 * deviceSecret, product secret and endpoint.
 */
package com.fentevel.ap.common.entity;

/**
 * 设备三元组注册结果（字段名即 JSON 键，prodcutSecret 为服务端拼写）
 */
public class DeviceRegisterResult {

    public int code;
    public String tip;
    public Info info;

    public static class Info {
        public String productKey;
        public String deviceName;
        public String deviceSecret;
        public String prodcutSecret;
        public String endpoint;
    }
}
