/*
 * Robolectric tests of rules the app applies between its screens and the gateway: hex conversion
 * and group command JSON, group state read from a group row's param and from gateway reports, the
 * table a scene writes for the second gateway kind, and refusals. Each test builds a fresh cloud
 * through TestSupport.cloud(). It then drives activities through Gw, which binds the gateway with
 * Gw.MAC, pushes downlink JSON with LinkKit.deliver and reads what the app sent from
 * LinkKit.published. Refusals are checked both by their toast and by LinkKit.published staying
 * empty.
 */
package com.fentevel.ap.gateway;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.linkkit.api.LinkKit;
import com.fentevel.ap.R;
import com.fentevel.ap.TestSupport;
import com.fentevel.ap.common.entity.FentevelDevice;
import com.fentevel.ap.common.entity.GatewayInfoEntity;
import com.fentevel.ap.common.entity.Group;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.GlobalGroupStatusManager;
import com.fentevel.ap.common.manager.HomeManager;
import com.fentevel.ap.common.utils.CommonUtil;
import com.fentevel.ap.common.widget.AppDialog;
import com.fentevel.ap.modules.control.activity.AddSubDevActivity;
import com.fentevel.ap.modules.control.activity.DevConfigListActivity;
import com.fentevel.ap.modules.control.activity.DevSettingActivity;
import com.fentevel.ap.modules.control.activity.GatewayActivity;
import com.fentevel.ap.modules.control.adapter.SwitchGroupListAdapter;
import com.fentevel.ap.modules.main.activity.MainActivity;
import com.fentevel.cloud.CloudServer;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The rules the gateway jobs rest on: payload encodings, group state parsing, refusals. */
@RunWith(RobolectricTestRunner.class)
public class GatewayRulesTest {

    /**
     * Runs after every test because one test turns the network off, which puts a dead proxy with
     * no retries on the client from TestSupport.httpClient(). Restoring it and draining the main
     * looper keeps that state and any queued work out of the next test.
     */
    @After
    public void tearDown() {
        Gw.network(true);
        Gw.idle();
    }

    @Test
    public void hexTextAndGroupCommandsEncodeTheirValues() {
        // Each byte becomes two uppercase hex digits and 0 stays "00". The cast byte 0xff, which
        // is -1 signed, comes out as "FF", not as a sign-extended value.
        assertEquals("0AFF00", CommonUtil.getHexBinString2(new byte[]{0x0a, (byte) 0xff, 0}));
        // Parsing accepts mixed case, and "c0" gives the signed byte -64, written here as (byte)
        // 0xc0.
        assertArrayEquals(new byte[]{0x0a, (byte) 0xff, (byte) 0xc0}, CommonUtil.HexStringToByteArray("0aFFc0"));
        // Both sides are parsed, so key order in the built string does not matter. A type of 1
        // carries a boolean value.
        assertEquals(JsonParser.parseString("{\"opt_code\":116,\"data\":{\"group_id\":\"3\",\"property\":{\"1\":{\"type\":1,\"value\":false}}}}"),
                JsonParser.parseString(AppDialog.getGroupControl("3", "1", 1, false)));
        // A type of 0 carries its value as a string, here hex text.
        assertEquals(JsonParser.parseString("{\"opt_code\":116,\"data\":{\"group_id\":\"3\",\"property\":{\"7\":{\"type\":0,\"value\":\"0C01\"}}}}"),
                JsonParser.parseString(AppDialog.getGroupControl("3", "7", 0, "0C01")));
    }

