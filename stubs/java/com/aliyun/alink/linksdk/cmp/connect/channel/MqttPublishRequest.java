/*
 * Stand-in for Aliyun LinkKit (the MQTT link to the gateways): an MQTT publish request. Written from the callers in
 * this project.
 */
package com.aliyun.alink.linksdk.cmp.connect.channel;

import com.aliyun.alink.linksdk.cmp.core.base.ARequest;

public class MqttPublishRequest extends ARequest {
    public boolean isRPC;
    public int qos;
    public String topic;
    public Object payloadObj;
}
