/*
 * Runs Robolectric tests that drive the app's activities through gateway work by clicking their
 * views. Each test signs in with a gateway against the CloudServer from TestSupport.cloud() and
 * seeds groups, scenes or sub-devices. It then opens screens and asserts on texts, icons and
 * toasts, on the commands the Gw expect methods match, and on rows read back from the cloud.
 * Shared steps live in Gw and TestSupport. The one local helper, settings, opens the gateway's
 * settings screen from its page. Several tests call Gw.idle or TestSupport.settle between clicks,
 * and tearDown runs after every test.
 */
package com.fentevel.ap.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fentevel.ap.R;
import com.fentevel.ap.TestSupport;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.SubDeviceManager;
import com.fentevel.ap.modules.add.activity.AddDeviceStepTwoActivity;
import com.fentevel.ap.modules.control.activity.AddSubDevActivity;
import com.fentevel.ap.modules.control.activity.DevConfigListActivity;
import com.fentevel.ap.modules.control.activity.DevSettingActivity;
import com.fentevel.ap.modules.control.activity.GatewayActivity;
import com.fentevel.ap.modules.control.activity.NetSettingActivity;
import com.fentevel.ap.modules.control.activity.OtaActivity;
import com.fentevel.ap.modules.control.activity.SubDevSettingActivity;
import com.fentevel.ap.modules.control.activity.SwitchDetailActivity;
import com.fentevel.ap.modules.main.activity.MainActivity;
import com.fentevel.cloud.CloudServer;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The jobs of the gateway page, its settings, its sub-devices and their control. */
@RunWith(RobolectricTestRunner.class)
public class GatewayJobsTest {

    /**
     * The exact reply the reset and delete steps compare against: code 0 with an empty info array.
     * A gateway-info or device-list query that still returned any entry fails the string equality.
     */
    private static final String EMPTY = "{\"code\":0,\"tip\":\"成功\",\"info\":[]}";

    /**
     * Runs after each test, whether it passed or failed. The upgrade test calls network(false)
     * before network(true), so one that failed between those calls would otherwise leave
     * network(false) as the last call.
     */
    @After
    public void tearDown() {
        Gw.network(true);
        Gw.idle();
    }

    /** Job 1: the gateway tile opens its page with its scenes, groups and switches. */
    @Test
    public void theGatewayTileOpensItsScenesGroupsAndSwitches() throws Exception {
        // The groups, the scene and the switch are seeded before openGateway. The group and scene
        // rows are then asserted without waiting, while the switch row is first waited for and
        // then needs a click.
        MainActivity main = Gw.signInWithGateway(TestSupport.cloud(), "page@example.com", true);
        Gw.addGroup("1", "客厅灯", 0xC000);
        Gw.addGroup("2", "窗帘", 0xC060);
        Gw.addInfo("1", "1", "回家", "{\"groups\":[]}");
        // The switch is tied to scene "1", the same id as the scene added above.
        Gw.addSwitch("0201", "1", "1");
        GatewayActivity page = Gw.openGateway(main);

        // Checked right after opening, before any click: the fixed title and the hidden rl_offline
        // view.
        assertEquals("我的设备12EF", Gw.text(page.getWindow().getDecorView(), R.id.top_title));
        assertEquals(View.GONE, page.findViewById(R.id.rl_offline).getVisibility());
        RecyclerView groups = page.findViewById(R.id.rv_group);
        assertNotNull(Gw.row(page.findViewById(R.id.rv_scene), "回家"));
        assertNotNull(Gw.row(groups, "客厅灯"));
        assertNotNull(Gw.row(groups, "窗帘"));
        // Polls until SubDeviceManager holds exactly one device, the switch seeded above. Only
        // after that is iv_switch clicked, and the switch's row is then expected in rv_group.
        TestSupport.waitFor(() -> SubDeviceManager.getInstance().getDeviceList().size() == 1);
        page.findViewById(R.id.iv_switch).performClick();
        assertNotNull(Gw.row(groups, "开关0201"));
        // The tab_scene click must select pager item 1 and the tab_group click item 2, so item 0
        // belongs to another tab. Gw.idle runs between the two clicks.
        ViewPager pager = page.findViewById(R.id.view_pager);
        page.findViewById(R.id.tab_scene).performClick();
        assertEquals(1, pager.getCurrentItem());
        Gw.idle();
        page.findViewById(R.id.tab_group).performClick();
        assertEquals(2, pager.getCurrentItem());
    }

