/*
 * Stand-in for the hss01248 DialogUtil library (StyledDialog): the listener of alert and input
 * dialogs. Written from the callers in this project.
 */
package com.hss01248.dialog.interfaces;

import android.widget.EditText;

public abstract class MyDialogListener {

    /**
     * The first (confirm) button.
     */
    public abstract void onFirst();

    /**
     * The second (cancel) button.
     */
    public abstract void onSecond();

    /**
     * Input dialogs call this with the typed text when the first button is pressed, before
     * onFirst. false keeps the dialog open.
     */
    public boolean onInputValid(CharSequence input1, CharSequence input2, EditText editText1, EditText editText2) {
        return true;
    }
}
