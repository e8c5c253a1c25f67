/*
 * Presenter for SelectDevTypeActivity. It only passes the view to BaseActivityPresenter and adds
 * no behaviour of its own beyond the contract type.
 */
package com.fentevel.ap.modules.add.presenter;

import com.fentevel.ap.base.presenter.BaseActivityPresenter;
import com.fentevel.ap.modules.add.activity.SelectDevTypeActivity;
import com.fentevel.ap.modules.add.contract.SelectDevTypeActivityContract;

public class SelectDevTypeActivityPresenter extends BaseActivityPresenter<SelectDevTypeActivity> implements SelectDevTypeActivityContract.Presenter{
    public SelectDevTypeActivityPresenter(SelectDevTypeActivity view) {
        super(view);
    }
}
