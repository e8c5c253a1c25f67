/*
 * Stand-in for Aliyun LinkKit (the MQTT link to the gateways): the answer to a request. Written from the callers in
 * this project.
 */
package com.aliyun.alink.linksdk.cmp.core.base;

public class AResponse {
}
