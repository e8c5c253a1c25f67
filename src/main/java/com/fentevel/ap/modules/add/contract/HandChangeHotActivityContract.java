/*
 * Empty presenter and view contracts declared for HandChangeHotActivity.
 */
package com.fentevel.ap.modules.add.contract;

public interface HandChangeHotActivityContract {
    interface Presenter {
    }

    interface View {
    }
}
