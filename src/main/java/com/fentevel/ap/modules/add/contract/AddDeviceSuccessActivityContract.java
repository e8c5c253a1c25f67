/*
 * Empty presenter and view contracts for the add-device success screen.
 */
package com.fentevel.ap.modules.add.contract;

public interface AddDeviceSuccessActivityContract {
    interface Presenter {
    }

    interface View {
    }
}
