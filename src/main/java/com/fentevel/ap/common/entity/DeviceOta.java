/*
 * A device's OTA record: current and offered versions, upgrade flag, remark, id and status.
 */
package com.fentevel.ap.common.entity;

public class DeviceOta {

    public String currentVersion;
    public boolean isUpgrade;
    public String upgradeVersion;
    public String remark;
    public long upgradeId;
    /**
     * 1 成功，2 失败，5 升级中
     */
    public int status;
}
