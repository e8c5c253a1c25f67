package com.fentevel.ap.modules.control.contract;

/**
 * Timer list contract, also implemented by OtaActivity and DevConfigListActivity. Neither side
 * declares any methods.
 */
public interface TimerListActivityContract {
    interface Presenter {
    }

    interface View {
    }
}
