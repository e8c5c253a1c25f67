package com.fentevel.ap.timer;

import static com.fentevel.ap.TestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.linkkit.api.LinkKit;
import com.fentevel.ap.TestSupport;
import com.fentevel.ap.common.entity.Scene;
import com.fentevel.ap.common.event.DeviceListUpdate;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.HomeManager;
import com.fentevel.ap.common.utils.SharedPreferencesUtil;
import com.fentevel.ap.modules.control.activity.GatewayActivity;
import com.fentevel.ap.modules.main.activity.MainActivity;
import com.fentevel.ap.modules.main.fragment.DeviceListFragment;
import com.fentevel.cloud.CloudServer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;

import java.util.function.Consumer;

/** A signed-in account whose current home holds one gateway, bound the way the app binds one. */
public final class GatewayFixture {

    public static final String MAC = "A4C1380F12EF";

    private GatewayFixture() {
    }

    /** Ends a test: runs what is queued on the main looper (ButterKnife re-enables clicks there). */
    public static void finish() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in, binds MAC as BindDeviceActivityPresenter does and reloads the home list. */
    public static MainActivity signInWithGateway(CloudServer server, String account) {
        MainActivity main = TestSupport.signIn(server, account);
        call(cb -> HttpManage.getInstance().bindDevice(MAC, cb));
        call(cb -> HttpManage.getInstance().homeBindDevice(HomeManager.getInstance().getCurHome().id, MAC,
                DeviceListFragment.roomId, cb));
        reloadDevices(1);
        return main;
    }

    /** Reloads the home's devices as the main screen does after an add; waits for count of them. */
    public static void reloadDevices(int count) {
        EventBus.getDefault().post(new DeviceListUpdate());
        waitFor(() -> DevicesManager.getInstance().getDeviceList().size() == count);
    }

    /** Opens the gateway's screen, which makes it the current gateway and loads its scenes. */
    public static GatewayActivity openGateway() {
        Intent intent = new Intent().putExtra("mac", MAC);
        return Robolectric.buildActivity(GatewayActivity.class, intent).setup().get();
    }

    /** Saves a scene of the current gateway to the cloud the way the scene screens do. */
    public static void addScene(String id, String name) {
        boolean[] done = new boolean[1];
        new Scene(id, name).syncDataToCloud(new Scene.SyncDataListener() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFail() {
                throw new AssertionError("scene not saved");
            }
        });
        waitFor(() -> done[0]);
    }

    /** Hands the app a gateway report (opt_code 82) of property key with value hex. */
    public static void report(String key, String hex) {
        String topic = "/" + SharedPreferencesUtil.queryValue("PREF_KEY_PRODUCT_KEY") + "/"
                + SharedPreferencesUtil.queryValue("PREF_KEY_DEVICE_NAME") + "/user/get";
        LinkKit.deliver(topic, "{\"opt_code\":82,\"gateway\":{\"deviceName\":\"" + MAC + "\"},"
                + "\"data\":[{\"sub_id\":\"0000\",\"property\":{\"" + key + "\":{\"type\":0,\"value\":\"" + hex + "\"}}}]}");
    }

    /** Clicks a view after letting the main looper run (ButterKnife drops a click until it has). */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    /** Clicks row i of a RecyclerView once it is laid out. */
    public static void clickRow(RecyclerView rv, int i) {
        waitFor(() -> rv.findViewHolderForAdapterPosition(i) != null);
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** The text of view id on a screen. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of view id in row i of a RecyclerView, once the row is laid out. */
    public static String row(RecyclerView rv, int i, int id) {
        waitFor(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return ((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString();
    }

    /** Runs an HttpManage request and returns its body, failing on a non-zero code. */
    public static String call(Consumer<HttpManage.ResultCallback<String>> request) {
        String body = TestSupport.call(request);
        assertTrue(body, body.contains("\"code\":0"));
        return body;
    }
}
