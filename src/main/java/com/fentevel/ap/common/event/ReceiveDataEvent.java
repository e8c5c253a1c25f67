/*
 * Wraps one raw JSON message string exactly as received.
 */
package com.fentevel.ap.common.event;

/**
 * 网关下行消息（原始 JSON）
 */
public class ReceiveDataEvent {

    public String data;

    public ReceiveDataEvent(String data) {
        this.data = data;
    }
}
