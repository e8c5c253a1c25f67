/*
 * Stand-in for the device maker's kit (com.fentevel.apkit): the BLE scan callback. Written from
 * the callers in this project. BleManager calls every method on the main thread.
 */
package com.fentevel.apkit.ble.callback;

import com.fentevel.apkit.ble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    /**
     * false when the scan could not start (no adapter or scanner, or Bluetooth off).
     */
    public abstract void onScanStarted(boolean success);

    /**
     * A new device matching the scan rule.
     */
    public void onLeScan(BleDevice bleDevice) {
    }

    /**
     * The same device as onLeScan, reported right after it.
     */
    public abstract void onScanning(BleDevice bleDevice);

    /**
     * Every device found, when the scan times out or is cancelled.
     */
    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
