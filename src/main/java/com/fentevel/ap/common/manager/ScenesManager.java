/*
 * Holds the app-wide list of scenes in one lazily created singleton, lets callers replace, append
 * to or clear it, and returns it sorted by numeric id. Only setSceneList posts a
 * SceneListUpdateEvent on the default EventBus, so listeners hear nothing from addScene or
 * addSceneList. The class also builds the JSON control payload for a scene group.
 */
package com.fentevel.ap.common.manager;

import com.google.gson.Gson;
import com.fentevel.ap.common.entity.Scene;
import com.fentevel.ap.common.event.SceneListUpdateEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 场景管理
 */

public class ScenesManager {
    /**
     * volatile so that a thread passing the unlocked null check in getInstance never sees a
     * half-built instance.
     */
    private static volatile ScenesManager instance = null;
    private ScenesManager() {}

    /**
     * This list is shared and unsynchronized, and getSceneList hands out this same object.
     */
    private List<Scene> sceneList = new ArrayList<>();

    public static ScenesManager getInstance() {
        if (instance == null) {
            synchronized (ScenesManager.class) {
                if (instance == null) {
                    instance = new ScenesManager();
                }
            }
        }
        return instance;
    }

    public void deleteScene(){
        sceneList.clear();
    }

    public void addScene(Scene scene){
        sceneList.add(scene);
    }
    public void setSceneList(List<Scene> ds){
        sceneList.clear();
        sceneList.addAll(ds);
        // Posted after the list is refilled, so subscribers read the new contents.
        EventBus.getDefault().post(new SceneListUpdateEvent());
    }

    public void addSceneList(List<Scene> ds){
        sceneList.addAll(ds);
    }


    public List<Scene> getSceneList(){
        // Sorts in place, so the stored order changes on each read; every id must parse as an
        // integer or Integer.valueOf throws NumberFormatException.
        Collections.sort(sceneList, new SceneComparator());
        return sceneList;
    }
    /**
     * 场景按照id排序(升序)
     */
    class SceneComparator implements Comparator<Scene> {
        @Override
        public int compare(Scene o1, Scene o2) {
            // Ids "2" and "10" compare as 2 - 10 = -8, so "2" comes first, unlike plain string
            // order.
            return Integer.valueOf(o1.id) - Integer.valueOf(o2.id);
        }
    }
    public Scene getSceneForId(String id){
        for(int i=0;i<sceneList.size();i++){
            // Returns the first scene whose id string equals id, or null when none does.
            if(sceneList.get(i).id.equals(id)){
                return sceneList.get(i);
            }
        }
        return null;
    }

    public String getSceneControlParams(String groupId) {
        Map<String, Object> param = new HashMap<>();
        param.put("opt_code", 116);
        Map<String, Object> data = new HashMap<>();
        data.put("group_id", groupId);
        param.put("data", data);
        // Serialises to {"opt_code":116,"data":{"group_id":groupId}}; HashMap does not fix the key
        // order.
        return new Gson().toJson(param);
    }
}
