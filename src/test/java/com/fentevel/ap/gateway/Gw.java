package com.fentevel.ap.gateway;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.linkkit.api.LinkKit;
import com.fentevel.ap.R;
import com.fentevel.ap.TestSupport;
import com.fentevel.ap.common.entity.FentevelDevice;
import com.fentevel.ap.common.entity.Home;
import com.fentevel.ap.common.event.DeviceListUpdate;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.HomeManager;
import com.fentevel.ap.common.utils.SharedPreferencesUtil;
import com.fentevel.ap.modules.control.activity.GatewayActivity;
import com.fentevel.ap.modules.main.activity.MainActivity;
import com.fentevel.cloud.CloudServer;
import com.loopj.android.http.AsyncHttpClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.http.conn.params.ConnRoutePNames;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

/** Shared steps of the gateway tests: an account with one bound gateway, its rows, pushes, views. */
final class Gw {

    static final String MAC = "A4C1380F12EF";
    static final String SWITCH_PK = "BbCNjch3p0fHiRNJ";
    static final String LIGHT_PK = "LAbaEQu0PqB7AzMy";

    private Gw() {
    }

    /** Signs in and binds the gateway to the current home as the bind screen does. */
    static MainActivity signInWithGateway(CloudServer cloud, String account, boolean online) {
        MainActivity main = TestSupport.signIn(cloud, account);
        call(cb -> HttpManage.getInstance().bindDevice(MAC, cb));
        call(cb -> HttpManage.getInstance().homeBindDevice(HomeManager.getInstance().getCurHome().id, MAC, -1, cb));
        if (!online) {
            cloud.deviceOffline(MAC);
        }
        reload();
        return main;
    }

    /** Has the home screen load its homes and devices again, and waits until it has. */
    static void reload() {
        Home before = HomeManager.getInstance().getCurHome();
        EventBus.getDefault().post(new DeviceListUpdate());
        TestSupport.waitFor(() -> HomeManager.getInstance().getCurHome() != before
                && !HomeManager.getInstance().getCurHome().floorList.isEmpty() && gateway() != null);
    }

    static FentevelDevice gateway() {
        return DevicesManager.getInstance().getDeviceForMac(MAC);
    }

    /**
     * Takes the network down (each request fails at once, through a proxy no one listens on) or
     * brings it up again, with the client's usual retries.
     */
    static void network(boolean up) {
        AsyncHttpClient client = TestSupport.httpClient();
        if (up) {
            client.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        } else {
            client.setProxy("127.0.0.1", 9);
        }
        client.setMaxRetriesAndTimeout(up ? 5 : 0, 1500);
    }

    /** Runs an HttpManage request and returns its answer, which must be a success. */
    static String call(Consumer<HttpManage.ResultCallback<String>> request) {
        String body = TestSupport.call(request);
        assertTrue(body, body.contains("\"code\":0"));
        return body;
    }

    /** A gateway info row (1 scene, 2 group, 3 key binding) as the detail screens save them. */
    static void addInfo(String type, String id, String name, String param) {
        call(cb -> HttpManage.getInstance().addGatewayInfo(gateway().gatewayDeviceId, type, name, id, param, id, cb));
    }

    static void addGroup(String id, String name, int groupAddress) {
        addInfo("2", id, name, "{\"groupAddress\":" + groupAddress + ",\"subs_mac\":[\"0101\"],\"type\":\"A00301\","
                + "\"isTurnOn\":false,\"brightness\":30,\"temperature\":40,\"curtainProgress\":0}");
    }

    /** A wall switch under the gateway: key 1 bound to a group, key 2 to a toggling scene. */
    static void addSwitch(String subMac, String groupId, String sceneId) {
        bindSubDevices(subMac, SWITCH_PK);
        addInfo("3", subMac, "开关" + subMac, "{\"keys\":[{\"keyId\":\"1\",\"bindMode\":\"group\",\"bindId\":\"" + groupId
                + "\",\"keyType\":1},{\"keyId\":\"2\",\"bindMode\":\"scene\",\"bindId\":\"" + sceneId + "\",\"enValue\":1}]}");
    }

    /** Sub-devices bound under the gateway in the cloud, as the add screen syncs them. */
    static void bindSubDevices(String subMacs, String productKey) {
        call(cb -> HttpManage.getInstance().bindMultipleSubDevice(MAC, subMacs, productKey, cb));
    }

