/*
 * Stand-in for the device maker's kit (com.fentevel.apkit): what provisioning reports about the
 * provisioned device. Written from the callers in this project.
 */
package com.fentevel.apkit.entity;

public class SetDeviceNetworkResultEntity {

    private final String mac;
    private final String pk;

    public SetDeviceNetworkResultEntity(String mac, String pk) {
        this.mac = mac;
        this.pk = pk;
    }

    public String getMAC() {
        return mac;
    }

    public String getPK() {
        return pk;
    }
}
