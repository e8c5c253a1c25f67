/*
 * Holds the small image string of a device info reply.
 */
package com.fentevel.ap.common.entity;

public class DevInfoResult {

    public String imgSmall;
}
