package com.fentevel.ap.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevel.ap.R;
import com.fentevel.ap.TestSupport;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.HomeManager;
import com.fentevel.ap.modules.home.activity.HomeDetailActivity;
import com.fentevel.ap.modules.home.activity.HomeManagerActivity;
import com.fentevel.ap.modules.main.activity.MainActivity;
import com.fentevel.ap.modules.main.activity.SettingActivity;
import com.fentevel.ap.modules.user.activity.LoginActivity;
import com.fentevel.cloud.CloudServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Steps of the home tests. Screens started here are destroyed after each test, ending their
 * EventBus subscriptions; a gateway is put into a home through the app's own requests.
 */
final class HomeSteps {

    private static final List<ActivityController<?>> open = new ArrayList<>();

    private HomeSteps() {
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        open.add(controller);
        return controller.get();
    }

    /** The user leaves the screen and comes back to it. */
    static void reopen(Activity activity) {
        for (ActivityController<?> c : open) {
            if (c.get() == activity) {
                c.pause().resume();
            }
        }
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = nextIntent(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    static Intent nextIntent(Activity from) {
        Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    static MainActivity signIn(CloudServer cloud, String account) {
        TestSupport.register(cloud, account);
        return logIn(account);
    }

    /** Signs a registered account in through LoginActivity; returns the loaded main screen. */
    static MainActivity logIn(String account) {
        // app-wide singletons: drop what an earlier sign-in loaded into them
        HomeManager.getInstance().deleteHome();
        DevicesManager.getInstance().deleteDevice();
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_username)).setText(account);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(TestSupport.PASSWORD);
        click(login.findViewById(R.id.btn_login));
        MainActivity main = next(login, MainActivity.class);
        TestSupport.waitFor(() -> HomeManager.getInstance().getCurHome() != null
                && !HomeManager.getInstance().getCurHome().floorList.isEmpty());
        return main;
    }

    static HttpManage api() {
        return HttpManage.getInstance();
    }

    static String homeId() {
        return HomeManager.getInstance().getCurHome().id;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks after running the main looper: ButterKnife ignores a click until it has run. */
    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    static void closeAll() {
        // lets the answers still on their way in reach the screens while they exist, and runs
        // what is queued, ButterKnife's re-enabling of clicks among it
        TestSupport.settle();
        for (int i = open.size() - 1; i >= 0; i--) {
            open.get(i).pause().stop().destroy();
        }
        open.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends one request through HttpManage as the signed-in user and returns the answer. */
    static JsonObject call(Consumer<HttpManage.ResultCallback<String>> request) {
        return JsonParser.parseString(TestSupport.call(request)).getAsJsonObject();
    }

    /** Binds a gateway and places it as AddDeviceSuccessActivity's path does (-1: no room). */
    static long bindGateway(String homeId, String mac, long roomId) {
        JsonObject bound = call(cb -> api().bindDevice(mac, cb));
        JsonObject placed = call(cb -> api().homeBindDevice(homeId, mac, roomId, cb));
        assertEquals(placed.toString(), 0, placed.get("code").getAsInt());
        return bound.getAsJsonObject("info").get("deviceId").getAsLong();
    }

    /** Stores a scene (type "1") or group ("2") of the gateway; returns its place row id. */
    static long addTarget(long deviceId, String type, String name) {
        return call(cb -> api().addGatewayInfo(deviceId, type, name, "", "{}", type, cb))
                .getAsJsonObject("info").get("placeGatewayId").getAsLong();
    }

    /** The cloud's floors of the home. */
    static JsonArray floors(String homeId) {
        return call(cb -> api().homeDetail(homeId, cb)).getAsJsonObject("info").getAsJsonArray("floorDetailsList");
    }

    static long floorId(String homeId, int floor) {
        return floors(homeId).get(floor).getAsJsonObject().getAsJsonObject("floor").get("id").getAsLong();
    }

    private static JsonObject room(String homeId, int floor, int room) {
        return floors(homeId).get(floor).getAsJsonObject().getAsJsonArray("rooms").get(room).getAsJsonObject();
    }

    static long roomId(String homeId, int floor, int room) {
        return room(homeId, floor, room).getAsJsonObject("room").get("id").getAsLong();
    }

    /** The names of the devices the cloud has in the room. */
    static String roomDevices(String homeId, int floor, int room) {
        List<String> names = new ArrayList<>();
        for (JsonElement d : room(homeId, floor, room).getAsJsonArray("roomGatewayDetailsVOList")) {
            names.add(d.getAsJsonObject().get("name").getAsString());
        }
        return String.join(",", names);
    }

    static List<String> cloudHomes() {
        List<String> names = new ArrayList<>();
        for (JsonElement home : call(cb -> api().homeList(cb)).getAsJsonArray("info")) {
            names.add(home.getAsJsonObject().get("name").getAsString());
        }
        return names;
    }

    // ---------------------------------------------------------------- what the screens show

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The children of a list after a layout pass. */
    static List<View> items(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        List<View> items = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            items.add(rv.getChildAt(i));
        }
        return items;
    }

    /** The shown texts of the view with this id in each row. */
    static List<String> texts(View list, int id) {
        List<String> texts = new ArrayList<>();
        for (View item : items((RecyclerView) list)) {
            View v = item.findViewById(id);
            if (v != null && v.isShown()) {
                texts.add(text(v));
            }
        }
        return texts;
    }

    /** The room row of the main screen. */
    static List<String> rooms(MainActivity main) {
        ViewGroup row = main.findViewById(R.id.ly_room);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            names.add(text(row.getChildAt(i).findViewById(R.id.tv_name)));
        }
        return names;
    }

    static void clickRoom(MainActivity main, String name) {
        ViewGroup row = main.findViewById(R.id.ly_room);
        row.getChildAt(rooms(main).indexOf(name)).findViewById(R.id.tv_name).performClick();
    }

    static List<String> devices(MainActivity main) {
        return texts(main.findViewById(R.id.recyclerView), R.id.tv_name);
    }

    // ---------------------------------------------------------------- dialogs and navigation

    static Dialog openPicker(MainActivity main) {
        click(main.findViewById(R.id.tv_home_name));
        return ShadowDialog.getLatestDialog();
    }

    static HomeManagerActivity openManager(MainActivity main) {
        click(openPicker(main).findViewById(R.id.tv_home_manager));
        return next(main, HomeManagerActivity.class);
    }

    static HomeDetailActivity openDetail(HomeManagerActivity manager, int row) {
        click(items(manager.findViewById(R.id.rv_home)).get(row));
        return next(manager, HomeDetailActivity.class);
    }

    static SettingActivity openSettings(MainActivity main) {
        click(main.findViewById(R.id.tv_setting));
        return next(main, SettingActivity.class);
    }

    /** Clicks the view, then the item of the menu it opens. */
    static void menu(View view, int item) {
        click(view);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Types the name into a home/floor/room/invite dialog and presses its ensure button. */
    static void type(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.et_username)).setText(name);
        click(dialog.findViewById(R.id.btn_ensure));
    }
}
