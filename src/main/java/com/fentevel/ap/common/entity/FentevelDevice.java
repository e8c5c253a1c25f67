/*
 * One device row of a home. Its identity is the id alone.
 */
package com.fentevel.ap.common.entity;

/**
 * 家庭中的一个设备行，sort：1 开关，2 场景，3 分组，4 网关
 */
public class FentevelDevice {

    public long id;
    public long gatewayDeviceId;
    public String gatewayDeviceMac;
    public int sort;
    /**
     * 网关内的场景/分组 ID
     */
    public String targetId;
    public String name;
    public boolean onlineStatus;
    /**
     * 1 普通，2 常用
     */
    public int flag;
    public String productKey;
    public String iconUrl;

    public String getProductKey() {
        return productKey;
    }

    @Override
    public boolean equals(Object o) {
        // Rows with the same id are equal whatever their other fields, so list contains and remove
        // match by id; null never matches.
        return o instanceof FentevelDevice && ((FentevelDevice) o).id == id;
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, to match equals for hash sets and maps.
        return Long.hashCode(id);
    }
}
