/*
 * Presenter for GatewayActivity with no logic of its own; the constructor only hands the view to
 * BaseActivityPresenter.
 */
package com.fentevel.ap.modules.control.presenter;

import com.fentevel.ap.base.presenter.BaseActivityPresenter;
import com.fentevel.ap.modules.control.activity.GatewayActivity;
import com.fentevel.ap.modules.control.contract.GatewayActivityContract;

public class GatewayActivityPresenter extends BaseActivityPresenter<GatewayActivity> implements GatewayActivityContract.Presenter {
    public GatewayActivityPresenter(GatewayActivity view) {
        super(view);
    }
}
