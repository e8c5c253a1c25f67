/*
 * Presenter for AddDeviceSuccessActivity that adds no behavior beyond BaseActivityPresenter while
 * implementing the empty success-screen contract.
 */
package com.fentevel.ap.modules.add.presenter;

import com.fentevel.ap.base.presenter.BaseActivityPresenter;
import com.fentevel.ap.modules.add.activity.AddDeviceSuccessActivity;
import com.fentevel.ap.modules.add.contract.AddDeviceSuccessActivityContract;

public class AddDeviceSuccessActivityPresenter extends BaseActivityPresenter<AddDeviceSuccessActivity> implements
        AddDeviceSuccessActivityContract.Presenter {

    /**
     * Passes the activity straight to the base class constructor.
     */
    public AddDeviceSuccessActivityPresenter(AddDeviceSuccessActivity view) {
        super(view);
    }
}
