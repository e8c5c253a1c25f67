/*
 * Stand-in for Aliyun LinkKit (the MQTT link to the gateways): the listener of a subscribe. Written from the callers in
 * this project.
 */
package com.aliyun.alink.linksdk.cmp.core.listener;

import com.aliyun.alink.linksdk.tools.AError;

public interface IConnectSubscribeListener {
    void onSuccess();

    void onFailure(AError error);
}
