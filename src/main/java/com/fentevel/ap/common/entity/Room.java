/*
 * A room's detail and device rows, with lookups over those rows. All three lookups treat a null
 * row list as empty.
 */
package com.fentevel.ap.common.entity;

import java.util.List;

/**
 * 房间；id -1 为“常用”，-2 为“默认房间”
 */
public class Room {

    public RoomDetail room;
    public List<FentevelDevice> roomGatewayDetailsVOList;

    public static class RoomDetail {
        public long id;
        public String name;
        /**
         * 楼层 ID
         */
        public long parentId;
    }

    public boolean isHaveGatewayDev(String mac) {
        if (roomGatewayDetailsVOList != null) {
            for (FentevelDevice device : roomGatewayDetailsVOList) {
                // Only sort 4 rows match, compared by gatewayDeviceMac; a null mac argument never
                // matches.
                if (device.sort == 4 && device.gatewayDeviceMac != null && device.gatewayDeviceMac.equals(mac)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isHaveDev(long id) {
        if (roomGatewayDetailsVOList != null) {
            for (FentevelDevice device : roomGatewayDetailsVOList) {
                // Matches a row of any sort by its id.
                if (device.id == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 房间内是否有设备
     */
    public boolean hasGatewayDev() {
        return roomGatewayDetailsVOList != null && !roomGatewayDetailsVOList.isEmpty();
    }
}
