/*
 * Pairs a floor's id and name with its list of rooms.
 */
package com.fentevel.ap.common.entity;

import java.util.List;

public class Floor {

    public FloorDetail floor;
    public List<Room> rooms;

    public static class FloorDetail {
        public long id;
        public String name;
    }
}
