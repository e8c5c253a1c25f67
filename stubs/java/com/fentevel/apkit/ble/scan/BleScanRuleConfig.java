/*
 * Stand-in for the device maker's kit (com.fentevel.apkit): the BLE scan rule. Written from the
 * callers in this project.
 */
package com.fentevel.apkit.ble.scan;

public class BleScanRuleConfig {

    private long scanTimeOut = 10000;
    private boolean fuzzy;
    private String[] deviceNames;

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public boolean isFuzzy() {
        return fuzzy;
    }

    public String[] getDeviceNames() {
        return deviceNames;
    }

    public static class Builder {

        private final BleScanRuleConfig config = new BleScanRuleConfig();

        /**
         * Kept for the callers; this stand-in only scans and never connects.
         */
        public Builder setAutoConnect(boolean autoConnect) {
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            config.scanTimeOut = timeOut;
            return this;
        }

        /**
         * Only devices advertising one of these names are reported. fuzzy: the advertised name
         * only has to contain one of them.
         */
        public Builder setDeviceName(boolean fuzzy, String... names) {
            config.fuzzy = fuzzy;
            config.deviceNames = names;
            return this;
        }

        public BleScanRuleConfig build() {
            return config;
        }
    }
}