    /** The cloud's entry for this sub-device of the gateway, or null. */
    static JsonObject subDev(String subMac) {
        String list = call(cb -> HttpManage.getInstance().subDevList(MAC, cb));
        for (JsonElement e : JsonParser.parseString(list).getAsJsonObject().getAsJsonArray("info")) {
            if (subMac.equals(e.getAsJsonObject().get("mac").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The cloud's group row (type 2) with this group id, or null. */
    static JsonObject groupRow(String groupId) {
        String list = call(cb -> HttpManage.getInstance().getGatewayInfo(gateway().gatewayDeviceId, "2", cb));
        for (JsonElement e : JsonParser.parseString(list).getAsJsonObject().getAsJsonArray("info")) {
            if (groupId.equals(e.getAsJsonObject().get("targetId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Reloads the home screen and shows all its tiles (the "默认房间" tab: rows in no room). */
    static RecyclerView homeTiles(MainActivity main) {
        reload();
        View rooms = main.findViewById(R.id.ly_room);
        TestSupport.waitFor(() -> find(rooms, text("默认房间")) != null);
        find(rooms, text("默认房间")).performClick();
        return main.findViewById(R.id.recyclerView);
    }

    /** Opens the gateway page from its home tile. */
    static GatewayActivity openGateway(MainActivity main) {
        row(homeTiles(main), "我的设备12EF").findViewById(R.id.iv_setting).performClick();
        return TestSupport.next(main, GatewayActivity.class);
    }

    /** A push of the gateway (opt_code and data) on its downlink topic; the main looper runs it. */
    static void pushReport(int optCode, String data) {
        push("{\"gateway\":{\"deviceName\":\"" + MAC + "\"},\"opt_code\":" + optCode + ",\"data\":" + data + "}");
    }

    static void push(String json) {
        LinkKit.deliver("/" + SharedPreferencesUtil.queryValue("PREF_KEY_PRODUCT_KEY") + "/"
                + SharedPreferencesUtil.queryValue("PREF_KEY_DEVICE_NAME") + "/user/get", json);
        TestSupport.waitFor(() -> true);
    }

    /** A group state report (opt_code 117): on/off and brightness of one group. */
    static void pushGroupState(String groupId, boolean on, int brightness) {
        pushReport(117, "[{\"group_id\":\"" + groupId + "\",\"property\":{\"1\":{\"value\":" + on + "},\"2\":{\"value\":"
                + brightness + "}}}]");
    }

    /** Waits until the latest MQTT publish is this JSON (key order aside). */
    static void expectPublished(String json) {
        JsonElement expected = JsonParser.parseString(json);
        TestSupport.waitFor(() -> !LinkKit.published.isEmpty() && expected.equals(published(1)));
    }

    static JsonElement published(int fromEnd) {
        return JsonParser.parseString((String) LinkKit.published.get(LinkKit.published.size() - fromEnd).payloadObj);
    }

    /** Expects a group command: opt_code 116 with one property. */
    static void expectGroupCommand(String groupId, String key, int type, Object value) {
        expectPublished("{\"opt_code\":116,\"data\":{\"group_id\":\"" + groupId + "\",\"property\":{\"" + key
                + "\":{\"type\":" + type + ",\"value\":" + value + "}}}}");
    }

    /** Expects a gateway command: opt_code 0x53 with property key. */
    static void expectGatewayCommand(String key, int type, Object value) {
        expectPublished("{\"opt_code\":83,\"data\":{\"sub_id\":\"0000\",\"property\":{\"" + key + "\":{\"type\":" + type
                + ",\"value\":" + value + "}}}}");
    }

    /** The row of a RecyclerView that shows this text (laid out again until it does). */
    static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        TestSupport.waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
                found[0] = find(list.getChildAt(i), text(text)) != null ? list.getChildAt(i) : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static Predicate<View> text(String text) {
        return v -> v instanceof TextView && text.equals(((TextView) v).getText().toString());
    }

    static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static int icon(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static void drag(View parent, int id, int progress) {
        SeekBar bar = parent.findViewById(id);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Types into the latest input dialog and confirms it. */
    static void typeAndConfirm(String text) {
        ((EditText) find(dialog(), v -> v instanceof EditText)).setText(text);
        confirm();
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs what is queued on the main looper (ButterKnife re-enables clicks there). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper a second at a time, timers firing, until the condition holds. */
    static void idleUntil(BooleanSupplier condition, int maxSeconds) throws InterruptedException {
        for (int i = 0; i < maxSeconds && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(30);
        }
        TestSupport.waitFor(condition);
    }
}
