/*
 * Generic reply: status code, tip text and a typed info payload.
 */
package com.fentevel.ap.common.entity;

/**
 * 云端通用返回：code 0 成功，1010 登录失效
 */
public class BaseResult<T> {

    public int code;
    public String tip;
    public T info;
}
