/*
 * Presenter for AddTimerActivity that adds no behaviour of its own: its constructor only passes
 * the view up to BaseActivityPresenter.
 */
package com.fentevel.ap.modules.control.presenter;

import com.fentevel.ap.base.presenter.BaseActivityPresenter;
import com.fentevel.ap.modules.control.activity.AddTimerActivity;
import com.fentevel.ap.modules.control.contract.AddTimerActivityContract;

public class AddTimerActivityPresenter extends BaseActivityPresenter<AddTimerActivity> implements AddTimerActivityContract.Presenter {
    public AddTimerActivityPresenter(AddTimerActivity view) {
        super(view);
    }
}
