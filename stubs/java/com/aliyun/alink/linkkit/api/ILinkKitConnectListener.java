/*
 * Stand-in for Aliyun LinkKit (the MQTT link to the gateways): the listener of LinkKit.init. Written from the callers in
 * this project.
 */
package com.aliyun.alink.linkkit.api;

import com.aliyun.alink.linksdk.tools.AError;

public interface ILinkKitConnectListener {
    void onError(AError error);

    /**
     * data is never null.
     */
    void onInitDone(Object data);
}
