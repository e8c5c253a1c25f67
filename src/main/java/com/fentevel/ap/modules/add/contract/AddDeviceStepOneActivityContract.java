/*
 * Step-one contract: the presenter exposes next, and the view declares nothing.
 */
package com.fentevel.ap.modules.add.contract;

public interface AddDeviceStepOneActivityContract {
    interface Presenter {
        void next();
    }

    interface View {
    }
}
