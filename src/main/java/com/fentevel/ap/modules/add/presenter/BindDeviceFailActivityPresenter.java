/*
 * Presenter for the bind-failure screen. It adds nothing beyond the base presenter and the
 * BindDeviceFailActivityContract.Presenter type, so behaviour lives in those and the activity.
 */
package com.fentevel.ap.modules.add.presenter;

import com.fentevel.ap.base.presenter.BaseActivityPresenter;
import com.fentevel.ap.modules.add.activity.BindDeviceFailActivity;
import com.fentevel.ap.modules.add.contract.BindDeviceFailActivityContract;

public class BindDeviceFailActivityPresenter extends BaseActivityPresenter<BindDeviceFailActivity> implements BindDeviceFailActivityContract.Presenter{

    public BindDeviceFailActivityPresenter(BindDeviceFailActivity view) {
        super(view);
    }
}
