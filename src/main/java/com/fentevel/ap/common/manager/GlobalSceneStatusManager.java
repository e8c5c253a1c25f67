/*
 * Singleton map from a gateway device id string to a list of scene status strings for that
 * gateway. getSceneStatusList returns the live HashMap for callers to fill, and the lookup returns
 * one gateway's list by id.
 */
package com.fentevel.ap.common.manager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalSceneStatusManager {


    private Map<String, List<String>> sceneStatusList;

    public static GlobalSceneStatusManager getInstance() {
        if (instance == null) {
            synchronized (GlobalSceneStatusManager.class) {
                if (instance == null) {
                    instance = new GlobalSceneStatusManager();
                }
            }
        }
        return instance;
    }

    private static volatile GlobalSceneStatusManager instance;

    private GlobalSceneStatusManager() {
        this.sceneStatusList = new HashMap<>();
    }



    public Map<String, List<String>> getSceneStatusList() {
        return sceneStatusList;
    }


    /**
     * Walks the entries comparing keys with equals. It returns the live list, not a copy, or null
     * when no key matches.
     */
    public List<String> getSceneStatusByGatewayDeviceId(String gatewayDeviceId) {
        for(Map.Entry<String, List<String>>  item : sceneStatusList.entrySet()){
            if(item.getKey().equals(gatewayDeviceId)){
                return item.getValue();
            }
        }
        return null;
    }




}
