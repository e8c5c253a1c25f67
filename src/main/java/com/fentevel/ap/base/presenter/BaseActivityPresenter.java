package com.fentevel.ap.base.presenter;

import android.app.Activity;
import android.content.Context;

/**
 * Base of the activity presenters; holds the screen it drives.
 */
public class BaseActivityPresenter<V extends Activity> {

    private V view;

    public BaseActivityPresenter(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public Context getContext() {
        return view;
    }

    /**
     * Finishes the screen.
     */
    public void finish() {
        view.finish();
    }
}
