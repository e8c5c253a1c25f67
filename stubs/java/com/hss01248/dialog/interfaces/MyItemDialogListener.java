/*
 * Stand-in for the hss01248 DialogUtil library (StyledDialog): the listener of item dialogs.
 * Written from the callers in this project.
 */
package com.hss01248.dialog.interfaces;

public abstract class MyItemDialogListener {

    /**
     * position is the item's index in the list the dialog was built with.
     */
    public abstract void onItemClick(CharSequence text, int position);
}
