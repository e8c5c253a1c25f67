/*
 * Sets the static instance, initialises FentevelAgent with the application context and registers
 * lifecycle callbacks that track the front AppCompatActivity. Each created or resumed activity
 * overwrites currentActivity, and destroying that same activity clears it. Other code reaches the
 * app context and the front screen through the two static getters.
 */
package com.fentevel.ap.modules;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fentevel.apkit.FentevelAgent;

/**
 * The application: gives the kit its context and keeps track of the activity in front.
 */
public class FentevelApp extends Application {

    private static FentevelApp instance;
    /**
     * Holds the activity itself, not a copy; it is cleared on destroy only when it is still the
     * stored one.
     */
    private static AppCompatActivity currentActivity;

    public static FentevelApp getInstance() {
        return instance;
    }

    /**
     * The activity last created or resumed, or null once it is destroyed.
     */
    public static AppCompatActivity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before FentevelAgent.init and before any activity starts, so getInstance returns
        // this object from then on.
        instance = this;
        // HttpManage reads this context once, when it is first used.
        FentevelAgent.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Treating creation like a resume makes a new activity current even before its
                // first onResume.
                onActivityResumed(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Activities that are not AppCompatActivity are skipped and leave the previous
                // value in place.
                if (activity instanceof AppCompatActivity) {
                    currentActivity = (AppCompatActivity) activity;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Compared by identity: if a background activity is destroyed after another has
                // resumed, the stored activity stays.
                if (activity == currentActivity) {
                    currentActivity = null;
                }
            }
        });
    }
}
