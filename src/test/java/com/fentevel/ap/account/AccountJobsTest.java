/*
 * Runs each account task end to end on the real screens under Robolectric, against the CloudServer
 * from TestSupport. The tasks are the first-run consent dialog with its two links, registering by
 * email, resetting a password by phone, manual sign-in, and auto sign-in from StartActivity. The
 * tests act through the AccountSteps helpers: find a dialog by a view id, fill a field and tap
 * next, wait for a toast. They follow each started screen with TestSupport.next. LinkKit keeps its
 * subscriptions and init parameters in static fields, so setUp clears them before every test.
 * assertLinkOpened compares those fields with the device credentials the app saved to shared
 * preferences.
 */
package com.fentevel.ap.account;

import static com.fentevel.ap.TestSupport.PASSWORD;
import static com.fentevel.ap.TestSupport.next;
import static com.fentevel.ap.TestSupport.waitFor;
import static com.fentevel.ap.account.AccountSteps.dialog;
import static com.fentevel.ap.account.AccountSteps.dialogWith;
import static com.fentevel.ap.account.AccountSteps.fill;
import static com.fentevel.ap.account.AccountSteps.loginScreen;
import static com.fentevel.ap.account.AccountSteps.signIn;
import static com.fentevel.ap.account.AccountSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.aliyun.alink.linkkit.api.LinkKit;
import com.aliyun.alink.linkkit.api.LinkKitInitParams;
import com.fentevel.ap.R;
import com.fentevel.ap.TestSupport;
import com.fentevel.ap.common.utils.SharedPreferencesUtil;
import com.fentevel.ap.modules.main.activity.CloudWebActivity;
import com.fentevel.ap.modules.main.activity.MainActivity;
import com.fentevel.ap.modules.start.activity.StartActivity;
import com.fentevel.ap.modules.user.activity.LoginActivity;
import com.fentevel.cloud.CloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The account jobs, each from its screen: consent, register, reset password, sign in, auto sign-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Account used for registration, sign-in and auto sign-in; assertLinkOpened also expects it as
     * the userDeviceName of the device register request.
     */
    private static final String EMAIL = "ann@example.com";
    /**
     * Eleven digits starting with 1, the shape the phone check in ValidationsTest accepts.
     */
    private static final String PHONE = "13800138000";

    /**
     * Replaced in every setUp; the tests read its request log and the verification codes it issued
     * (lastCode).
     */
    private CloudServer cloud;

    @Before
    public void setUp() {
        cloud = TestSupport.cloud();
        // Without this, a topic subscribed in an earlier test could satisfy assertLinkOpened's
        // wait before the current sign-in has opened anything.
        LinkKit.subscribed.clear();
        LinkKit.initParams = null;
    }

    @Test
    public void firstRunConsentOpensBothLinksAndIsRemembered() {
        // Built directly rather than through loginScreen(), so no agreement is stored and the
        // consent dialog is expected on top of the form.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // dialogWith does not wait, so the consent dialog must already be showing once setup()
        // returns; tv_confirm tells it apart from other dialogs.
        Dialog consent = dialogWith(R.id.tv_confirm);
        // Clicks the links only after both page URLs are stored in shared preferences, so the
        // pages opened below have addresses to load.
        waitFor(() -> !SharedPreferencesUtil.queryValue("licenseUrl").isEmpty()
                && !SharedPreferencesUtil.queryValue("privacyUrl").isEmpty());
        TextView tips = consent.findViewById(R.id.tv_tips2);
        Spanned text = (Spanned) tips.getText();
        // Each row holds the bracketed text searched for in the tip, the title the web page must
        // show, and the path it must load under cloud.baseUrl().
        String[][] links = {{"《用户协议》", "用户协议", "/iot_app/page/service.html"},
                {"《隐私政策》", "隐私政策", "/iot_app/page/privacy.html"}};
        for (String[] link : links) {
            int start = text.toString().indexOf(link[0]);
            // Takes the spans covering the first character of the bracketed text; the next
            // assertion then requires the first span to end right after the closing bracket, so
            // the whole bracketed title is the link.
            ClickableSpan[] spans = text.getSpans(start, start + 1, ClickableSpan.class);
            assertEquals(start + link[0].length(), text.getSpanEnd(spans[0]));
            spans[0].onClick(tips);
            // Waits for the intent the span click started and launches CloudWebActivity from it,
            // so the checks run on the real page.
            CloudWebActivity web = next(login, CloudWebActivity.class);
            assertEquals(link[1], ((TextView) web.findViewById(R.id.top_title)).getText().toString());
            assertEquals(cloud.baseUrl() + link[2], shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
            Toolbar toolbar = web.findViewById(R.id.top_toolbar);
            // The toolbar's back control is found by type among its children and clicked; the page
            // must finish as a result.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View child = toolbar.getChildAt(i);
                if (child instanceof ImageButton) {
                    child.performClick();
                }
            }
            assertTrue("back arrow closes the page", web.isFinishing());
        }

        // Confirming must close the dialog and leave the sign-in screen open behind it.
        consent.findViewById(R.id.tv_confirm).performClick();
        assertFalse(consent.isShowing());
        assertFalse(login.isFinishing());
        // A second LoginActivity shows no consent dialog, which proves the answer was stored and
        // not only kept in the first screen.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertNull("consent is asked once", dialogWith(R.id.tv_confirm));
    }

    @Test
    public void registerByEmailMakesAnAccountThatSignsIn() {
        // loginScreen() stores the agreement first, so the consent dialog does not cover the
        // register button.
        LoginActivity login = loginScreen();
        login.findViewById(R.id.btn_register).performClick();
        ((CheckBox) dialog(R.id.cb).findViewById(R.id.cb)).setChecked(true);
        // The agreement box in the first register dialog is ticked beforehand, so the account step
        // can go on; AccountRulesTest shows the refusal without it.
        fill(dialog(R.id.cb), R.id.et_username, EMAIL);
        // The code the cloud most recently issued for EMAIL is the one the registration just
        // requested.
        fill(dialog(R.id.et_code), R.id.et_code, cloud.lastCode(EMAIL));
        fill(dialog(R.id.et_pwd), R.id.et_pwd, "secret99");
        toast("账号注册成功");
        // No dialog with a btn_next is still showing, so all three register steps closed after the
        // success toast.
        assertNull(dialogWith(R.id.btn_next));

        // Signing in with the new password proves the account exists on the cloud, not only in the
        // app.
        signIn(login, EMAIL, "secret99");
        next(login, MainActivity.class);
    }

    @Test
    public void resetByPhoneReplacesThePassword() {
        // Creates the account on the cloud with TestSupport.PASSWORD, so the old password is known
        // for the check after the reset.
        TestSupport.register(cloud, PHONE);
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        fill(dialog(R.id.et_username), R.id.et_username, PHONE);
        fill(dialog(R.id.et_code), R.id.et_code, cloud.lastCode(PHONE));
        fill(dialog(R.id.et_pwd), R.id.et_pwd, "newpass1");
        toast("密码重置成功");

        // The password from before the reset must now be refused with a toast and must not open
        // any screen.
        signIn(login, PHONE, PASSWORD);
        toast("密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        signIn(login, PHONE, "newpass1");
        next(login, MainActivity.class);
    }

    @Test
    public void signInOpensTheLinkWithTheAccountsCredentials() {
        TestSupport.register(cloud, EMAIL);
        LoginActivity login = loginScreen();
        signIn(login, EMAIL, PASSWORD);
        next(login, MainActivity.class);
        // Sign-in replaces the login screen instead of stacking MainActivity on it.
        assertTrue(login.isFinishing());
        // The account is saved under PREF_KEY_EMAIL, the same key
        // autoSignInWithASavedAccountOpensMain seeds to trigger auto sign-in.
        assertEquals(EMAIL, SharedPreferencesUtil.queryValue("PREF_KEY_EMAIL"));
        assertLinkOpened();
    }

    @Test
    public void autoSignInWithASavedAccountOpensMain() {
        TestSupport.register(cloud, EMAIL);
        // Seeds the two keys a previous sign-in would have saved, so StartActivity signs in
        // without showing the form.
        SharedPreferencesUtil.keepShared("PREF_KEY_EMAIL", EMAIL);
        SharedPreferencesUtil.keepShared("PREF_KEY_PWD", PASSWORD);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        next(start, MainActivity.class);
        assertTrue(start.isFinishing());
        assertLinkOpened();
    }

    /** The cloud's device credentials were saved, handed to LinkKit.init and the push topic subscribed. */
    private void assertLinkOpened() {
        // Device identity the app saved after fetching it from the cloud; the push topic below is
        // built from these two values.
        String productKey = SharedPreferencesUtil.queryValue("PREF_KEY_PRODUCT_KEY");
        String deviceName = SharedPreferencesUtil.queryValue("PREF_KEY_DEVICE_NAME");
        // Subscribing happens asynchronously, so the test waits for the topic; LinkKit.initParams
        // is read only afterwards, when it must already be set.
        waitFor(() -> LinkKit.subscribed.contains("/" + productKey + "/" + deviceName + "/user/get"));
        LinkKitInitParams params = LinkKit.initParams;
        // Rejects empty values first, so the equality checks below cannot pass by comparing two
        // empty strings.
        assertFalse(productKey.isEmpty() || deviceName.isEmpty() || params.deviceSecret.isEmpty()
                || params.productSecret.isEmpty());
        assertEquals(productKey, params.productKey);
        assertEquals(deviceName, params.deviceName);
        assertEquals(SharedPreferencesUtil.queryValue("PREF_KEY_DEIVCE_SECRET"), params.deviceSecret);
        assertEquals(SharedPreferencesUtil.queryValue("PREF_KEY_PRODUCT_SECRET"), params.productSecret);
        // Request-log entries start with the method and path, so this finds the device register
        // POST whose query names the signed-in account.
        assertTrue(cloud.requests().stream().anyMatch(r -> r.startsWith("POST /iot_app/app/iot/device/register?")
                && r.contains("userDeviceName=" + EMAIL)));
    }
}
