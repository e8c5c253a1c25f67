/*
 * Stand-in for Aliyun LinkKit (the MQTT link to the gateways): an SDK error. Written from the callers in
 * this project.
 */
package com.aliyun.alink.linksdk.tools;

public class AError {

    private final int code;
    private final String msg;

    public AError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "AError{code=" + code + ", msg=" + msg + "}";
    }
}