    /** Job 2: scenes and groups from the home tiles and dialog, the control tab and a wall switch. */
    @Test
    public void scenesAndGroupsAreControlledFromHomeControlTabAndSwitch() throws Exception {
        MainActivity main = Gw.signInWithGateway(TestSupport.cloud(), "control@example.com", true);
        Gw.addGroup("1", "客厅灯", 0xC000);
        Gw.addGroup("2", "窗帘", 0xC060);
        // The scene id is 12 here, not 1, so the home-tile command's number 12 cannot be confused
        // with the group id "1". The switch below is tied to scene "12" as well.
        Gw.addInfo("1", "12", "回家", "{\"groups\":[]}");
        Gw.addSwitch("0201", "1", "12");
        RecyclerView home = Gw.homeTiles(main);

        // Home tiles: the scene runs through requestControlDev (id as a number), the group toggles.
        Gw.row(home, "回家").performClick();
        Gw.expectGatewayCommand("1", 2, 12);
        Gw.row(home, "客厅灯").performClick();
        // The first click on the group tile must send property "1" with true.
        Gw.expectGroupCommand("1", "1", 1, true);
        // Home group dialog: brightness, colour temperature; then it shows the gateway's report.
        Gw.row(home, "客厅灯").findViewById(R.id.iv_setting).performClick();
        // The second argument of the expected command follows the slider: the light_seekbar drag
        // to 70 expects property "2", and the temp_seekbar drag to 20 expects property "3". Both
        // use type 2.
        Gw.drag(Gw.dialog(), R.id.light_seekbar, 70);
        Gw.expectGroupCommand("1", "2", 2, 70);
        Gw.drag(Gw.dialog(), R.id.temp_seekbar, 20);
        Gw.expectGroupCommand("1", "3", 2, 20);
        // After the push the dialog is opened again. It must show 10% and the power_btn icon, not
        // the 70 dragged just before.
        Gw.pushGroupState("1", false, 10);
        Gw.row(home, "客厅灯").findViewById(R.id.iv_setting).performClick();
        assertEquals("(10%)", Gw.text(Gw.dialog(), R.id.tv_brightnss));
        assertEquals(R.mipmap.power_btn, Gw.icon(Gw.dialog(), R.id.iv_switch));
        // a report of the switch alone keeps the brightness
        Gw.pushReport(117, "[{\"group_id\":\"1\",\"property\":{\"1\":{\"value\":true}}}]");
        Gw.row(home, "客厅灯").findViewById(R.id.iv_setting).performClick();
        assertEquals("(10%)", Gw.text(Gw.dialog(), R.id.tv_brightnss));
        // The same dialog for the second group must carry its own id "2" in the command, here
        // property "2" with 40.
        Gw.row(home, "窗帘").findViewById(R.id.iv_setting).performClick();
        Gw.drag(Gw.dialog(), R.id.light_seekbar, 40);
        Gw.expectGroupCommand("2", "2", 2, 40);

        // Control tab: the scene runs as two bytes (id, 1) and shows as running until the report.
        Gw.idle();
        // The page is opened after Gw.idle, so its scene and group lists start from the state
        // built above.
        GatewayActivity page = Gw.openGateway(main);
        RecyclerView scenes = page.findViewById(R.id.rv_scene);
        RecyclerView groups = page.findViewById(R.id.rv_group);
        Gw.row(scenes, "回家").performClick();
        Gw.expectGatewayCommand("1", 0, "\"0C01\"");
        // The scene tile keeps the scenes_sel_ic icon after the click. It returns to scenes_ic
        // only once the report with property "2" and value "00" arrives.
        assertEquals(R.mipmap.scenes_sel_ic, Gw.icon(Gw.row(scenes, "回家"), R.id.iv_scene_icon));
        Gw.pushReport(82, "[{\"property\":{\"2\":{\"type\":0,\"value\":\"00\"}}}]");
        assertEquals(R.mipmap.scenes_ic, Gw.icon(Gw.row(scenes, "回家"), R.id.iv_scene_icon));
        // Control tab: the light group is switched on in its dialog; the report lights its tile.
        Gw.pushGroupState("1", false, 10);
        // The push just before set the group off, so its tile shows group_ic.
        assertEquals(R.mipmap.group_ic, Gw.icon(Gw.row(groups, "客厅灯"), R.id.iv_scene_icon));
        Gw.row(groups, "客厅灯").performClick();
        Gw.dialog().findViewById(R.id.btn_switch).performClick();
        // The dialog's btn_switch click must send true. The tile changes to group_sel_ic only
        // after the following push reports the group on.
        Gw.expectGroupCommand("1", "1", 1, true);
        Gw.pushGroupState("1", true, 10);
        assertEquals(R.mipmap.group_sel_ic, Gw.icon(Gw.row(groups, "客厅灯"), R.id.iv_scene_icon));

        // Wall switch: its scene key toggles the scene on and off, its group key switches the group.
        Gw.idle();
        // The wall switch screen opens from the iv_setting view of the switch's home tile.
        Gw.row(home, "开关0201").findViewById(R.id.iv_setting).performClick();
        SwitchDetailActivity wall = TestSupport.next(main, SwitchDetailActivity.class);
        RecyclerView keyScenes = wall.findViewById(R.id.rv_scene);
        // Two clicks on the same key scene toggle it. The first must send "0C01" and show
        // bind_scenes_ic, the second "0C00" and show scenes_ic again.
        Gw.row(keyScenes, "回家").performClick();
        Gw.expectGatewayCommand("1", 0, "\"0C01\"");
        assertEquals(R.mipmap.bind_scenes_ic, Gw.icon(Gw.row(keyScenes, "回家"), R.id.iv_scene_icon));
        Gw.row(keyScenes, "回家").performClick();
        Gw.expectGatewayCommand("1", 0, "\"0C00\"");
        assertEquals(R.mipmap.scenes_ic, Gw.icon(Gw.row(keyScenes, "回家"), R.id.iv_scene_icon));
        RecyclerView keyGroups = wall.findViewById(R.id.rv_group);
        // The last push left group "1" on, so the key's switch must send false. The later push of
        // true with 60 must then show power_btn_on and "(60%)" on that row.
        Gw.row(keyGroups, "客厅灯").findViewById(R.id.iv_switch).performClick();
        Gw.expectGroupCommand("1", "1", 1, false);
        Gw.pushGroupState("1", true, 60);
        assertEquals(R.mipmap.power_btn_on, Gw.icon(Gw.row(keyGroups, "客厅灯"), R.id.iv_switch));
        assertEquals("(60%)", Gw.text(Gw.row(keyGroups, "客厅灯"), R.id.tv_brightnss));
    }