    @Test
    public void groupStateComesFromTheCloudParamAndTheGatewaysReports() throws Exception {
        MainActivity main = Gw.signInWithGateway(TestSupport.cloud(), "state@example.com", true);
        // "property" overrides the top-level state; a group without members is still listed.
        Gw.addInfo("2", "1", "客厅灯", "{\"groupAddress\":49152,\"subs_mac\":[\"0101\"],\"isTurnOn\":false,\"brightness\":30,"
                + "\"temperature\":40,\"property\":{\"1\":{\"value\":true},\"2\":{\"value\":80}}}");
        // This group row has only a groupAddress and no members, state or type, yet it must still
        // appear in the list.
        Gw.addInfo("2", "2", "窗帘", "{\"groupAddress\":49248}");
        RecyclerView groups = Gw.openGateway(main).findViewById(R.id.rv_group);
        // With no state reported yet, the curtain shows its plain icon.
        assertEquals(R.mipmap.curtain_ic, Gw.icon(Gw.row(groups, "窗帘"), R.id.iv_scene_icon));
        // Worked from the first row: property "2" gives 80, which overrides the top-level
        // brightness 30. The param has no property "3", so temperature falls back to the top-level
        // 40. Property "1" true overrides isTurnOn false, so the seekbar is enabled.
        assertLightDialog(groups, "(80%)", "(40%)", true);

        // Key "2" moves a curtain; a report of another gateway, or of an unknown group, changes nothing.
        Gw.pushReport(117, "[{\"group_id\":\"2\",\"property\":{\"2\":{\"value\":60}}},{\"group_id\":\"9\",\"property\":{\"1\":{\"value\":true}}}]");
        // The value 60 on key "2" switches the curtain to its selected icon. The entry for group
        // "9", which is not listed, must not disturb this.
        assertEquals(R.mipmap.curtain_sel_ic, Gw.icon(Gw.row(groups, "窗帘"), R.id.iv_scene_icon));
        // This push names deviceName 000000000000 rather than Gw.MAC, so its value 0 must leave
        // the icon selected.
        Gw.push("{\"gateway\":{\"deviceName\":\"000000000000\"},\"opt_code\":117,\"data\":[{\"group_id\":\"2\",\"property\":{\"2\":{\"value\":0}}}]}");
        assertEquals(R.mipmap.curtain_sel_ic, Gw.icon(Gw.row(groups, "窗帘"), R.id.iv_scene_icon));
        // A full report for group 1 replaces all three values: off, brightness 45 and temperature
        // 70. The seekbar is therefore disabled.
        Gw.pushReport(117, "[{\"group_id\":\"1\",\"property\":{\"1\":{\"value\":false},\"2\":{\"value\":45},\"3\":{\"value\":70}}}]");
        assertLightDialog(groups, "(45%)", "(70%)", false);
    }

    @Test
    public void aSceneForTheSecondGatewayKindCountsTheGroupsItWrites() throws Exception {
        CloudServer cloud = TestSupport.cloud();
        // Reports the gateway online under another product key, which makes it the second gateway
        // kind this test covers.
        cloud.deviceOnline(Gw.MAC, "h5nhfuqYl0r");
        MainActivity main = Gw.signInWithGateway(cloud, "mesh2@example.com", true);
        // Group C040 lies outside the light and curtain ranges and adds no entry.
        cloud.addMesh("mesh2@example.com", 2, "二楼子网", "{\"ivindex\":\"00000001\",\"appkeys\":[{\"key\":\"11\"}],"
                + "\"netkeys\":[{\"key\":\"22\"}]}", "[{\"type\":1,\"targetId\":\"1\",\"name\":\"回家\",\"param\":"
                + "\"{\\\"groups\\\":[{\\\"groupAddress\\\":\\\"C040\\\"},{\\\"groupAddress\\\":\\\"1\\\","
                + "\\\"brightness\\\":50,\\\"temperature\\\":60,\\\"bindType\\\":1}]}\"}]");
        // The import is reached through the gateway page, then its settings, then the subnet
        // config list.
        GatewayActivity page = Gw.openGateway(main);
        page.findViewById(R.id.top_right_iv).performClick();
        DevSettingActivity setting = TestSupport.next(page, DevSettingActivity.class);
        setting.findViewById(R.id.ly_config).performClick();
        DevConfigListActivity config = TestSupport.next(setting, DevConfigListActivity.class);
        Gw.row(config.findViewById(R.id.rv_config), "二楼子网").findViewById(R.id.tv_use).performClick();
        // Importing waits on timers, so the looper is advanced a second at a time for up to 10
        // seconds. The property-133 publish is then third from the end of LinkKit.published, with
        // two later publishes after it.
        Gw.idleUntil(() -> "导入子网成功".equals(Gw.toast()), 10);
        // Property 133: the 16-byte name, 1 entry, then address C000, bindType, 0, brightness, temperature.
        assertEquals("{\"type\":0,\"value\":\"BBD8BCD2" + "00".repeat(12) + "01" + "C0000100323C\"}",
                Gw.published(3).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("property").get("133").toString());
    }

