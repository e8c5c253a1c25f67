/*
 * Empty presenter and view contracts for the bind-failure screen.
 */
package com.fentevel.ap.modules.add.contract;

public interface BindDeviceFailActivityContract {
    interface Presenter {
    }

    interface View {
    }
}
