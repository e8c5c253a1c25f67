/*
 * Step-three contract whose presenter exposes connectDeviceHot; the view declares nothing.
 */
package com.fentevel.ap.modules.add.contract;

public interface AddDeviceStepThreeActivityContract {
    interface Presenter {
        void connectDeviceHot();
    }

    interface View {
    }
}
