package com.fentevel.ap.common.event;

public class DelDeviceSuccess {

    /**
     * gatewayDeviceId of the deleted gateway
     */
    public long deviceId;

    public DelDeviceSuccess(long deviceId) {
        this.deviceId = deviceId;
    }
}
