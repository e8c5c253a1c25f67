/*
 * Stand-in for the device maker's kit (com.fentevel.apkit): the cloud's list response, filled by
 * Gson. Written from the callers in this project.
 */
package com.fentevel.apkit.entity;

public class BaseRestfulListResult<T> {

    private int code;
    private T info;

    public int getCode() {
        return code;
    }

    public T getInfo() {
        return info;
    }
}
