/*
 * Keeps one lazily created LiteOrm handle for the database "fentevel_ap_demo" and gives it to
 * callers. The handle is opened from the current activity, so nothing is created until an activity
 * exists. removeAll deletes the database and reopens an empty one.
 */
package com.fentevel.ap.common.manager;

import androidx.appcompat.app.AppCompatActivity;

import com.fentevel.ap.modules.FentevelApp;
import com.litesuits.orm.LiteOrm;

public final class DbManager {

    private LiteOrm liteOrm;

    public static DbManager getInstance() {
        return DbManager.SimpleFactory.instance;
    }

    private static class SimpleFactory {
        private static DbManager instance = new DbManager();
    }

    /**
     * Returns null while there is no current activity and no handle yet. Once created, the same
     * handle is returned even after that activity is gone.
     */
    public LiteOrm getLiteOrm() {
        AppCompatActivity currentActivity = FentevelApp.getCurrentActivity();
        if (liteOrm == null && currentActivity != null) {
            liteOrm = LiteOrm.newSingleInstance(currentActivity, "fentevel_ap_demo");
            liteOrm.setDebugged(true);
        }
        return liteOrm;
    }

    /**
     * 删除数据库
     */
    boolean removeAll(){
        boolean deleteDatabase = getLiteOrm().deleteDatabase();
        // Reopens right after deleting so that later getLiteOrm callers get an open, empty
        // database rather than a deleted one.
        getLiteOrm().openOrCreateDatabase();
        return deleteDatabase;
    }

}
