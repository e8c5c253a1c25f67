/*
 * Presenter for the settings screen; it passes the view to the base presenter and adds no
 * behaviour of its own.
 */
package com.fentevel.ap.modules.main.presenter;

import com.fentevel.ap.base.presenter.BaseActivityPresenter;
import com.fentevel.ap.modules.main.activity.SettingActivity;
import com.fentevel.ap.modules.main.contract.SettingActivityContract;

public class SettingActivityPresenter extends BaseActivityPresenter<SettingActivity> implements SettingActivityContract.Presenter {
    public SettingActivityPresenter(SettingActivity view) {
        super(view);
    }

}
