/*
 * Presenter for TimerListActivity that adds no behaviour: its constructor passes the view to
 * BaseActivityPresenter and nothing else.
 */
package com.fentevel.ap.modules.control.presenter;

import com.fentevel.ap.base.presenter.BaseActivityPresenter;
import com.fentevel.ap.modules.control.activity.TimerListActivity;
import com.fentevel.ap.modules.control.contract.TimerListActivityContract;

public class TimerListActivityPresenter extends BaseActivityPresenter<TimerListActivity> implements TimerListActivityContract.Presenter {
    public TimerListActivityPresenter(TimerListActivity view) {
        super(view);
    }
}
