/*
 * Empty presenter and view contracts for the connection-failure screen.
 */
package com.fentevel.ap.modules.add.contract;

public interface ConnectDeviceFailActivityContract {
    interface Presenter {
    }

    interface View {
    }
}
