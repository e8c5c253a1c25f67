/*
 * Stand-in for the device maker's kit (com.fentevel.apkit): the cloud's second list response
 * type (same shape as BaseRestfulListResult), filled by Gson. Written from the callers in this
 * project.
 */
package com.fentevel.apkit.entity;

public class BaseRestfulListResult2<T> {

    private int code;
    private T info;

    public int getCode() {
        return code;
    }

    public T getInfo() {
        return info;
    }
}
