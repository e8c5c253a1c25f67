/*
 * Stand-in for Aliyun LinkKit (the MQTT link to the gateways): what LinkKit.init connects with. Written from the callers in
 * this project.
 */
package com.aliyun.alink.linkkit.api;

/**
 * The device triple, product secret and MQTT host (endpoint) of the account's link.
 */
public class LinkKitInitParams {
    public String productKey;
    public String deviceName;
    public String deviceSecret;
    public String productSecret;
    public String endpoint;
}