    /** Job 3: rename, common use, network settings, reset and delete from the settings screen. */
    @Test
    public void theGatewayIsRenamedMarkedResetAndDeleted() throws Exception {
        MainActivity main = Gw.signInWithGateway(TestSupport.cloud(), "settings@example.com", true);
        Gw.addGroup("1", "客厅灯", 0xC000);
        GatewayActivity page = Gw.openGateway(main);
        DevSettingActivity setting = settings(page);
        View screen = setting.getWindow().getDecorView();
        // The MAC is asserted at once, while the version is polled because it appears later.
        assertEquals(Gw.MAC, Gw.text(screen, R.id.tv_mac));
        TestSupport.waitFor(() -> "1.0.0".equals(Gw.text(screen, R.id.tv_version)));

        // The name goes to the gateway as GB2312 in 16 bytes, and to the cloud.
        setting.findViewById(R.id.ly_name).performClick();
        Gw.typeAndConfirm("客厅网关");
        Gw.expectGatewayCommand("9", 0, "\"BFCDCCFCCDF8B9D80000000000000000\"");
        // The new name is polled on screen, since it shows only after the command above is
        // expected.
        TestSupport.waitFor(() -> "客厅网关".equals(Gw.text(screen, R.id.tv_name)));
        // It was placed as common use (flag 2); the switch takes it out, and puts it back.
        setting.findViewById(R.id.switch_view).performClick();
        // Gw.reload runs inside each poll, so the condition reads a fresh gateway row. Requiring
        // the new name here also checks that the rename reached the cloud.
        TestSupport.waitFor(() -> {
            Gw.reload();
            return Gw.gateway().flag == 1 && "客厅网关".equals(Gw.gateway().name);
        });
        // TestSupport.settle runs between the two switch clicks. The second click must move the
        // flag from 1 back to 2.
        TestSupport.settle();
        setting.findViewById(R.id.switch_view).performClick();
        TestSupport.waitFor(() -> {
            Gw.reload();
            return Gw.gateway().flag == 2;
        });

        setting.findViewById(R.id.ly_net_setting).performClick();
        NetSettingActivity net = TestSupport.next(setting, NetSettingActivity.class);
        // The network screen shows the renamed gateway and its online state. Its btn_next is
        // checked through the next intent the shadow recorded, not a launched screen.
        assertEquals("网关：客厅网关", Gw.text(net.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("状态：在线", Gw.text(net.getWindow().getDecorView(), R.id.tv_online));
        net.findViewById(R.id.btn_next).performClick();
        assertEquals(AddDeviceStepTwoActivity.class.getName(), shadowOf(net).getNextStartedActivity().getComponent().getClassName());

        // Reset: the command, then the gateway's report completes it in the cloud.
        Gw.idle();
        // The reset needs the confirm, the command "7" with true, and then a report of property
        // "7". Only after that does the success toast appear and the gateway-info query for "2"
        // return EMPTY.
        setting.findViewById(R.id.ly_clear).performClick();
        Gw.confirm();
        Gw.expectGatewayCommand("7", 1, true);
        Gw.pushReport(82, "[{\"property\":{\"7\":{\"type\":1,\"value\":true}}}]");
        TestSupport.waitFor(() -> "设备重置成功".equals(Gw.toast()));
        assertEquals(EMPTY, Gw.call(cb -> HttpManage.getInstance().getGatewayInfo(Gw.gateway().gatewayDeviceId, "2", cb)));

        // Delete: the gateway is told, the cloud unbinds it and both screens close.
        Gw.idle();
        // Deleting sends command "8" with true. The test then waits until both the settings screen
        // and the gateway page are finishing, and requires an empty device list.
        setting.findViewById(R.id.btn_del).performClick();
        Gw.confirm();
        Gw.expectGatewayCommand("8", 1, true);
        TestSupport.waitFor(() -> setting.isFinishing() && page.isFinishing());
        assertEquals(EMPTY, Gw.call(cb -> HttpManage.getInstance().devList(cb)));
    }

    /**
     * Job 3: an offered upgrade fails, and succeeds on retry, as the cloud's status says; a status
     * poll lost to the network is made again.
     */
    @Test
    public void anOfferedUpgradeFailsThenSucceedsOnRetry() throws Exception {
        CloudServer cloud = TestSupport.cloud();
        MainActivity main = Gw.signInWithGateway(cloud, "ota@example.com", true);
        // The upgrade is offered before the settings screen opens. The screen is then polled until
        // the version text has a right-hand drawable, which is index 2 in getCompoundDrawables.
        cloud.offerUpgrade(Gw.MAC, "1.1.0", "修复已知问题");
        DevSettingActivity setting = settings(Gw.openGateway(main));
        TestSupport.waitFor(() -> ((TextView) setting.findViewById(R.id.tv_version)).getCompoundDrawables()[2] != null);
        setting.findViewById(R.id.ly_ota).performClick();
        OtaActivity ota = TestSupport.next(setting, OtaActivity.class);
        View screen = ota.getWindow().getDecorView();
        // The OTA screen shows the offered version and its log, with the current version marked
        // v1.0.0.
        TestSupport.waitFor(() -> "1.1.0".equals(Gw.text(screen, R.id.tv_upgrade_version)));
        assertEquals("修复已知问题", Gw.text(screen, R.id.tv_log));
        assertEquals("当前版本：v1.0.0", Gw.text(screen, R.id.tv_cur_version));

        ota.findViewById(R.id.btn_upgrade).performClick();
        // Progress must reach "50" before the cloud marks the upgrade failed. The failure must
        // then bring up ly_upgrade4.
        Gw.idleUntil(() -> "50".equals(Gw.text(screen, R.id.tv_progress)), 60);
        cloud.finishUpgrade(Gw.MAC, false);
        Gw.idleUntil(() -> ota.findViewById(R.id.ly_upgrade4).getVisibility() == View.VISIBLE, 120);
        // Retry must go back to the ly_upgrade2 panel.
        ota.findViewById(R.id.btn_retry).performClick();
        TestSupport.waitFor(() -> ota.findViewById(R.id.ly_upgrade2).getVisibility() == View.VISIBLE);
        // At "91" the network is turned off, and progress must still reach "92".
        // TestSupport.settle runs before the network returns, then the cloud reports success.
        Gw.idleUntil(() -> "91".equals(Gw.text(screen, R.id.tv_progress)), 120);
        Gw.network(false);
        Gw.idleUntil(() -> "92".equals(Gw.text(screen, R.id.tv_progress)), 5);
        TestSupport.settle();
        Gw.network(true);
        cloud.finishUpgrade(Gw.MAC, true);
        // Success must bring up ly_upgrade3 with the new current version.
        Gw.idleUntil(() -> ota.findViewById(R.id.ly_upgrade3).getVisibility() == View.VISIBLE, 120);
        assertEquals("当前版本：v1.1.0", Gw.text(screen, R.id.tv_cur_version3));
    }

    /** Job 3: a mesh subnet's keys are sent to the gateway and the import is recorded. */
    @Test
    public void aMeshSubnetIsImported() throws Exception {
        CloudServer cloud = TestSupport.cloud();
        MainActivity main = Gw.signInWithGateway(cloud, "mesh@example.com", true);
        // The subnet carries an iv index, one app key and one net key. Their hex strings reappear
        // in order in the expected property "200".
        cloud.addMesh("mesh@example.com", 1, "一楼子网", "{\"ivindex\":\"00000001\",\"appkeys\":[{\"key\":\""
                + "11112222333344445555666677778888\"}],\"netkeys\":[{\"key\":\"88887777666655554444333322221111\"}]}", "[]");
        DevSettingActivity setting = settings(Gw.openGateway(main));
        setting.findViewById(R.id.ly_config).performClick();
        DevConfigListActivity config = TestSupport.next(setting, DevConfigListActivity.class);

        // The subnet is imported with the tv_use view on its row in the config list.
        Gw.row(config.findViewById(R.id.rv_config), "一楼子网").findViewById(R.id.tv_use).performClick();
        // Waits for the import toast, with 10 as the idleUntil limit.
        Gw.idleUntil(() -> "导入子网成功".equals(Gw.toast()), 10);
        // Property 200: 40 zero bytes, then the iv index, the app key and the net key; then 202.
        Gw.expectGatewayCommand("202", 1, true);
        // The expected payload is compared as parsed JSON, so key order and spacing do not matter.
        // Its value is 80 + 8 + 32 + 32 = 152 hex characters, that is 76 bytes, sent with sub_id
        // "0000".
        assertEquals(JsonParser.parseString("{\"opt_code\":83,\"data\":{\"sub_id\":\"0000\",\"property\":{\"200\":{\"type\":0,"
                + "\"value\":\"" + "0".repeat(80) + "00000001" + "11112222333344445555666677778888"
                + "88887777666655554444333322221111\"}}}}"), Gw.published(2));
    }

    /** Job 4: a light found by the gateway's scan is added to a group and listed as bound. */
    @Test
    public void aScannedLightIsAddedToAGroupAndListedAsBound() throws Exception {
        MainActivity main = Gw.signInWithGateway(TestSupport.cloud(), "addsub@example.com", true);
        GatewayActivity page = Gw.openGateway(main);
        page.findViewById(R.id.tab_add).performClick();
        // The screen is built from the intent the page started, not through TestSupport.next. This
        // keeps its controller, which later pauses, stops and destroys it.
        ActivityController<AddSubDevActivity> controller = Robolectric.buildActivity(AddSubDevActivity.class,
                shadowOf(page).getNextStartedActivity()).setup();
        AddSubDevActivity add = controller.get();

        // Choosing the light type must publish opt_code 51 with sub_type 1 and add_mode 1, and
        // show the search panel.
        add.findViewById(R.id.ly_type_light).performClick();
        Gw.expectPublished("{\"opt_code\":51,\"data\":{\"sub_type\":1,\"add_mode\":1}}");
        assertEquals(View.VISIBLE, add.findViewById(R.id.ly_search_dev).getVisibility());
        // The scan reports two lights, but only "0301" is selected. "0302" is only checked to be
        // listed.
        Gw.pushReport(52, "{\"sub_pid\":\"" + Gw.LIGHT_PK + "\",\"subs\":[\"0301\",\"0302\"]}");
        RecyclerView found = add.findViewById(R.id.rv_search_dev);
        assertNotNull(Gw.row(found, "0302"));
        Gw.row(found, "0301").performClick();
        Gw.idle();
        add.findViewById(R.id.btn_ensure_add).performClick();
        // Adding needs a group picked in the dialog. The order is then the group binding (114),
        // its reply, the add (53) and the gateway's report (54).
        Gw.row(Gw.dialog().findViewById(R.id.rv_group), "组4").performClick();
        Gw.dialog().findViewById(R.id.btn_next).performClick();
        Gw.expectPublished("{\"opt_code\":114,\"data\":{\"group_id\":\"4\",\"subs_id\":[\"0301\"]}}");
        Gw.pushReport(114, "{}");
        Gw.expectPublished("{\"opt_code\":53,\"data\":{\"subs\":[\"0301\"]}}");
        Gw.pushReport(54, "{\"subs\":[\"0301\"]}");

        // Afterwards the light is listed as bound and stored in the cloud with the scanned product
        // key. The search list must be empty, "0302" included.
        assertNotNull(Gw.row(add.findViewById(R.id.rv_sub_dev), "灯0301"));
        assertEquals(Gw.LIGHT_PK, Gw.subDev("0301").get("productKey").getAsString());
        assertEquals(0, found.getAdapter().getItemCount());
        // After TestSupport.settle, the cloud's group row "4" must be named and hold "0301" in the
        // subs_mac of its param JSON.
        TestSupport.settle();
        assertEquals("组4", Gw.groupRow("4").get("name").getAsString());
        assertEquals(JsonParser.parseString("[\"0301\"]"),
                JsonParser.parseString(Gw.groupRow("4").get("param").getAsString()).getAsJsonObject().get("subs_mac"));
        // Destroying the add screen must publish add_sub false.
        controller.pause().stop().destroy();
        Gw.expectPublished("{\"opt_code\":50,\"data\":{\"add_sub\":false}}");
        Gw.idle();
        // A newly opened gateway page must list the new group.
        assertNotNull(Gw.row(Gw.openGateway(main).findViewById(R.id.rv_group), "组4"));
    }

    /** Job 5: a sub-device renamed, marked common and deleted, from the add screen and from its switch. */
    @Test
    public void aSubDeviceIsRenamedMarkedCommonAndDeleted() throws Exception {
        MainActivity main = Gw.signInWithGateway(TestSupport.cloud(), "subdev@example.com", true);
        // Two switches are bound, one deleted from the add screen and one from its wall switch
        // screen.
        Gw.bindSubDevices("0201,0202", Gw.SWITCH_PK);
        GatewayActivity page = Gw.openGateway(main);
        page.findViewById(R.id.tab_add).performClick();
        AddSubDevActivity add = TestSupport.next(page, AddSubDevActivity.class);
        Gw.row(add.findViewById(R.id.rv_sub_dev), "开关0201").performClick();
        SubDevSettingActivity setting = TestSupport.next(add, SubDevSettingActivity.class);

        setting.findViewById(R.id.ly_name).performClick();
        // A name with a space and an ampersand must come back unchanged on screen and in the cloud
        // row.
        Gw.typeAndConfirm("走廊 & 开关");
        TestSupport.waitFor(() -> "走廊 & 开关".equals(Gw.text(setting.getWindow().getDecorView(), R.id.tv_name)));
        assertEquals("走廊 & 开关", Gw.subDev("0201").get("name").getAsString());
        // For a sub-device the first click sets flag 2 and the second sets flag 1. That is the
        // reverse of the gateway, which starts at 2. TestSupport.settle runs between the clicks.
        setting.findViewById(R.id.switch_view).performClick();
        TestSupport.waitFor(() -> Gw.subDev("0201").get("flag").getAsInt() == 2);
        TestSupport.settle();
        setting.findViewById(R.id.switch_view).performClick();
        TestSupport.waitFor(() -> Gw.subDev("0201").get("flag").getAsInt() == 1);
        // Deleting must publish opt_code 55 with the device, close the screen and remove its cloud
        // row.
        setting.findViewById(R.id.btn_del).performClick();
        Gw.confirm();
        Gw.expectPublished("{\"opt_code\":55,\"data\":{\"subs\":[\"0201\"]}}");
        TestSupport.waitFor(setting::isFinishing);
        assertNull(Gw.subDev("0201"));

        Gw.idle();
        // The second switch's settings open from the top_right_iv view of its wall switch screen.
        // The name is polled there before deleting.
        Gw.row(Gw.homeTiles(main), "开关0202").findViewById(R.id.iv_setting).performClick();
        SwitchDetailActivity wall = TestSupport.next(main, SwitchDetailActivity.class);
        wall.findViewById(R.id.top_right_iv).performClick();
        SubDevSettingActivity fromSwitch = TestSupport.next(wall, SubDevSettingActivity.class);
        TestSupport.waitFor(() -> "开关0202".equals(Gw.text(fromSwitch.getWindow().getDecorView(), R.id.tv_name)));
        fromSwitch.findViewById(R.id.btn_del).performClick();
        Gw.confirm();
        Gw.expectPublished("{\"opt_code\":55,\"data\":{\"subs\":[\"0202\"]}}");
        TestSupport.waitFor(fromSwitch::isFinishing);
        assertNull(Gw.subDev("0202"));
    }

    /**
     * Opens the gateway's settings: a click on top_right_iv of the page, then TestSupport.next
     * returns the DevSettingActivity that the click started.
     */
    private static DevSettingActivity settings(GatewayActivity page) {
        page.findViewById(R.id.top_right_iv).performClick();
        return TestSupport.next(page, DevSettingActivity.class);
    }
}
