package com.fentevel.ap.modules.control.contract;

/**
 * Gateway screen contract. Neither side declares any methods.
 */
public interface GatewayActivityContract {
    interface Presenter {
    }

    interface View {
    }
}
