package com.fentevel.ap.modules.main.contract;

/**
 * Main screen contract. Neither side declares any methods.
 */
public interface MainActivityContract {
    interface Presenter {
    }

    interface View {
    }
}
