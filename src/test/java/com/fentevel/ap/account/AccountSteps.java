package com.fentevel.ap.account;

import static com.fentevel.ap.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import com.fentevel.ap.R;
import com.fentevel.ap.common.utils.SharedPreferencesUtil;
import com.fentevel.ap.modules.user.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Steps of the account screen tests: the sign-in form and the account dialogs. */
final class AccountSteps {

    private AccountSteps() {
    }

    /** LoginActivity with consent already given, so no privacy dialog covers the form. */
    static LoginActivity loginScreen() {
        SharedPreferencesUtil.keepShared("isAgree", true);
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** The newest showing dialog that holds a view with this id, or null. */
    static Dialog dialogWith(int viewId) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Waits for the showing dialog that holds a view with this id. */
    static Dialog dialog(int viewId) {
        waitFor(() -> dialogWith(viewId) != null);
        return dialogWith(viewId);
    }

    /** Types text into the dialog's view viewId and taps its btn_next. */
    static void fill(Dialog dialog, int viewId, String text) {
        ((EditText) dialog.findViewById(viewId)).setText(text);
        dialog.findViewById(R.id.btn_next).performClick();
    }

    /** Types into the sign-in form and taps btn_login. */
    static void signIn(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(account);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Waits until the latest toast reads text, then forgets the toasts shown so far. */
    static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }
}
