/*
 * Singleton list of Group entries with sorted reads and filtered views. setGroupList replaces the
 * contents and posts GroupListUpdateEvent, while addGroup and addGroupList change the list
 * silently. getGroupList and getGroupListForType sort the shared list in place by numeric id
 * before reading it. Type filtering parses each group's param as JSON. getGroupControlParams
 * builds a command payload for one group id.
 */
package com.fentevel.ap.common.manager;

import com.google.gson.Gson;
import com.fentevel.ap.common.entity.Group;
import com.fentevel.ap.common.event.GroupListUpdateEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupsManager {

    private List<Group> groupList;


    public static GroupsManager getInstance() {
        if (instance == null) {
            synchronized (GroupsManager.class) {
                if (instance == null) {
                    instance = new GroupsManager();
                }
            }
        }
        return instance;
    }

    private static volatile GroupsManager instance;

    private GroupsManager() {
        this.groupList = new ArrayList<>();
    }




    public void deleteGroup() {
        groupList.clear();
    }

    public void addGroup(Group group) {
        groupList.add(group);
    }

    /**
     * The list must be non-null. The event is posted only after the contents are replaced, so
     * listeners read the new list.
     */
    public void setGroupList(List<Group> list) {
        groupList.clear();
        groupList.addAll(list);

        EventBus.getDefault().post(new GroupListUpdateEvent());
    }

    public void addGroupList(List<Group> list) {
        groupList.addAll(list);
    }

    public List<Group> getGroupList() {
        // Sorts the shared list in place and returns it, not a copy. Every id must parse as an
        // integer, or the comparator throws NumberFormatException.
        Collections.sort(groupList, new GroupComparator());
        return groupList;
    }

    // type 1 selects group addresses 0xC000-0xC03F, any other type 0xC060-0xC07F
    public List<Group> getGroupListForType(int type) {
        Collections.sort(groupList, new GroupComparator());

        List<Group> list=new ArrayList<>();
        if(type==1){

            for(int i=0;i<groupList.size();i++){
                // param bytes are decoded with the default charset. A group whose param is not
                // JSON or has no groupAddress prints a stack trace and is left out. Example:
                // groupAddress 49160 (0xC008) lands in the type 1 list, while 0xC050 lands in
                // neither list.
                String param=new String(groupList.get(i).param);


                try {
                    JSONObject jsonObject=new JSONObject(param);
                    int groupAddress=jsonObject.getInt("groupAddress");
                    if(groupAddress>=0xc000&&groupAddress<=0xc03F){
                        list.add(groupList.get(i));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }





            }
            return list;
        }


        for(int i=0;i<groupList.size();i++){
            String param=new String(groupList.get(i).param);


            try {
                JSONObject jsonObject=new JSONObject(param);
                int groupAddress=jsonObject.getInt("groupAddress");
                if(groupAddress>=0xc060&&groupAddress<=0xc07F){
                    list.add(groupList.get(i));
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }





        }
        return list;
    }


    public Group getGroupForId(String id) {
        for(int i=0;i<groupList.size();i++){
            if(groupList.get(i).id.equals(id)){
                return groupList.get(i);
            }
        }
        return null;
    }




    /**
     * Produces {"opt_code":116,"data":{"group_id":<groupId>}}; both maps are HashMaps, so key
     * order in the string is not fixed.
     */
    public String getGroupControlParams(String groupId) {
        Map<String, Object> map=new HashMap<>();
        map.put("opt_code",116);
        Map<String, Object> mapData=new HashMap<>();
        mapData.put("group_id",groupId);
        map.put("data",mapData);

        return new Gson().toJson(map);
    }



    /**
     * Calls getGroupList, which re-sorts, on each use. It returns the lowest-id group whose
     * sub_ids contains the MAC, or null.
     */
    public Group getGroupFromSubDevMac(String subDevMac) {
        for (int i=0;i<getGroupList().size();i++){
            if(getGroupList().get(i).sub_ids.contains(subDevMac)){
                return getGroupList().get(i);
            }
        }
        return null;
    }


    class GroupComparator implements Comparator<Group> {

        @Override
        public int compare(Group o1, Group o2) {
            // Orders groups by ascending integer id, so "10" sorts after "9".
            return Integer.valueOf(o1.getId()) - Integer.valueOf(o2.getId());

        }
    }

}
