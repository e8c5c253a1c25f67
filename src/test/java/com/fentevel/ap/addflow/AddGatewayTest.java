/*
 * Runs the gateway-adding screens under Robolectric against the CloudServer. The tests cover
 * discovery in SelectDevTypeActivity over BLE and over Wi-Fi, and the hotspot and BLE provisioning
 * paths from step one through BindDeviceActivity to the success screen. They also cover naming the
 * gateway and choosing a room, provisioning again from NetSettingActivity, and the role check
 * before adding. The last group covers bind polling, a refused home bind, and joining the hotspot
 * by hand. FentevelAgent's static deviceMac and failProvisioning set the provisioning outcome and
 * are reset around each test. Results are read from views and toasts, the cloud's request log and
 * the home detail JSON.
 */
package com.fentevel.ap.addflow;

import static com.fentevel.ap.addflow.AddFlowSteps.addRoom;
import static com.fentevel.ap.addflow.AddFlowSteps.advertise;
import static com.fentevel.ap.addflow.AddFlowSteps.bindRequests;
import static com.fentevel.ap.addflow.AddFlowSteps.bluetoothOn;
import static com.fentevel.ap.addflow.AddFlowSteps.call;
import static com.fentevel.ap.addflow.AddFlowSteps.connectedTo;
import static com.fentevel.ap.addflow.AddFlowSteps.controllerOf;
import static com.fentevel.ap.addflow.AddFlowSteps.curHomeId;
import static com.fentevel.ap.addflow.AddFlowSteps.homeBindRequests;
import static com.fentevel.ap.addflow.AddFlowSteps.homeDetail;
import static com.fentevel.ap.addflow.AddFlowSteps.next;
import static com.fentevel.ap.addflow.AddFlowSteps.nextIntent;
import static com.fentevel.ap.addflow.AddFlowSteps.rows;
import static com.fentevel.ap.addflow.AddFlowSteps.signIn;
import static com.fentevel.ap.addflow.AddFlowSteps.start;
import static com.fentevel.ap.addflow.AddFlowSteps.texts;
import static com.fentevel.ap.addflow.AddFlowSteps.wifi;
import static com.fentevel.ap.addflow.AddFlowSteps.wifiAround;
import static com.fentevel.ap.addflow.AddFlowSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevel.ap.R;
import com.fentevel.ap.TestSupport;
import com.fentevel.ap.common.event.DeviceListUpdate;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.HomeManager;
import com.fentevel.ap.modules.add.activity.AddDeviceStepOneActivity;
import com.fentevel.ap.modules.add.activity.AddDeviceStepThreeActivity;
import com.fentevel.ap.modules.add.activity.AddDeviceStepTwoActivity;
import com.fentevel.ap.modules.add.activity.AddDeviceSuccessActivity;
import com.fentevel.ap.modules.add.activity.BindDeviceActivity;
import com.fentevel.ap.modules.add.activity.BindDeviceFailActivity;
import com.fentevel.ap.modules.add.activity.ConnectDeviceFailActivity;
import com.fentevel.ap.modules.add.activity.HandChangeHotActivity;
import com.fentevel.ap.modules.add.activity.SelectDevTypeActivity;
import com.fentevel.ap.modules.control.activity.NetSettingActivity;
import com.fentevel.ap.modules.main.activity.MainActivity;
import com.fentevel.ap.modules.main.fragment.DeviceListFragment;
import com.fentevel.apkit.FentevelAgent;
import com.fentevel.cloud.CloudServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddGatewayTest {

    /**
     * Passed as the pid extra when starting the add screens; the scan test expects a listed BLE
     * gateway to carry the same value.
     */
    private static final String GATEWAY_PK = "h5nh7dc0Jdu";

    private CloudServer cloud;

    @Before
    public void setUp() {
        cloud = TestSupport.cloud();
        // Default gateway MAC; the expected default device names end with its last four
        // characters, as 5E21 here.
        FentevelAgent.deviceMac = "A4C1380B5E21";
        FentevelAgent.failProvisioning = false;
    }

    @After
    public void tearDown() {
        // Runs the tasks already posted to the main looper while the screens still exist, then
        // destroys every screen started through AddFlowSteps.
        shadowOf(Looper.getMainLooper()).idle();
        AddFlowSteps.closeAll();
        FentevelAgent.failProvisioning = false;
    }

    // ---------------------------------------------------------------- the jobs

    @Test
    public void findGatewaysListsTheGatewaysABleScanReports() {
        // Bluetooth on makes the screen scan for BLE devices instead of listing Wi-Fi networks.
        bluetoothOn(true);
        SelectDevTypeActivity select = start(SelectDevTypeActivity.class, null);
        // Lets the screen start its scan first, since advertise only reaches scans running at that
        // moment.
        TestSupport.waitFor(() -> true);
        advertise("A4:C1:38:0B:5E:21", "G-BLE-GATE-5E21");

        List<View> rows = rows(select.findViewById(R.id.ry_scan_dev));
        assertEquals(1, rows.size());
        assertTrue(texts(rows.get(0), R.id.tv_scene_name).get(0).startsWith("智能网关"));
        // The spinner is hidden once the list has a device.
        assertEquals(View.GONE, select.findViewById(R.id.progress_circular).getVisibility());

        rows.get(0).performClick();
        // Only the intent is checked here, so step one is not started.
        Intent stepOne = nextIntent(select);
        assertEquals(AddDeviceStepOneActivity.class.getName(), stepOne.getComponent().getClassName());
        assertEquals(GATEWAY_PK, stepOne.getStringExtra("pid"));
        assertTrue(stepOne.getBooleanExtra("ble", false));
    }

    @Test
    public void addAGatewayOverItsHotspot() {
        signIn(cloud, "hot@test.com");
        connectedTo("HomeNet");
        // The scan contains the home network and a G- hotspot, which step three joins.
        wifiAround("HomeNet", "G-5E21");
        AddDeviceStepOneActivity one = start(AddDeviceStepOneActivity.class, new Intent().putExtra("pid", GATEWAY_PK));

        // Without ticking the confirmation box, the click only shows a toast and starts nothing.
        one.findViewById(R.id.btn_next).performClick();
        assertEquals("请确认已经完成上述操作", ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> true);
        assertNull(shadowOf(one).getNextStartedActivity());
        ((CheckBox) one.findViewById(R.id.cb_wifi_light)).setChecked(true);
        one.findViewById(R.id.btn_next).performClick();

        AddDeviceStepTwoActivity two = next(one, AddDeviceStepTwoActivity.class);
        // Step two shows the network the phone is connected to.
        assertEquals("HomeNet", ((TextView) two.findViewById(R.id.tv_wifi_ssid)).getText().toString());
        EditText pwd = two.findViewById(R.id.et_wifi_pwd);
        pwd.setText("router-pw");
        ((CheckBox) two.findViewById(R.id.cb_show_pwd)).setChecked(true);
        assertSame(HideReturnsTransformationMethod.getInstance(), pwd.getTransformationMethod());
        two.findViewById(R.id.btn_next).performClick();

        AddDeviceStepThreeActivity three = next(two, AddDeviceStepThreeActivity.class);
        // Step three stored a configuration for the hotspot; Android keeps named SSIDs in double
        // quotes.
        assertEquals("\"G-5E21\"", wifi().getConfiguredNetworks().get(0).SSID);
        BindDeviceActivity bind = next(three, BindDeviceActivity.class);
        AddDeviceSuccessActivity done = next(bind, AddDeviceSuccessActivity.class);

        assertEquals("我的设备5E21", ((EditText) done.findViewById(R.id.et_device_name)).getText().toString());
        // The bound gateway appears in the home detail under its MAC; the full detail is the
        // failure message.
        assertTrue(homeDetail(), homeDetail().contains("\"gatewayDeviceMac\":\"A4C1380B5E21\""));
    }

    @Test
    public void addAGatewayFoundOverBle() {
        signIn(cloud, "ble@test.com");
        connectedTo("HomeNet");
        // A different MAC shows that the default name and the home record follow the MAC of the
        // provisioned device.
        FentevelAgent.deviceMac = "A4C1380B77AA";
        AddDeviceStepOneActivity one = start(AddDeviceStepOneActivity.class,
                new Intent().putExtra("pid", GATEWAY_PK).putExtra("ble", true));
        ((CheckBox) one.findViewById(R.id.cb_wifi_light)).setChecked(true);
        one.findViewById(R.id.btn_next).performClick();

        AddDeviceStepTwoActivity two = next(one, AddDeviceStepTwoActivity.class);
        ((EditText) two.findViewById(R.id.et_wifi_pwd)).setText("router-pw");
        two.findViewById(R.id.btn_next).performClick();

        // On the BLE path, step two leads straight to binding, with no hotspot step three.
        BindDeviceActivity bind = next(two, BindDeviceActivity.class);
        AddDeviceSuccessActivity done = next(bind, AddDeviceSuccessActivity.class);
        assertEquals("我的设备77AA", ((EditText) done.findViewById(R.id.et_device_name)).getText().toString());
        assertTrue(homeDetail(), homeDetail().contains("\"gatewayDeviceMac\":\"A4C1380B77AA\""));
    }

    @Test
    public void nameTheNewGatewayAndPutItInANewRoom() {
        MainActivity main = signIn(cloud, "name@test.com");
        // Adds a floor through the API; code 0 means the cloud accepted it.
        assertEquals(0, call(cb -> HttpManage.getInstance().addFloor(curHomeId(), 1, "一楼", cb)).get("code").getAsInt());
        // Asks the app to reload, then waits until its home holds the floor with a cloud id, so
        // the new-room dialog can offer it.
        EventBus.getDefault().post(new DeviceListUpdate());
        TestSupport.waitFor(() -> !HomeManager.getInstance().getCurHome().floorList.isEmpty()
                && HomeManager.getInstance().getCurHome().floorList.get(0).floor.id > 0);
        AddDeviceSuccessActivity done = bound();
        EditText name = done.findViewById(R.id.et_device_name);
        RecyclerView rooms = done.findViewById(R.id.rv_room);

        // An empty name is refused with a toast and the screen stays open.
        name.setText("");
        done.findViewById(R.id.btn_complete).performClick();
        assertEquals("请输入设备名称", ShadowToast.getTextOfLatestToast());
        assertFalse(done.isFinishing());

        row(rooms, "+").performClick();
        Dialog newRoom = ShadowDialog.getLatestDialog();
        // Choosing a floor opens another dialog, so the floor is picked from the latest dialog
        // while the room name goes into the first one.
        newRoom.findViewById(R.id.ly_sel_floor).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 0, "一楼").performClick();
        ((EditText) newRoom.findViewById(R.id.et_username)).setText("书房");
        newRoom.findViewById(R.id.btn_ensure).performClick();
        // The new room counts only once the cloud has created it and it appears in the room list.
        TestSupport.waitFor(() -> rows(rooms).stream().anyMatch(row -> texts(row, R.id.tv_room_name).contains("书房")));

        row(rooms, "书房").performClick();
        name.setText("书房网关");
        TestSupport.waitFor(() -> true);
        done.findViewById(R.id.btn_complete).performClick();
        // Completing saves the name and room and then closes the screen.
        TestSupport.waitFor(done::isFinishing);

        // The main screen gains a tab for the new room; opening it must list the gateway under its
        // new name.
        View lyRoom = main.findViewById(R.id.ly_room);
        TestSupport.waitFor(() -> withText(lyRoom, R.id.tv_name, "书房") != null);
        withText(lyRoom, R.id.tv_name, "书房").performClick();
        RecyclerView devices = main.findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> rows(devices).stream().anyMatch(row -> texts(row, R.id.tv_name).contains("书房网关")));
    }

    @Test
    public void networkSettingsConnectTheBoundGatewayAgainKeepingItsNameAndRoom() {
        signIn(cloud, "net@test.com");
        // Creates a floor and a room and prepares the gateway through the API, as if it had been
        // added earlier.
        long roomId = addRoom("书房");
        call(cb -> HttpManage.getInstance().bindDevice("A4C1380B5E21", cb));
        // The home bind places the gateway in the room and returns the record id that the rename
        // needs.
        long id = call(cb -> HttpManage.getInstance().homeBindDevice(curHomeId(), "A4C1380B5E21", roomId, cb))
                .getAsJsonObject("info").get("id").getAsLong();
        call(cb -> HttpManage.getInstance().updateGatewayName(id, "书房网关", cb));
        // Reloads the device list and makes the gateway the current device, which
        // NetSettingActivity works on.
        EventBus.getDefault().post(new DeviceListUpdate());
        TestSupport.waitFor(() -> DevicesManager.getInstance().getDeviceForMac("A4C1380B5E21") != null);
        DevicesManager.getInstance().setCurFentevelDevice(DevicesManager.getInstance().getDeviceForMac("A4C1380B5E21"));
        // Home binds before provisioning again, to prove that it sends none.
        long homeBinds = homeBindRequests(cloud);

        connectedTo("HomeNet");
        wifiAround("HomeNet", "G-5E21");
        NetSettingActivity net = start(NetSettingActivity.class, null);
        // The network settings screen finishes itself as it starts step two.
        net.findViewById(R.id.btn_next).performClick();
        assertTrue(net.isFinishing());
        AddDeviceStepTwoActivity two = next(net, AddDeviceStepTwoActivity.class);
        two.findViewById(R.id.btn_next).performClick();
        BindDeviceActivity bind = next(next(two, AddDeviceStepThreeActivity.class), BindDeviceActivity.class);
        // For a device that is already bound, binding ends without a success screen, and the name
        // and room are kept.
        TestSupport.waitFor(bind::isFinishing);

        assertNull(shadowOf(bind).getNextStartedActivity());
        assertEquals(homeBinds, homeBindRequests(cloud));
        assertTrue(homeDetail(), homeDetail().contains("\"name\":\"书房网关\""));
        assertTrue(homeDetail(), homeDetail().contains("\"roomId\":" + roomId + "}"));
    }

    @Test
    public void aPlainHomeMemberMayNotAddDevices() {
        signIn(cloud, "owner@test.com");
        TestSupport.register(cloud, "member@test.com");
        // Adds the second account to the owner's home with role type 4; code 0 means the cloud
        // accepted it.
        assertEquals(0, call(cb -> HttpManage.getInstance().addHomeUser(curHomeId(), 4, "member@test.com", cb)).get("code").getAsInt());

        MainActivity main = signIn(cloud, "member@test.com");
        // Signing in as the member loads the shared home, where the member has type 4.
        assertEquals(4, HomeManager.getInstance().getCurHome().type);
        main.findViewById(R.id.btn_add).performClick();
        // The add button is refused with a toast and starts no screen.
        assertEquals("只有家庭创建者或管理者才可以添加设备", ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> true);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- the rules they rest on

    @Test
    public void bindFailsOnAProvisioningErrorOrAfterAMinuteOfPollingAndRetryBindsAgain() {
        signIn(cloud, "poll@test.com");

        // provisioning fails: straight to the fail screen, nothing polled
        FentevelAgent.failProvisioning = true;
        // With provisioning failing, the fail screen shows the Wi-Fi name from the extras and no
        // bind request is sent.
        BindDeviceActivity bind = start(BindDeviceActivity.class, bindExtras());
        BindDeviceFailActivity fail = next(bind, BindDeviceFailActivity.class);
        assertEquals("HomeNet", ((TextView) fail.findViewById(R.id.tv_fail_ssid)).getText().toString());
        assertEquals(0, bindRequests(cloud));
        FentevelAgent.failProvisioning = false;

        // the gateway never comes online: a bind every 5 s for the minute, then the fail screen
        cloud.setBindNeedsOnline(true);
        fail.findViewById(R.id.btn_next).performClick();
        bind = next(fail, BindDeviceActivity.class);
        // A bind every 5 s from second 0 gives requests at 0, 5, …, 55, twelve in all, by second
        // 56; the countdown stands between 55 and 59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(56));
        waitForBindRequests(12);
        int progress = ((ProgressBar) bind.findViewById(R.id.progress_circular)).getProgress();
        assertTrue("countdown at " + progress, progress >= 55 && progress < 60);
        assertNull(shadowOf(bind).getNextStartedActivity());
        // At second 61 the minute is over: the fail screen opens and no thirteenth bind was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        fail = next(bind, BindDeviceFailActivity.class);
        assertEquals(12, bindRequests(cloud));

        // retry: polling goes on until the gateway is online, then the bind succeeds
        fail.findViewById(R.id.btn_next).performClick();
        bind = next(fail, BindDeviceActivity.class);
        // A retry starts a fresh minute: binds at 0, 5 and 10 s bring the total to 15.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        waitForBindRequests(15);
        cloud.deviceOnline(FentevelAgent.deviceMac);
        // With the gateway online, the bind at 15 s is the 16th request, and it succeeds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        next(bind, AddDeviceSuccessActivity.class);
        assertEquals(16, bindRequests(cloud));
        assertTrue(homeDetail().contains("\"gatewayDeviceMac\":\"A4C1380B5E21\""));
    }

    @Test
    public void aHomeBindTheCloudRefusesEndsOnTheFailScreen() {
        signIn(cloud, "refused@test.com");
        // A static room id read by the bind screen; BindDeviceActivity sends it with the home
        // bind.
        DeviceListFragment.roomId = 4242; // a room removed meanwhile: the cloud refuses the home bind
        next(start(BindDeviceActivity.class, bindExtras()), BindDeviceFailActivity.class);
        // Exactly one home bind was tried before the fail screen opened.
        assertEquals(1, homeBindRequests(cloud));
    }

    @Test
    public void stepOneLeftBeforeItsInstructionsArriveIsLeftAlone() {
        signIn(cloud, "leave@test.com");
        AddDeviceStepOneActivity one;
        synchronized (cloud) { // the cloud answers only once the screen is gone
            one = start(AddDeviceStepOneActivity.class, new Intent().putExtra("pid", GATEWAY_PK));
            // The screen is destroyed while its request is still waiting for the cloud.
            controllerOf(one).pause().stop().destroy();
        }
        // The late answer must then arrive without throwing on the destroyed screen.
        TestSupport.settle();
        assertTrue(one.isDestroyed());
    }

    @Test
    public void onlyGBleGateDevicesAreListedAndWithoutBleTheGHotspotsAre() {
        bluetoothOn(true);
        SelectDevTypeActivity select = start(SelectDevTypeActivity.class, null);
        TestSupport.waitFor(() -> true);
        advertise("A4:C1:38:0B:5E:21", "G-BLE-GATE-5E21");
        // The same device advertised twice makes one row.
        advertise("A4:C1:38:0B:5E:21", "G-BLE-GATE-5E21");
        advertise("A4:C1:38:0B:5E:22", "G-LAMP-5E22");
        advertise("A4:C1:38:0B:5E:23", "MY-G-BLE-GATE");
        advertise("A4:C1:38:0B:5E:24", null);
        advertise("A4:C1:38:0B:77:AC", "G-BLE-GATE-77AA");
        // Only names starting with G-BLE-GATE count, and a nameless device is ignored, so two
        // gateways are listed.
        assertEquals(2, rows(select.findViewById(R.id.ry_scan_dev)).size());
        controllerOf(select).pause();

        // Bluetooth off, Wi-Fi on: the "G-" networks of the last Wi-Fi scan, for the hotspot path
        bluetoothOn(false);
        // Wi-Fi stays on, so the screen lists the G- networks from the last scan.
        wifiAround("HomeNet", "G-8A3F");
        select = start(SelectDevTypeActivity.class, null);
        TestSupport.waitFor(() -> true);
        List<View> rows = rows(select.findViewById(R.id.ry_scan_dev));
        assertEquals(1, rows.size());
        rows.get(0).performClick();
        // A hotspot row starts step one with ble set to false.
        assertFalse(nextIntent(select).getBooleanExtra("ble", true));
        select.findViewById(R.id.ly_gateway).performClick();
        // The general gateway entry starts step one without any ble extra.
        assertFalse(nextIntent(select).hasExtra("ble"));
        controllerOf(select).pause();

        // both off: the not-open panel
        wifi().setWifiEnabled(false);
        select = start(SelectDevTypeActivity.class, null);
        assertEquals(View.VISIBLE, select.findViewById(R.id.ly_not_open).getVisibility());
        assertEquals(View.GONE, select.findViewById(R.id.ly_scan_dev_list).getVisibility());
    }

    @Test
    public void withoutTheHotspotTheUserJoinsItByHand() {
        connectedTo("HomeNet");
        // No G- network is in the scan, so step three cannot join a hotspot and opens the
        // connect-fail screen.
        wifiAround("HomeNet");
        AddDeviceStepThreeActivity three = start(AddDeviceStepThreeActivity.class, bindExtras());
        ConnectDeviceFailActivity failed = next(three, ConnectDeviceFailActivity.class);
        failed.findViewById(R.id.btn_next).performClick();
        HandChangeHotActivity hand = next(failed, HandChangeHotActivity.class);

        hand.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the router password from the extras on the clipboard.
        assertEquals("router-pw", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        TestSupport.waitFor(() -> true);
        assertNull(shadowOf(hand).getNextStartedActivity());

        connectedTo("G-5E21");
        // Back on the screen after the user joined the hotspot by hand, the check on resume starts
        // binding with the home network's credentials.
        controllerOf(hand).pause().resume();
        Intent bind = nextIntent(hand);
        assertEquals(BindDeviceActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("HomeNet", bind.getStringExtra("ssid"));
        assertEquals("router-pw", bind.getStringExtra("pwd"));
    }

    // ---------------------------------------------------------------- steps

    private static Intent bindExtras() {
        // The pid and home Wi-Fi credentials that bind, step three and the hand-join flow read
        // from their intents.
        return new Intent().putExtra("pid", GATEWAY_PK).putExtra("ssid", "HomeNet").putExtra("pwd", "router-pw");
    }

    /** Binds the stand-in gateway from BindDeviceActivity on; returns the success screen. */
    private static AddDeviceSuccessActivity bound() {
        return next(start(BindDeviceActivity.class, bindExtras()), AddDeviceSuccessActivity.class);
    }

    /**
     * Finds the first laid-out row that shows this room name, and fails the test when none does.
     */
    private static View row(RecyclerView list, String room) {
        for (View row : rows(list)) {
            if (texts(row, R.id.tv_room_name).contains(room)) {
                return row;
            }
        }
        throw new AssertionError("no room " + room);
    }

    /**
     * Bind requests arrive from other threads, so this polls for up to 200 × 25 ms = 5 s, then
     * requires the exact count, which also rejects any extra request.
     */
    private void waitForBindRequests(long count) {
        for (int i = 0; i < 200 && bindRequests(cloud) < count; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertEquals(count, bindRequests(cloud));
    }
}
