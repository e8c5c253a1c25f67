/*
 * Stand-in for Aliyun LinkKit (the MQTT link to the gateways): an MQTT subscribe request. Written from the callers in
 * this project.
 */
package com.aliyun.alink.linksdk.cmp.connect.channel;

import com.aliyun.alink.linksdk.cmp.core.base.ARequest;

public class MqttSubscribeRequest extends ARequest {
    public boolean isSubscribe;
    public String topic;
}
