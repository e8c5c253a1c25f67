/*
 * Stand-in for the device maker's kit (com.fentevel.apkit): its BLE scanner. Written from the
 * callers in this project. It scans through Android's own BluetoothLeScanner and reports on the
 * main thread.
 */
package com.fentevel.apkit.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.fentevel.apkit.ble.callback.BleScanCallback;
import com.fentevel.apkit.ble.data.BleDevice;
import com.fentevel.apkit.ble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.List;

public class BleManager {

    private static final BleManager instance = new BleManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();

    private BluetoothLeScanner scanner;
    private ScanCallback scanCallback;
    private BleScanCallback bleScanCallback;
    private final List<BleDevice> found = new ArrayList<>();

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            cancelScan();
        }
    };

    public static BleManager getInstance() {
        return instance;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    /**
     * Reports onScanStarted(false) when there is no Bluetooth adapter or LE scanner, or Bluetooth
     * is off. Otherwise each new matching device goes to onLeScan then onScanning, and
     * onScanFinished follows the rule's timeout.
     */
    public void scan(final BleScanCallback callback) {
        cancelScan();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        final BluetoothLeScanner leScanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (leScanner == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onScanStarted(false);
                }
            });
            return;
        }
        scanner = leScanner;
        bleScanCallback = callback;
        found.clear();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                final ScanCallback self = this;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(self, result);
                    }
                });
            }
        };
        scanner.startScan(scanCallback);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onScanStarted(true);
            }
        });
        if (scanRule.getScanTimeOut() > 0) {
            handler.postDelayed(timeout, scanRule.getScanTimeOut());
        }
    }

    /**
     * Stops the running scan, if any, and reports onScanFinished with what it found.
     */
    public void cancelScan() {
        handler.removeCallbacks(timeout);
        if (scanCallback == null) {
            return;
        }
        scanner.stopScan(scanCallback);
        final BleScanCallback callback = bleScanCallback;
        final List<BleDevice> result = new ArrayList<>(found);
        scanner = null;
        scanCallback = null;
        bleScanCallback = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onScanFinished(result);
            }
        });
    }

    private void onResult(ScanCallback from, ScanResult result) {
        // results still queued from a scan that has since ended are dropped
        if (from != scanCallback || result.getDevice() == null) {
            return;
        }
        String mac = result.getDevice().getAddress();
        String name = advertisedName(result);
        if (!matchesRule(name)) {
            return;
        }
        for (BleDevice device : found) {
            if (device.getMac().equals(mac)) {
                return;
            }
        }
        BleDevice device = new BleDevice(mac, name);
        found.add(device);
        bleScanCallback.onLeScan(device);
        bleScanCallback.onScanning(device);
    }

    /**
     * The name in the advertisement, else the one the system knows for the device.
     */
    private static String advertisedName(ScanResult result) {
        if (result.getScanRecord() != null && result.getScanRecord().getDeviceName() != null) {
            return result.getScanRecord().getDeviceName();
        }
        try {
            return result.getDevice().getName();
        } catch (SecurityException e) {
            // no BLUETOOTH_CONNECT permission: the name stays unknown
            return null;
        }
    }

    private boolean matchesRule(String name) {
        String[] names = scanRule.getDeviceNames();
        if (names == null || names.length == 0) {
            return true;
        }
        if (name == null) {
            return false;
        }
        for (String wanted : names) {
            if (scanRule.isFuzzy() ? name.contains(wanted) : name.equals(wanted)) {
                return true;
            }
        }
        return false;
    }
}
