/*
 * Stand-in for Aliyun LinkKit (the MQTT link to the gateways): the link's connection states. Written from the callers in
 * this project.
 */
package com.aliyun.alink.linksdk.cmp.core.base;

public enum ConnectState {
    DISCONNECTED,
    CONNECTFAIL
}
