/*
 * Holds one home's floors, frequently used devices and users, and answers room lookups over the
 * floors. Room id -1, the frequently used room, is kept apart from the other rooms. setFloorList
 * announces each new floor list on the default EventBus.
 */
package com.fentevel.ap.common.entity;

import com.fentevel.ap.common.event.HomeRoomUpdateEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭；type：1 创建者，2 管理员，大于 2 为成员
 */
public class Home {

    public String id;
    public String name;
    public int type;
    /**
     * Starts empty, so the room lookups work before the details arrive.
     */
    public List<Floor> floorList = new ArrayList<>();
    private List<FentevelDevice> commonlyUsedGatewayList = new ArrayList<>();
    private List<HomeUser> homeUserList = new ArrayList<>();

    public int getType() {
        return type;
    }

    public List<Floor> getFloorList() {
        return floorList;
    }

    /**
     * 家庭详情加载完成时调用，通知各页面房间已更新
     */
    public void setFloorList(List<Floor> floorList) {
        this.floorList = floorList;
        // Posted after the assignment, so subscribers that read this home see the new floors.
        EventBus.getDefault().post(new HomeRoomUpdateEvent(id));
    }

    public List<FentevelDevice> getcommonlyUsedGatewayList() {
        return commonlyUsedGatewayList;
    }

    public void setcommonlyUsedGatewayList(List<FentevelDevice> commonlyUsedGatewayList) {
        this.commonlyUsedGatewayList = commonlyUsedGatewayList;
    }

    public List<HomeUser> getHomeUserList() {
        return homeUserList;
    }

    public void setHomeUserList(List<HomeUser> homeUserList) {
        this.homeUserList = homeUserList;
    }

    /**
     * 所有楼层的房间，含“默认房间”，不含“常用”（其设备也在各自房间里）
     */
    public List<Room> getAllRoom() {
        List<Room> rooms = new ArrayList<>();
        for (Floor floor : floorList) {
            if (floor.rooms != null) {
                for (Room room : floor.rooms) {
                    // Floors with null rooms are skipped; the result follows floor order, then
                    // room order.
                    if (room.room.id != -1) {
                        rooms.add(room);
                    }
                }
            }
        }
        return rooms;
    }

    /**
     * “常用”房间（id -1）；详情未加载时返回一个空的“常用”房间
     */
    public Room getCommonUseRoom() {
        for (Floor floor : floorList) {
            if (floor.rooms != null) {
                for (Room room : floor.rooms) {
                    if (room.room.id == -1) {
                        // The first -1 room in floor order wins.
                        return room;
                    }
                }
            }
        }
        // This placeholder is not stored, so each call returns a fresh room and any edit to it is
        // lost.
        Room room = new Room();
        room.room = new Room.RoomDetail();
        room.room.id = -1;
        room.room.name = "常用";
        return room;
    }
}
