/*
 * Stand-in for the hss01248 DialogUtil library (StyledDialog): builds alert, input and bottom
 * item dialogs. Written from the callers in this project; the dialogs are android.app.AlertDialog.
 */
package com.hss01248.dialog;

import android.content.Context;

import com.hss01248.dialog.config.ConfigBean;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.hss01248.dialog.interfaces.MyItemDialogListener;

import java.util.List;

public class StyledDialog {

    private static Context context;

    /**
     * Dialogs are built on the context given last.
     */
    public static void init(Context ctx) {
        context = ctx;
    }

    /**
     * Title, message and two buttons: confirm (onFirst) and cancel (onSecond).
     */
    public static ConfigBean buildIosAlert(CharSequence title, CharSequence msg, MyDialogListener listener) {
        ConfigBean bean = new ConfigBean(context, ConfigBean.TYPE_ALERT);
        bean.title = title;
        bean.msg = msg;
        bean.listener = listener;
        return bean;
    }

    /**
     * One input (a second one only when hint2 is not empty), checked with onInputValid when the
     * first button is pressed.
     */
    public static ConfigBean buildNormalInput(CharSequence title, CharSequence hint1, CharSequence hint2,
                                              CharSequence inputText1, CharSequence inputText2, MyDialogListener listener) {
        ConfigBean bean = new ConfigBean(context, ConfigBean.TYPE_INPUT);
        bean.title = title;
        bean.hint1 = hint1;
        bean.hint2 = hint2;
        bean.inputText1 = inputText1;
        bean.inputText2 = inputText2;
        bean.listener = listener;
        return bean;
    }

    /**
     * A list of words at the bottom of the screen, with one button (bottomTxt) that closes it.
     */
    public static ConfigBean buildBottomItemDialog(List<? extends CharSequence> words, CharSequence bottomTxt,
                                                   MyItemDialogListener listener) {
        ConfigBean bean = new ConfigBean(context, ConfigBean.TYPE_BOTTOM_ITEMS);
        bean.words = words;
        bean.text1 = bottomTxt;
        bean.itemListener = listener;
        return bean;
    }
}
