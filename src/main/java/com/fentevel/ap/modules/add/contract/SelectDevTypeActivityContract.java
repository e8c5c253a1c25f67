/*
 * Empty presenter and view contracts declared for the device-type selection screen.
 */
package com.fentevel.ap.modules.add.contract;

public interface SelectDevTypeActivityContract {
    interface Presenter {
    }

    interface View {
    }

}
