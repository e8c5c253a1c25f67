/*
 * Holds a description string and its normal image string.
 */
package com.fentevel.ap.common.entity;

public class ConfigInfo {

    public String describe;
    public String imgNormal;
}
