/*
 * Stores the current sub-device list in a lazily created singleton and answers lookups over it by
 * MAC, by MAC plus name, by device id and by place gateway id. Each lookup is a linear scan that
 * returns the first match or null. setDeviceList replaces the list wholesale, and getDeviceList
 * reads it back unsorted. The class also builds the same opt_code 116 group payload that the scene
 * manager uses.
 */
package com.fentevel.ap.common.manager;

import com.google.gson.Gson;
import com.fentevel.ap.common.entity.SubDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理设备列表
 */

public class SubDeviceManager {
    private static volatile SubDeviceManager instance = null;
    /**
     * getDeviceList returns this list itself, so edits made outside change the manager's state.
     */
    private List<SubDevice> deviceList = new ArrayList<>();
    private SubDeviceManager() {}
    public static SubDeviceManager getInstance() {
        if (instance == null) {
            synchronized (SubDeviceManager.class) {
                if (instance == null) {
                    instance = new SubDeviceManager();
                }
            }
        }
        return instance;
    }
    public List<SubDevice> getDeviceList(){
        return deviceList;
    }
    public void deleteDevice(){
        deviceList.clear();
    }
    public void setDeviceList(List<SubDevice> ds){
        // Clearing first makes the call a full replacement, not a merge.
        deviceList.clear();
        deviceList.addAll(ds);
    }
    public String getSwitchControlParams(String groupId) {
        Map<String, Object> param = new HashMap<>();
        param.put("opt_code", 116);
        Map<String, Object> data = new HashMap<>();
        data.put("group_id", groupId);
        param.put("data", data);
        // Gives {"opt_code":116,"data":{"group_id":groupId}} as a JSON string.
        return new Gson().toJson(param);
    }

    public SubDevice getDeviceForMac(String mac){
        for(int i=0;i<deviceList.size();i++){
            // getMac() is called on each stored device in turn, and the first one equal to mac is
            // returned.
            if(deviceList.get(i).getMac().equals(mac)){
                return deviceList.get(i);
            }
        }
        return null;
    }
    public SubDevice getDeviceForTargetId(String mac,String deviceName){
        for(int i=0;i<deviceList.size();i++){
            // Both MAC and name must match, so devices that share one MAC are told apart by their
            // name.
            if(deviceList.get(i).getMac().equals(mac)&&
                    deviceList.get(i).getName().equals(deviceName)){
                return deviceList.get(i);
            }
        }
        return null;
    }

    public SubDevice getDeviceForSubID (long device_id){
        for(int i=0;i<deviceList.size();i++){
            if(deviceList.get(i).getId()==device_id){
                return deviceList.get(i);
            }
        }
        return null;
    }
    public SubDevice getDeviceForId(long id){
        for(int i=0;i<deviceList.size();i++){
            // Matches on the place gateway id, not on the device id used by getDeviceForSubID.
            if(deviceList.get(i).getPlaceGatewayId()==id){
                return deviceList.get(i);
            }
        }
        return null;
    }
}
