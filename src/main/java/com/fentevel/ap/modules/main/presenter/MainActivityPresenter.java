/*
 * Presenter for the main screen; it passes the view to the base presenter and adds no behaviour of
 * its own.
 */
package com.fentevel.ap.modules.main.presenter;

import com.fentevel.ap.base.presenter.BaseActivityPresenter;
import com.fentevel.ap.modules.main.activity.MainActivity;
import com.fentevel.ap.modules.main.contract.MainActivityContract;

public class MainActivityPresenter extends BaseActivityPresenter<MainActivity> implements MainActivityContract.Presenter {
    public MainActivityPresenter(MainActivity view) {
        super(view);
    }

}
