/*
 * Stand-in for the device maker's kit (com.fentevel.apkit): a device found by a BLE scan.
 * Written from the callers in this project.
 */
package com.fentevel.apkit.ble.data;

public class BleDevice {

    private final String mac;
    private final String name;

    public BleDevice(String mac, String name) {
        this.mac = mac;
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    /**
     * The advertised name, or null when the device advertises none.
     */
    public String getName() {
        return name;
    }
}
