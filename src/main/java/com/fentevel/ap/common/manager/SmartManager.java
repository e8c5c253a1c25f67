/*
 * Keeps one shared list of smart tasks behind a lazily created singleton. Callers clear, append to
 * or replace the list, and reads return it sorted by id in ascending order. Unlike the scene list,
 * no event is posted when it changes.
 */
package com.fentevel.ap.common.manager;

import com.fentevel.ap.modules.smart.model.SmartTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 智能管理
 */

public class SmartManager {
    /**
     * volatile pairs with the locked second null check, so only one instance is ever published.
     */
    private static volatile SmartManager instance = null;
    private List<SmartTask> smartTaskList = new ArrayList<>();
    private SmartManager() {}
    public static SmartManager getInstance() {
        if (instance == null) {
            synchronized (SmartManager.class) {
                if (instance == null) {
                    instance = new SmartManager();
                }
            }
        }
        return instance;
    }

    public void deleteSmartTask(){
        smartTaskList.clear();
    }

    public void addSmartTask(SmartTask smartTask){
        smartTaskList.add(smartTask);
    }
    public void setSmartTaskList(List<SmartTask> ds){
        smartTaskList.clear();
        smartTaskList.addAll(ds);
    }
    public void addSmartTaskList(List<SmartTask> ds){
        smartTaskList.addAll(ds);
    }
    public List<SmartTask> getSmartTaskList(){
        // Sorting mutates the stored list, and the returned reference is that same list, so
        // callers who edit it change the manager's state.
        Collections.sort(smartTaskList, new SmartTaskComparator());
        return smartTaskList;
    }
    /**
     * 智能任务按照id排序(升序)
     */
    class SmartTaskComparator implements Comparator<SmartTask> {
        @Override
        public int compare(SmartTask o1, SmartTask o2) {
            // Long.compare gives the sign directly, with no overflow from subtracting two longs.
            return Long.compare(o1.id, o2.id);
        }
    }
    public SmartTask getSmartForId(long id){
        for(int i=0;i<smartTaskList.size();i++){
            // Compares primitive ids with ==. The first matching task wins, and the method returns
            // null when no task matches.
            if(smartTaskList.get(i).id==id){
                return smartTaskList.get(i);
            }
        }
        return null;
    }



}
