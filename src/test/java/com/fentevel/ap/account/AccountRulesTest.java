/*
 * Checks the errors the account screens reject and the branches the account flows depend on. The
 * sign-in form, register dialogs and reset dialogs each get wrong input one case at a time. Each
 * case must produce its own toast and keep the screen or dialog open. Format errors must never
 * reach the cloud, which the test checks in its request log. It also covers auto sign-in with a
 * stored password the cloud refuses, which falls back to LoginActivity. Declining consent must end
 * the process; a temporary SecurityManager turns System.exit into an exception the test can catch.
 * otherThan derives a code that is sure to differ from a real one.
 */
package com.fentevel.ap.account;

import static com.fentevel.ap.TestSupport.PASSWORD;
import static com.fentevel.ap.TestSupport.next;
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
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Process;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fentevel.ap.R;
import com.fentevel.ap.TestSupport;
import com.fentevel.ap.common.utils.SharedPreferencesUtil;
import com.fentevel.ap.modules.start.activity.StartActivity;
import com.fentevel.ap.modules.user.activity.LoginActivity;
import com.fentevel.cloud.CloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

/** The mistakes the account screens catch, and the branches the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    private static final String EMAIL = "bob@example.com";
    /**
     * Eleven digits starting with 1, so it passes the phone format check and only the cloud
     * decides whether it is known.
     */
    private static final String PHONE = "13900139000";

    private CloudServer cloud;

    @Before
    public void setUp() {
        // LinkKit is not reset here because none of these tests checks the link.
        cloud = TestSupport.cloud();
    }

    @Test
    public void signInFormShowsEachMistakeAndStays() {
        TestSupport.register(cloud, EMAIL);
        LoginActivity login = loginScreen();
        // The three local checks come in order: empty account, empty password, then an email whose
        // domain has no dot, which ValidationsTest also rejects.
        signIn(login, "", PASSWORD);
        toast("请输入手机号/邮箱");
        signIn(login, EMAIL, "");
        toast("请输入密码");
        signIn(login, "bob@example", PASSWORD);
        toast("手机号或邮箱格式不正确");
        // None of the three format errors may send a login request; the check happens in the app
        // before any call.
        assertFalse(cloud.requests().stream().anyMatch(r -> r.contains("/user/login")));
        // A well-formed account with a wrong password does reach the cloud, which refuses it; the
        // screen must stay put.
        signIn(login, EMAIL, "wrong123");
        toast("密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerDialogsRefuseEachMistake() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.btn_register).performClick();
        Dialog account = dialog(R.id.cb);
        // A valid email is still refused while the agreement box is unticked, so the agreement is
        // checked before the account text.
        fill(account, R.id.et_username, EMAIL);
        toast("请先阅读并同意用户协议和隐私政策");
        ((CheckBox) account.findViewById(R.id.cb)).setChecked(true);
        fill(account, R.id.et_username, "");
        toast("请输入手机号或邮箱");
        fill(account, R.id.et_username, "bob@");
        toast("手机号或邮箱格式不正确");
        // Ten digits, one short of a mobile number, gets the same format toast as the malformed
        // email.
        fill(account, R.id.et_username, "1390013900");
        toast("手机号或邮箱格式不正确");
        fill(account, R.id.et_username, EMAIL);

        Dialog code = dialog(R.id.et_code);
        fill(code, R.id.et_code, "");
        toast("请输入验证码");
        // A code one above the real one, so it is well formed but wrong; the dialog must stay
        // open.
        fill(code, R.id.et_code, otherThan(cloud.lastCode(EMAIL)));
        toast("请输入正确的验证码");
        assertTrue(code.isShowing());
        fill(code, R.id.et_code, cloud.lastCode(EMAIL));

        Dialog password = dialog(R.id.et_pwd);
        fill(password, R.id.et_pwd, "");
        toast("请输入密码");
        // Five characters is one below the minimum of six; the next try has twenty-one, one above
        // the maximum of twenty.
        fill(password, R.id.et_pwd, "abc12");
        toast("密码格式不正确");
        fill(password, R.id.et_pwd, "abcdefghij0123456789x");
        toast("密码格式不正确");
        assertTrue(password.isShowing());
        // No attempt got past the password step, so the register request was never sent.
        assertFalse(cloud.requests().stream().anyMatch(r -> r.contains("/user/register")));
    }

    @Test
    public void resetDialogsRefuseAnUnknownAccountAndAWrongCode() {
        TestSupport.register(cloud, PHONE);
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        Dialog account = dialog(R.id.et_username);
        fill(account, R.id.et_username, "");
        toast("请输入手机号或邮箱");
        // Eleven digits but starting with 2, so the format check refuses it before the cloud is
        // asked.
        fill(account, R.id.et_username, "23900139000");
        toast("手机号或邮箱格式不正确");
        // Well formed but never registered; only the cloud can report this, and the dialog must
        // stay open.
        fill(account, R.id.et_username, "13700137000");
        toast("该账号未注册");
        assertTrue(account.isShowing());
        fill(account, R.id.et_username, PHONE);

        Dialog code = dialog(R.id.et_code);
        // The latest code the cloud holds for PHONE, taken before another account is registered.
        String registerCode = cloud.lastCode(PHONE);
        TestSupport.register(cloud, "carl@example.com");
        // A genuine code issued for a different account must not be accepted for PHONE.
        fill(code, R.id.et_code, cloud.lastCode("carl@example.com"));
        toast("请输入正确的验证码");
        fill(code, R.id.et_code, otherThan(registerCode));
        toast("请输入正确的验证码");
        assertTrue(code.isShowing());
        // Both wrong codes kept the flow at the code step, so the password dialog never appeared.
        assertNull(dialogWith(R.id.et_pwd));
    }

    @Test
    public void autoSignInWithARefusedAccountOpensLogin() {
        TestSupport.register(cloud, EMAIL);
        SharedPreferencesUtil.keepShared("PREF_KEY_EMAIL", EMAIL);
        // A password different from the registered one, so the cloud refuses the stored
        // credentials.
        SharedPreferencesUtil.keepShared("PREF_KEY_PWD", "changed1");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Auto sign-in falls back to LoginActivity, with the stored account already filled in for
        // the user.
        LoginActivity login = next(start, LoginActivity.class);
        assertEquals(EMAIL, ((EditText) login.findViewById(R.id.et_username)).getText().toString());
    }

    @Test
    public void disagreeingEndsTheApp() {
        // Built directly without stored agreement, so the consent dialog with its decline button
        // shows.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog consent = dialogWith(R.id.tv_dis);
        // A one-element array so the anonymous manager can write to it; -1 makes the final check
        // fail if checkExit is never reached.
        int[] exitStatus = {-1};
        SecurityManager before = System.getSecurityManager();
        // Allows every permission but turns System.exit into a SecurityException, so the exit call
        // returns control to the test instead of stopping the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            consent.findViewById(R.id.tv_dis).performClick();
            fail("the app should exit");
        } catch (SecurityException expected) {
            // System.exit(0) reached: the process ends here
        } finally {
            // Restored in finally so later tests never run under the exit-blocking manager, even
            // when the click fails.
            System.setSecurityManager(before);
        }
        // Exit status 0 was requested, the dialog was dismissed and the screen finished before the
        // exit call.
        assertEquals(0, exitStatus[0]);
        assertFalse(consent.isShowing());
        assertTrue(login.isFinishing());
        // Robolectric's ShadowProcess records a kill of the app's own process id.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Declining stores no agreement, so the dialog will be asked again next time.
        assertFalse(SharedPreferencesUtil.queryBooleanValue("isAgree"));
    }

    /**
     * Adds one and wraps within six digits, padded with zeros: 482913 gives 482914, and 999999
     * gives 000000. The result always differs from a six-digit numeric code.
     */
    private static String otherThan(String code) {
        return String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
    }
}
