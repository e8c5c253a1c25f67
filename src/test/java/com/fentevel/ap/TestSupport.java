package com.fentevel.ap;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.GlobalGroupStatusManager;
import com.fentevel.ap.common.manager.GlobalSceneStatusManager;
import com.fentevel.ap.common.manager.GroupsManager;
import com.fentevel.ap.common.manager.HomeManager;
import com.fentevel.ap.common.manager.ScenesManager;
import com.fentevel.ap.common.manager.SmartManager;
import com.fentevel.ap.common.manager.SubDeviceManager;
import com.fentevel.ap.common.manager.SwitchBindManager;
import com.fentevel.ap.common.manager.SwitchManager;
import com.fentevel.ap.modules.main.activity.MainActivity;
import com.fentevel.ap.modules.main.fragment.DeviceListFragment;
import com.fentevel.ap.modules.user.activity.LoginActivity;
import com.aliyun.alink.linkkit.api.LinkKit;
import com.fentevel.cloud.CloudServer;
import com.loopj.android.http.AsyncHttpClient;

import butterknife.internal.DebouncingOnClickListener;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Shared steps of the screen tests: the cloud stand-in, waiting on the loopers, signing in. */
public final class TestSupport {

    public static final String PASSWORD = "abc12345";

    private TestSupport() {
    }

    /**
     * Starts the cloud stand-in (once per sandbox; before HttpManage loads) and gives the test a
     * fresh app: the answers to the last test's requests arrive first, while its session stands,
     * then the event bus, the app's singletons, the published MQTT requests and the cloud's data
     * are cleared, and clicks are let through again (ButterKnife re-enables them from a main-looper
     * task that the end of the last test dropped).
     */
    public static CloudServer cloud() {
        CloudServer server = CloudServer.start();
        settle();
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        HomeManager.getInstance().deleteHome();
        DevicesManager.getInstance().deleteDevice();
        DevicesManager.getInstance().setCurFentevelDevice(null);
        GroupsManager.getInstance().deleteGroup();
        ScenesManager.getInstance().deleteScene();
        SubDeviceManager.getInstance().deleteDevice();
        SwitchManager.getInstance().deleteDevice();
        SwitchBindManager.getInstance().deleteDevice();
        SmartManager.getInstance().deleteSmartTask();
        DeviceListFragment.roomId = -1;
        GlobalSceneStatusManager.getInstance().getSceneStatusList().clear();
        GlobalGroupStatusManager.getInstance().getGroupStatusList().clear();
        LinkKit.published.clear();
        server.reset();
        return server;
    }

    /**
     * Waits until no request is on its way and the main looper has run every answer, e.g. until
     * the home reload that a DeviceListUpdate starts has filled DevicesManager again.
     */
    public static void settle() {
        ThreadPoolExecutor http = (ThreadPoolExecutor) httpClient().getThreadPool();
        waitFor(() -> http.getActiveCount() == 0 && http.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** HttpManage's one AsyncHttpClient, which every request goes through. */
    public static AsyncHttpClient httpClient() {
        try {
            Field client = HttpManage.class.getDeclaredField("client");
            client.setAccessible(true);
            return (AsyncHttpClient) client.get(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper, letting the HTTP pool threads answer, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** Waits for the activity that {@code from} starts next and brings it to the front. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertTrue("started " + started[0].getComponent().getClassName(),
                started[0].getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Makes an account in the cloud stand-in through the app's own register request. */
    public static void register(CloudServer server, String account) {
        call(cb -> HttpManage.getInstance().sendVerifyCode(account, "REGISTER", cb));
        call(cb -> HttpManage.getInstance().register(account, server.lastCode(account), PASSWORD, cb));
    }

    /** Registers the account and signs in through LoginActivity; returns the main screen. */
    public static MainActivity signIn(CloudServer server, String account) {
        register(server, account);
        HomeManager.getInstance().deleteHome();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(account);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        MainActivity main = next(login, MainActivity.class);
        waitFor(() -> HomeManager.getInstance().getCurHome() != null);
        return main;
    }

    /** Types into the open input dialog and presses its first button. */
    public static void input(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Presses the first button of the open alert. */
    public static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Sends one request through HttpManage and returns its answer ({"code":-1} on an error). */
    public static String call(Consumer<HttpManage.ResultCallback<String>> request) {
        String[] answer = new String[1];
        request.accept(new HttpManage.ResultCallback<String>() {
            @Override
            public void onSuccess(int code, String response) {
                answer[0] = response;
            }

            @Override
            public void onError(Header[] headers, HttpManage.Error e) {
                answer[0] = "{\"code\":-1}";
            }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }
}
