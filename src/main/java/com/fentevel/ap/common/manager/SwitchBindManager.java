/*
 * Keeps its own singleton list of sub-devices for switch binding, separate from the
 * SubDeviceManager list even though both hold SubDevice objects. setDeviceList fills it,
 * deleteDevice clears it and getSwitchForMac searches it by MAC.
 */
package com.fentevel.ap.common.manager;

import com.fentevel.ap.common.entity.SubDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 开关管理
 */

public class SwitchBindManager {
    /**
     * volatile, together with the locked recheck in getInstance, yields one shared instance.
     */
    private static volatile SwitchBindManager instance = null;
    private List<SubDevice> deviceList = new ArrayList<>();
    private SwitchBindManager() {}
    public static SwitchBindManager getInstance() {
        if (instance == null) {
            synchronized (SwitchBindManager.class) {
                if (instance == null) {
                    instance = new SwitchBindManager();
                }
            }
        }
        return instance;
    }

    public SubDevice getSwitchForMac(String mac){
        for(int i=0;i<deviceList.size();i++){
            // Linear scan that returns the first device whose MAC equals mac, or null.
            if(deviceList.get(i).getMac().equals(mac)){
                return deviceList.get(i);
            }
        }
        return null;
    }


    public List<SubDevice> getDeviceList(){
        return deviceList;
    }
    public void deleteDevice(){
        deviceList.clear();
    }
    public void setDeviceList(List<SubDevice> ds){
        // Replaces the stored devices rather than merging them.
        deviceList.clear();
        deviceList.addAll(ds);
    }
}
