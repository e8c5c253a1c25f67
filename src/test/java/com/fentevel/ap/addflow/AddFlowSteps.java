/*
 * Helpers for the add-gateway tests. start records every controller in the static open list, so
 * controllerOf can find the controller of a screen and closeAll can tear them all down. signIn
 * registers an account, signs in through the form and waits for the home to load. call,
 * homeDetail, addRoom and the two request counters then work against that session and the cloud's
 * request log. The radio helpers fake the phone's Wi-Fi connection, its scan results, the
 * Bluetooth switch and BLE advertisements. The view helpers lay out a RecyclerView so its rows
 * exist, and search view trees by id and text.
 */
package com.fentevel.ap.addflow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevel.ap.R;
import com.fentevel.ap.TestSupport;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.HomeManager;
import com.fentevel.ap.modules.main.activity.MainActivity;
import com.fentevel.ap.modules.user.activity.LoginActivity;
import com.fentevel.cloud.CloudServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Steps of the add-gateway tests: screens started here are destroyed after each test (ending their
 * EventBus subscriptions), the phone's radios are set through Robolectric's shadows.
 */
final class AddFlowSteps {

    /**
     * Shared by every start call and emptied only by closeAll, so closeAll must run after each
     * test.
     */
    private static final List<ActivityController<?>> open = new ArrayList<>();

    private AddFlowSteps() {
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start and resume and makes it visible, as if
        // the user had opened it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        open.add(controller);
        return controller.get();
    }