    @Test
    public void settingsCloseWithoutTheirGatewayAndARenameLostToTheNetworkSaysSo() throws Exception {
        Gw.signInWithGateway(TestSupport.cloud(), "rename@example.com", true);
        // No bound gateway has this mac, so the settings screen must finish itself during create.
        ActivityController<DevSettingActivity> none = Robolectric.buildActivity(DevSettingActivity.class,
                new Intent().putExtra("mac", "000000000000")).create();
        assertTrue(none.get().isFinishing());
        // The finished activity is destroyed so it does not linger in the run.
        none.destroy();
        DevSettingActivity setting = Robolectric.buildActivity(DevSettingActivity.class, new Intent().putExtra("mac", Gw.MAC)).setup().get();
        // From here every request fails at once, because network(false) also sets retries to 0.
        Gw.network(false);
        setting.findViewById(R.id.ly_name).performClick();
        Gw.typeAndConfirm("客厅网关");
        // Lets the failed rename request come back before the toast and dialog are checked.
        TestSupport.settle();
        assertEquals(setting.getString(R.string.text_network_error), Gw.toast());
        // The rename dialog is closed even though the rename was lost.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aKeyRowReboundToAGroupNotListedCommandsNoGroup() {
        TestSupport.cloud();
        // The adapter is used outside any activity, so an empty current device is set first.
        DevicesManager.getInstance().setCurFentevelDevice(new FentevelDevice());
        Group group = new Group("1", "客厅灯");
        group.param = "{\"groupAddress\":49152}";
        // Gateway "7" lists only group "1", so key "9" has no group to command.
        GlobalGroupStatusManager.getInstance().getGroupStatusList().put("7", List.of(group));
        SwitchGroupListAdapter adapter = new SwitchGroupListAdapter(List.of(key("1"), key("9")));
        SwitchGroupListAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // The row of group 1's key is recycled for a key of group 9, which the gateway does not list.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        row.itemView.findViewById(R.id.iv_switch).performClick();
        // The click on the recycled row must publish nothing.
        assertTrue(LinkKit.published.isEmpty());
    }

    /** A switch key of gateway 7 bound to a group. */
    private static GatewayInfoEntity key(String groupId) {
        GatewayInfoEntity key = new GatewayInfoEntity();
        key.gatewayDeviceId = "7";
        key.targetId = groupId;
        // keyType 1 matches the key type that Gw.addSwitch gives a group-bound key.
        key.keyType = 1;
        return key;
    }

    private static void assertLightDialog(RecyclerView groups, String brightness, String temperature, boolean on) {
        // Per Gw.idle, ButterKnife re-enables clicks on the main looper, so it is drained before
        // the row is clicked again.
        Gw.idle();
        Gw.row(groups, "客厅灯").performClick();
        assertEquals(brightness, Gw.text(Gw.dialog(), R.id.tv_brightnss));
        assertEquals(temperature, Gw.text(Gw.dialog(), R.id.tv_temp));
        // The brightness seekbar is enabled exactly when the group is on.
        assertEquals(on, Gw.dialog().findViewById(R.id.light_seekbar).isEnabled());
    }

