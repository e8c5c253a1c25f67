/*
 * Presenter for the connect-failure screen. It only passes the view to BaseActivityPresenter and
 * adds no behaviour of its own beyond the contract type.
 */
package com.fentevel.ap.modules.add.presenter;

import com.fentevel.ap.base.presenter.BaseActivityPresenter;
import com.fentevel.ap.modules.add.activity.ConnectDeviceFailActivity;
import com.fentevel.ap.modules.add.contract.ConnectDeviceFailActivityContract;

public class ConnectDeviceFailActivityPresenter extends BaseActivityPresenter<ConnectDeviceFailActivity> implements ConnectDeviceFailActivityContract.Presenter{
    public ConnectDeviceFailActivityPresenter(ConnectDeviceFailActivity view) {
        super(view);
    }
}