    /**
     * Matches by identity and returns null for a screen that was not opened through start.
     */
    static ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> c : open) {
            if (c.get() == activity) {
                return c;
            }
        }
        return null;
    }

    static Intent nextIntent(Activity from) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the loop stores that intent
        // instead of asking again after the wait.
        TestSupport.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits for the activity {@code from} starts next, checks its class and starts it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = nextIntent(from);
        // Fails when the screen started something other than the expected class, before that
        // screen is launched.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    static void closeAll() {
        // Newest first, so screens started from others are torn down before the ones that opened
        // them.
        for (int i = open.size() - 1; i >= 0; i--) {
            try {
                open.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already paused or destroyed by the test
            }
        }
        // Cleared so the next test does not try to close screens from this one.
        open.clear();
    }

    /** Registers the account and signs in through LoginActivity; returns the loaded main screen. */
    static MainActivity signIn(CloudServer cloud, String account) {
        // the home list of an earlier sign-in must not count as loaded
        HomeManager.getInstance().deleteHome();
        // Creates the account with TestSupport.PASSWORD, the password typed into the form below.
        TestSupport.register(cloud, account);
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_username)).setText(account);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(TestSupport.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        MainActivity main = next(login, MainActivity.class);
        // A current home with at least one floor can only come from this sign-in, because
        // deleteHome cleared the earlier one.
        TestSupport.waitFor(() -> HomeManager.getInstance().getCurHome() != null
                && !HomeManager.getInstance().getCurHome().floorList.isEmpty());
        return main;
    }

    /** Sends one request through HttpManage as the signed-in user and returns the answer. */
    static JsonObject call(Consumer<HttpManage.ResultCallback<String>> request) {
        // TestSupport.call gives back the raw response text; it is parsed as a JSON object so the
        // tests can read fields such as code and info.
        return JsonParser.parseString(TestSupport.call(request)).getAsJsonObject();
    }

    static String curHomeId() {
        return HomeManager.getInstance().getCurHome().id;
    }

    static String homeDetail() {
        // Returned as text so the tests can search it for fragments such as the gateway's MAC.
        return call(cb -> HttpManage.getInstance().homeDetail(curHomeId(), cb)).toString();
    }

    static long bindRequests(CloudServer cloud) {
        // Counts log entries whose request line contains the bind path, whatever the method; the
        // polling test relies on the exact count.
        return cloud.requests().stream().filter(r -> r.contains("/app/iot/device/bind")).count();
    }

    static long homeBindRequests(CloudServer cloud) {
        return cloud.requests().stream().filter(r -> r.contains("/place/device/add")).count();
    }

    /** Adds the floor 一楼 with this one room to the current home; returns the room's id. */
    static long addRoom(String room) {
        call(cb -> HttpManage.getInstance().addFloor(curHomeId(), 1, "一楼", cb));
        // Reads the id of the first floor in the home detail, which is the new floor only while
        // the home had no floor before.
        long floorId = firstFloor().getAsJsonObject("floor").get("id").getAsLong();
        call(cb -> HttpManage.getInstance().addRoom(curHomeId(), 2, room, floorId, cb));
        // Returns the id of the first room of that first floor, which is the room just added.
        return firstFloor().getAsJsonArray("rooms").get(0).getAsJsonObject().getAsJsonObject("room").get("id").getAsLong();
    }

    private static JsonObject firstFloor() {
        // Drills into info, then floorDetailsList, and takes element 0 of the home detail
        // response.
        return call(cb -> HttpManage.getInstance().homeDetail(curHomeId(), cb)).getAsJsonObject("info")
                .getAsJsonArray("floorDetailsList").get(0).getAsJsonObject();
    }

    // ---------------------------------------------------------------- radios

    static WifiManager wifi() {
        // The shadow of this service holds the connection and scan state the helpers below set.
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /** The phone is connected to this Wi-Fi network. */
    static void connectedTo(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi()).setConnectionInfo(info);
    }

    /** The networks of the phone's last Wi-Fi scan. */
    static void wifiAround(String... ssids) {
        List<android.net.wifi.ScanResult> results = new ArrayList<>();
        for (String ssid : ssids) {
            // Fixed BSSID, open-network capability string, signal level -50 dBm and 2412 MHz
            // (Wi-Fi channel 1); only the SSIDs differ between results.
            results.add(ShadowScanResult.newInstance(ssid, "02:00:00:00:00:01", "[ESS]", -50, 2412));
        }
        shadowOf(wifi()).setScanResults(results);
    }

    static void bluetoothOn(boolean on) {
        // The default adapter is the one the shadow switch applies to.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    /** One BLE advertisement reaches every running scan; name null advertises none. */
    static void advertise(String mac, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ScanRecord record = null;
        if (name != null) {
            // Builds one advertising data element: a length byte counting the type byte plus the
            // name, type 0x09, then the UTF-8 name. For example, G-BLE-GATE-5E21 is 15 bytes, so
            // the array has 17 entries and the length byte is 16.
            byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
            byte[] adv = new byte[bytes.length + 2];
            adv[0] = (byte) (bytes.length + 1);
            adv[1] = 0x09; // complete local name
            System.arraycopy(bytes, 0, adv, 2, bytes.length);
            record = ScanRecord.parseFromBytes(adv);
        }
        // Signal -60 dBm and timestamp 0; with a null record the device advertises no name.
        ScanResult result = new ScanResult(adapter.getRemoteDevice(mac), record, -60, 0);
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        // Iterates over a copy, so a callback that stops its scan while handling the result does
        // not change the list being walked.
        for (ScanCallback callback : new ArrayList<>(scanner.getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    // ---------------------------------------------------------------- views

    /** Lays the list out so its rows exist, and returns the row views. */
    static List<View> rows(RecyclerView list) {
        // Runs the tasks waiting on the main looper first, so adapter updates posted there reach
        // the list before layout.
        shadowOf(Looper.getMainLooper()).idle();
        // Rows exist only after layout; a fixed 1080 by 1920 size makes layout happen, and only
        // rows fitting in that height are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The texts of the TextViews with this id under root, in order. */
    static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        // Walks the tree depth first, parents before children, so the texts come in layout-tree
        // order.
        collect(root, id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        if (view.getId() == id && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    /** The first TextView under root with this id (0: any) whose text is {@code text}. */
    static View withText(View root, int id, String text) {
        // Id 0 accepts any id; the search is depth first and stops at the first match, returning
        // null when nothing matches.
        if ((id == 0 || root.getId() == id) && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
