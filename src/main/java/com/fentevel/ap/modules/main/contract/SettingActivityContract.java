package com.fentevel.ap.modules.main.contract;

/**
 * Settings screen contract. Neither side declares any methods.
 */
public interface SettingActivityContract {
    interface Presenter {
    }

    interface View {
    }
}
