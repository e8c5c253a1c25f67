/*
 * Reply with code and tip whose info lists frequently used and unassigned devices, floors with
 * rooms, and users.
 */
package com.fentevel.ap.common.entity;

import java.util.List;

public class HomeDetail {

    public int code;
    public String tip;
    public Info info;

    public static class Info {
        public List<FentevelDevice> commonlyUsedGatewayList;
        public List<FentevelDevice> unassignedGatewayInfoList;
        public List<Floor> floorDetailsList;
        public List<HomeUser> userDetailsList;
    }
}
