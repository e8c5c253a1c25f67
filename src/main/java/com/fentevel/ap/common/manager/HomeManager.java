/*
 * Singleton list of Home entries plus the current home choice, which is saved in shared
 * preferences under PREF_KEY_CUR_HOME_ID. getCurHome checks the saved id against the list and
 * falls back to the first home, saving that id. The list is only replaced, added to or cleared
 * here, and homes are read by id.
 */
package com.fentevel.ap.common.manager;

import com.fentevel.ap.common.entity.Home;
import com.fentevel.ap.common.event.HomeListUpdateEvent;
import com.fentevel.ap.common.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;
import org.greenrobot.eventbus.EventBus;

public class HomeManager {

    private List<Home> homeList;


    /**
     * Example: with a saved id "7" and homes [3, 5], no id matches, so "3" is saved and home 3
     * returned. An empty list returns null and leaves the saved id alone.
     */
    public Home getCurHome() {
        String  id = SharedPreferencesUtil.queryValue("PREF_KEY_CUR_HOME_ID");
        if(TextUtils.isEmpty(id)){
            if(homeList.size()==0){
                return null;
            }
            SharedPreferencesUtil.keepShared("PREF_KEY_CUR_HOME_ID", homeList.get(0).id);
            return homeList.get(0);
        }else{
            for(int i = 0; i< homeList.size(); i++){
                if(homeList.get(i).id.equals(id)){
                    return homeList.get(i);
                }
            }
            if(homeList.size()==0){
                return null;
            }
            SharedPreferencesUtil.keepShared("PREF_KEY_CUR_HOME_ID", homeList.get(0).id);
            return homeList.get(0);
        }
    }


    /**
     * Saves the id without checking it against the list; a later getCurHome replaces an unknown id
     * with the first home.
     */
    public void setCurHome(String id) {
        SharedPreferencesUtil.keepShared("PREF_KEY_CUR_HOME_ID", id);

    }


    public static HomeManager getInstance() {
        if (instance == null) {
            synchronized (HomeManager.class) {
                if (instance == null) {
                    instance = new HomeManager();
                }
            }
        }
        return instance;
    }

    private static volatile HomeManager instance;

    private HomeManager() {
        this.homeList = new ArrayList<>();
    }




    public void deleteHome() {
        homeList.clear();
    }

    public void addHome(Home home) {
        homeList.add(home);
    }

    /**
     * Only this setter posts HomeListUpdateEvent. addHome and addHomeList stay silent.
     */
    public void setHomeList(List<Home> list) {
        homeList.clear();
        homeList.addAll(list);

        EventBus.getDefault().post(new HomeListUpdateEvent());
    }

    public void addHomeList(List<Home> list) {
        homeList.addAll(list);
    }

    /**
     * Returns the live list, so caller changes are seen by getCurHome and getHomeForId.
     */
    public List<Home> getHomeList() {
        return homeList;
    }

    /**
     * Returns the first home whose id equals the argument, or null.
     */
    public Home getHomeForId(String id) {
        for(int i=0;i<homeList.size();i++){
            if(homeList.get(i).id.equals(id)){
                return homeList.get(i);
            }
        }
        return null;
    }

}
