package com.fentevel.ap.modules.control.contract;

/**
 * Add/edit timer contract. Neither side declares any methods.
 */
public interface AddTimerActivityContract {
    interface Presenter {
    }

    interface View {
    }
}
