/*
 * Pairs a scanned sub-device's subPid with its mac.
 */
package com.fentevel.ap.common.entity;

/**
 * 扫描到的待添加子设备
 */
public class ScanSubDev {

    public String subPid;
    public String mac;

    public ScanSubDev(String subPid, String mac) {
        this.subPid = subPid;
        this.mac = mac;
    }
}