    @Test
    public void anOfflineGatewayWarnsAndRefusesControlResetAndBadNames() throws Exception {
        // Passing false makes the cloud mark the gateway offline before the home reloads.
        Gw.signInWithGateway(TestSupport.cloud(), "offline@example.com", false);
        Gw.addInfo("1", "1", "回家", "{\"groups\":[]}");
        GatewayActivity page = Robolectric.buildActivity(GatewayActivity.class, new Intent().putExtra("mac", Gw.MAC)).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_offline).getVisibility());
        // The offline banner and an alert both appear when the page opens.
        assertEquals("设备已离线", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Clicking a scene on an offline gateway is also checked by the empty LinkKit.published at
        // the end.
        Gw.row(page.findViewById(R.id.rv_scene), "回家").performClick();

        page.findViewById(R.id.top_right_iv).performClick();
        DevSettingActivity setting = TestSupport.next(page, DevSettingActivity.class);
        setting.findViewById(R.id.ly_clear).performClick();
        assertEquals("离线设备无法进行重置", Gw.toast());
        // Drained between clicks so the next click is not swallowed, as in assertLightDialog.
        Gw.idle();
        setting.findViewById(R.id.ly_name).performClick();
        // An empty name gets the hint toast.
        Gw.typeAndConfirm("");
        assertEquals(setting.getString(R.string.text_device_name_hint), Gw.toast());
        Gw.idle();
        setting.findViewById(R.id.ly_name).performClick();
        // An 11-character name is refused as too long.
        Gw.typeAndConfirm("12345678901");
        assertEquals(setting.getString(R.string.text_device_name_too_long), Gw.toast());
        // None of the scene click, the reset or the two renames published anything.
        assertTrue(LinkKit.published.isEmpty());
        // The shown name is still the default one.
        assertEquals("我的设备12EF", Gw.text(setting.getWindow().getDecorView(), R.id.tv_name));
    }

    @Test
    public void aPlainMemberCannotDeleteResetOrImport() throws Exception {
        CloudServer cloud = TestSupport.cloud();
        Gw.signInWithGateway(cloud, "owner@example.com", true);
        TestSupport.register(cloud, "member@example.com");
        // Role 4 adds the member as a plain member, the same role the home tests use for plain
        // members.
        Gw.call(cb -> HttpManage.getInstance().addHomeUser(HomeManager.getInstance().getCurHome().id, 4, "member@example.com", cb));
        TestSupport.signIn(cloud, "member@example.com");
        // Waits until the member's session has loaded the gateway and the current home has a type
        // above 2.
        TestSupport.waitFor(() -> Gw.gateway() != null && HomeManager.getInstance().getCurHome().type > 2);
        DevSettingActivity setting = Robolectric.buildActivity(DevSettingActivity.class, new Intent().putExtra("mac", Gw.MAC)).setup().get();

        // Both rows are hidden, yet performClick still fires on GONE views, so the clicks below
        // check that the handlers refuse on their own.
        assertEquals(View.GONE, setting.findViewById(R.id.ly_clear).getVisibility());
        assertEquals(View.GONE, setting.findViewById(R.id.ly_config).getVisibility());
        setting.findViewById(R.id.btn_del).performClick();
        assertEquals("普通成员无法进行该操作", Gw.toast());
        Gw.idle();
        setting.findViewById(R.id.ly_clear).performClick();
        assertEquals("家庭成员无法进行重置操作", Gw.toast());
        Gw.idle();
        setting.findViewById(R.id.ly_config).performClick();
        assertEquals("家庭成员无法进行导入子网操作", Gw.toast());
        assertTrue(LinkKit.published.isEmpty());
    }

    @Test
    public void switchesNeedASelectionSkipTheGroupAndBoundOnesAreNotOfferedAgain() throws Exception {
        MainActivity main = Gw.signInWithGateway(TestSupport.cloud(), "addswitch@example.com", true);
        // Sub-device 0201 is bound in the cloud first, so the add screen lists it as bound.
        Gw.bindSubDevices("0201", Gw.SWITCH_PK);
        GatewayActivity page = Gw.openGateway(main);
        page.findViewById(R.id.tab_add).performClick();
        AddSubDevActivity add = TestSupport.next(page, AddSubDevActivity.class);
        Gw.row(add.findViewById(R.id.rv_sub_dev), "开关0201");

        add.findViewById(R.id.ly_type_switch).performClick();
        // Choosing the switch type starts a search, opt_code 51.
        Gw.expectPublished("{\"opt_code\":51,\"data\":{\"sub_type\":2,\"add_mode\":1}}");
        // This report comes from another gateway with another sub_pid, so 0299 must not be
        // offered.
        Gw.push("{\"gateway\":{\"deviceName\":\"000000000000\"},\"opt_code\":52,\"data\":{\"sub_pid\":\"x\",\"subs\":[\"0299\"]}}");
        Gw.pushReport(52, "{\"sub_pid\":\"" + Gw.SWITCH_PK + "\",\"subs\":[\"0201\",\"0202\"]}");
        RecyclerView found = add.findViewById(R.id.rv_search_dev);
        Gw.row(found, "0202");
        // A count of 1 shows that 0202 is the only offer: 0201 is already bound and 0299 came from
        // elsewhere.
        assertEquals(1, found.getAdapter().getItemCount());
        // The publish count is saved so that confirming with nothing selected can be shown to send
        // nothing.
        int published = LinkKit.published.size();
        add.findViewById(R.id.btn_ensure_add).performClick();
        assertEquals(add.getString(R.string.text_select_sub_dev), Gw.toast());
        assertEquals(published, LinkKit.published.size());

        Gw.row(found, "0202").performClick();
        // Drained so the selection is applied and the confirm button accepts a click again.
        Gw.idle();
        add.findViewById(R.id.btn_ensure_add).performClick();
        // Only the selected 0202 is sent, with opt_code 53.
        Gw.expectPublished("{\"opt_code\":53,\"data\":{\"subs\":[\"0202\"]}}");
        // The gateway's opt_code 54 report completes the add. 0202 then appears as 开关0202 and is
        // stored in the cloud with subType 1.
        Gw.pushReport(54, "{\"subs\":[\"0202\"]}");
        Gw.row(add.findViewById(R.id.rv_sub_dev), "开关0202");
        assertEquals(1, Gw.subDev("0202").get("subType").getAsInt());
    }
}
