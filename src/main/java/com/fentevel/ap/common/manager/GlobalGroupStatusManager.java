/*
 * Singleton map from a gateway device id string to that gateway's list of Group status entries.
 * Callers fill and change it through getGroupStatusList, which hands out the live HashMap, and
 * read one gateway's list by its id.
 */
package com.fentevel.ap.common.manager;

import com.fentevel.ap.common.entity.Group;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalGroupStatusManager {


    private Map<String, List<Group>> groupStatusList;

    public static GlobalGroupStatusManager getInstance() {
        if (instance == null) {
            synchronized (GlobalGroupStatusManager.class) {
                if (instance == null) {
                    instance = new GlobalGroupStatusManager();
                }
            }
        }
        return instance;
    }

    private static volatile GlobalGroupStatusManager instance;

    private GlobalGroupStatusManager() {
        this.groupStatusList = new HashMap<>();
    }



    public Map<String, List<Group>> getGroupStatusList() {
        return groupStatusList;
    }


    /**
     * Scans the entries comparing keys with equals and returns the stored list itself, or null
     * when no key matches.
     */
    public List<Group> getGroupStatusByGatewayDeviceId(String gatewayDeviceId) {
        for(Map.Entry<String, List<Group>>  item : groupStatusList.entrySet()){
            if(item.getKey().equals(gatewayDeviceId)){
                return item.getValue();
            }
        }
        return null;
    }




}
