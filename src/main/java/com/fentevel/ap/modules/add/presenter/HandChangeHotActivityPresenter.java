/*
 * Presenter for HandChangeHotActivity. It only passes the view to BaseActivityPresenter and adds
 * no behaviour of its own beyond the contract type.
 */
package com.fentevel.ap.modules.add.presenter;

import com.fentevel.ap.base.presenter.BaseActivityPresenter;
import com.fentevel.ap.modules.add.activity.HandChangeHotActivity;
import com.fentevel.ap.modules.add.contract.HandChangeHotActivityContract;

public class HandChangeHotActivityPresenter extends BaseActivityPresenter<HandChangeHotActivity> implements HandChangeHotActivityContract.Presenter{

    public HandChangeHotActivityPresenter(HandChangeHotActivity view) {
        super(view);
    }
}
