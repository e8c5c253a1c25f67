/*
 * Names, by id, the home whose rooms changed; Home.setFloorList posts it.
 */
package com.fentevel.ap.common.event;

/**
 * 家庭的楼层/房间已更新
 */
public class HomeRoomUpdateEvent {

    public String homeID;

    public HomeRoomUpdateEvent(String homeID) {
        this.homeID = homeID;
    }
}
