/*
 * Presenter for the about screen; it passes the view to the base presenter and adds no behaviour
 * of its own.
 */
package com.fentevel.ap.modules.main.presenter;

import com.fentevel.ap.base.presenter.BaseActivityPresenter;
import com.fentevel.ap.modules.main.activity.AboutActivity;
import com.fentevel.ap.modules.main.contract.AboutActivityContract;

public class AboutActivityPresenter extends BaseActivityPresenter<AboutActivity> implements AboutActivityContract.Presenter {
    public AboutActivityPresenter(AboutActivity view) {
        super(view);
    }

}
