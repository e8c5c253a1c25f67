/*
 * Holds another independent singleton list of SubDevice objects for switches. setDeviceList
 * replaces the list and getDeviceList exposes it directly. The class also builds the group control
 * JSON for a switch group.
 */
package com.fentevel.ap.common.manager;

import com.google.gson.Gson;
import com.fentevel.ap.common.entity.SubDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开关管理
 */

public class SwitchManager {
    /**
     * volatile so that the double-checked creation is seen fully built by other threads.
     */
    private static volatile SwitchManager instance = null;
    private List<SubDevice> deviceList = new ArrayList<>();
    private SwitchManager() {}
    public static SwitchManager getInstance() {
        if (instance == null) {
            synchronized (SwitchManager.class) {
                if (instance == null) {
                    instance = new SwitchManager();
                }
            }
        }
        return instance;
    }
    public List<SubDevice> getDeviceList(){
        // Returns the stored list itself, not a copy, so changes a caller makes affect later
        // reads.
        return deviceList;
    }
    public void deleteDevice(){
        deviceList.clear();
    }
    public void setDeviceList(List<SubDevice> ds){
        deviceList.clear();
        deviceList.addAll(ds);
    }
    public String getSwitchControlParams(String groupId) {
        Map<String, Object> param = new HashMap<>();
        param.put("opt_code", 116);
        Map<String, Object> data = new HashMap<>();
        data.put("group_id", groupId);
        param.put("data", data);
        // Produces {"opt_code":116,"data":{"group_id":groupId}}, the same payload shape as the
        // scene and sub-device managers.
        return new Gson().toJson(param);
    }
}
