package com.fentevel.ap.modules.main.contract;

/**
 * About screen contract. Neither side declares any methods.
 */
public interface AboutActivityContract {
    interface Presenter {
    }

    interface View {
    }
}
