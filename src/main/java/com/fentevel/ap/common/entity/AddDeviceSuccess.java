/*
 * Holds the numeric id of a newly added device.
 */
package com.fentevel.ap.common.entity;

public class AddDeviceSuccess {

    public long deviceId;
}
