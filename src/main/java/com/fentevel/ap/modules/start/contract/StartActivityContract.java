/*
 * Empty view and presenter interfaces that pair the start screen's parts.
 */
package com.fentevel.ap.modules.start.contract;

public interface StartActivityContract {
    interface View {

    }

    interface Presenter {

    }

}
