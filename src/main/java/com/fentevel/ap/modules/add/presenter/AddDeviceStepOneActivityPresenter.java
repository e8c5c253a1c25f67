package com.fentevel.ap.modules.add.presenter;

import android.content.Intent;

import com.fentevel.ap.base.presenter.BaseActivityPresenter;
import com.fentevel.ap.modules.add.activity.AddDeviceStepOneActivity;
import com.fentevel.ap.modules.add.activity.AddDeviceStepTwoActivity;
import com.fentevel.ap.modules.add.contract.AddDeviceStepOneActivityContract;

/**
 * Step one presenter: next() opens step two with the extras step one was started with. Step one
 * stays open until AddDeviceSuccessEvent closes it.
 */
public class AddDeviceStepOneActivityPresenter extends BaseActivityPresenter<AddDeviceStepOneActivity> implements AddDeviceStepOneActivityContract.Presenter {

    public AddDeviceStepOneActivityPresenter(AddDeviceStepOneActivity view) {
        super(view);
    }

    @Override
    public void next() {
        Intent intent = new Intent(getContext(), AddDeviceStepTwoActivity.class);
        intent.putExtras(getView().getIntent());
        getContext().startActivity(intent);
    }
}
