/*
 * Wraps a JSONObject of gateway properties, stored by reference.
 */
package com.fentevel.ap.common.event;

import org.json.JSONObject;

/**
 * 网关属性更新，data 为属性集合（如 "7"）
 */
public class GatewayUpdateEvent {

    public JSONObject data;

    public GatewayUpdateEvent(JSONObject data) {
        this.data = data;
    }
}
