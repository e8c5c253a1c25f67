/*
 * Stand-in for Aliyun LinkKit (the MQTT link to the gateways): a pushed (downlink) message. Written from the callers in
 * this project.
 */
package com.aliyun.alink.linksdk.cmp.core.base;

public class AMessage {

    /**
     * The payload bytes.
     */
    private final Object data;

    public AMessage(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
