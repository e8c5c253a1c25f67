/*
 * Presenter for the start screen. It only hands the activity to the base presenter and adds no
 * behaviour, since the contract declares no methods.
 */
package com.fentevel.ap.modules.start.presenter;

import com.fentevel.ap.base.presenter.BaseActivityPresenter;
import com.fentevel.ap.modules.start.activity.StartActivity;
import com.fentevel.ap.modules.start.contract.StartActivityContract;

public class StartActivityPresenter extends BaseActivityPresenter<StartActivity> implements StartActivityContract.Presenter {


    public StartActivityPresenter(StartActivity view) {
        super(view);
    }
}
