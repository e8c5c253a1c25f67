/*
 * Robolectric tests of the main screen and account jobs: room tabs, the home picker, creating,
 * renaming and deleting homes, inviting and removing members, floors and rooms, putting a gateway
 * and a scene into rooms, nickname, sign-out, account cancel and expired sessions. Each test gets
 * a fresh cloud in setUp and signs in through HomeSteps. Some data is set up directly with api()
 * calls and then loaded with reopen, and results are read back from both the screens and the
 * cloud. A refusal checked right after its input shows a toast with no request. Results that
 * depend on the cloud are awaited with waitFor.
 */
package com.fentevel.ap.home;

import static com.fentevel.ap.home.HomeSteps.*;
import static com.fentevel.ap.TestSupport.confirm;
import static com.fentevel.ap.TestSupport.input;
import static com.fentevel.ap.TestSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.linkkit.api.LinkKit;
import com.fentevel.ap.R;
import com.fentevel.ap.TestSupport;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.HomeManager;
import com.fentevel.ap.common.utils.SharedPreferencesUtil;
import com.fentevel.ap.modules.control.activity.DevSettingActivity;
import com.fentevel.ap.modules.control.activity.RoomEditActivity;
import com.fentevel.ap.modules.control.activity.SubDevRoomEditActivity;
import com.fentevel.ap.modules.home.activity.HomeDetailActivity;
import com.fentevel.ap.modules.home.activity.HomeManagerActivity;
import com.fentevel.ap.modules.home.activity.RoomManagerActivity;
import com.fentevel.ap.modules.main.activity.AboutActivity;
import com.fentevel.ap.modules.main.activity.CloudWebActivity;
import com.fentevel.ap.modules.main.activity.MainActivity;
import com.fentevel.ap.modules.main.activity.SettingActivity;
import com.fentevel.ap.modules.user.activity.LoginActivity;
import com.fentevel.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The jobs of the main screen, homes, members, floors and rooms, settings and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * The same gateway MAC Gw uses, bound by several tests. Its default tile name is 我的设备12EF.
     */
    private static final String MAC = "A4C1380F12EF";
    /**
     * Besides serving the app, the cloud gives the tests login codes (lastCode), the request log
     * (requests) and session expiry.
     */
    private CloudServer cloud;

    @Before
    public void setUp() {
        cloud = TestSupport.cloud();
    }

    @After
    public void tearDown() {
        // Closes every activity a test opened, so screens from one test do not receive the next
        // test's events.
        closeAll();
    }

    @Test
    public void homeScreenListsTheHomesDevicesRoomByRoom() {
        MainActivity main = signIn(cloud, "ann@test.com");
        // A new account's first home is named after the account with 的家庭 appended.
        assertEquals("ann@test.com的家庭", text(main.findViewById(R.id.tv_home_name)));
        // A home with no rooms shows only the 常用 and 默认房间 tabs.
        assertEquals(asList("常用", "默认房间"), rooms(main));

        String homeId = homeId();
        call(cb -> api().addFloor(homeId, 1, "一楼", cb));
        // Indexes count from 0, so (homeId, 0) is the first floor and (homeId, 0, 0) its first
        // room.
        long floor = floorId(homeId, 0);
        call(cb -> api().addRoom(homeId, 2, "客厅", floor, cb));
        long room = roomId(homeId, 0, 0);
        long gateway = bindGateway(homeId, MAC, room);
        // Info type "1" is a scene and type "2" a group, as in Gw.addInfo.
        long scene = addTarget(gateway, "1", "回家");
        addTarget(gateway, "2", "灯组");
        call(cb -> api().updateGatewayRoom(scene, Long.parseLong(homeId), floor, room, cb));
        // Value 2 is what puts the scene on the first tab here. After reopening, 常用 lists only 回家.
        call(cb -> api().updateGateway(scene, Long.parseLong(homeId), 2, cb));
        reopen(main);
        // The room tab appears only once the reloaded home arrives, so the count is awaited.
        waitFor(() -> rooms(main).size() == 3);

        assertEquals(asList("常用", "客厅", "默认房间"), rooms(main));
        assertEquals(asList("回家"), devices(main));
        clickRoom(main, "客厅");
        // The gateway's row and the scene's row both carry the 客厅 room.
        assertEquals(asList("我的设备12EF", "回家"), devices(main));
        clickRoom(main, "默认房间");
        // The group was given no room, so it falls under 默认房间. The gateway is not listed there
        // because it sits in 客厅.
        assertEquals(asList("灯组"), devices(main));
    }

    @Test
    public void homePickerSwitchesTheCurrentHome() {
        MainActivity main = signIn(cloud, "bea@test.com");
        call(cb -> api().addHome("别墅", "中国", cb));
        reopen(main);
        // The second home is created through the API, so the screen must reload before the picker
        // can show it.
        waitFor(() -> HomeManager.getInstance().getHomeList().size() == 2);

        Dialog picker = openPicker(main);
        // The picker shows the current home's role, 创建者 for the account that made it.
        assertEquals("创建者", text(picker.findViewById(R.id.tv_home_type)));
        RecyclerView others = picker.findViewById(R.id.rv_group);
        // The list holds only the other homes, not the current one.
        assertEquals(asList("别墅"), texts(others, R.id.tv_home_name));
        click(others.getChildAt(0));
        assertEquals("别墅", text(main.findViewById(R.id.tv_home_name)));
        assertEquals("别墅", HomeManager.getInstance().getCurHome().name);
    }

    @Test
    public void homesAreCreatedFromThePickerAndFromHomeManager() {
        MainActivity main = signIn(cloud, "cal@test.com");
        newHomeFromPicker(main, "");
        assertEquals("请输入名称", toast());
        // A name equal to an existing home's is refused.
        newHomeFromPicker(main, "cal@test.com的家庭");
        assertEquals("家庭名称已存在", toast());
        // A successful create from the picker opens HomeManagerActivity, which next() picks up.
        newHomeFromPicker(main, "公司");
        HomeManagerActivity manager = next(main, HomeManagerActivity.class);
        assertEquals(asList("cal@test.com的家庭", "公司"), cloudHomes());

        newHome(manager, "仓库");
        waitFor(() -> homeRows(manager).size() == 3);
        assertEquals(asList("cal@test.com的家庭", "公司", "仓库"), cloudHomes());
        // Unlike the picker's duplicate check, this refusal arrives asynchronously, so it is
        // awaited.
        newHome(manager, "仓库");
        waitFor(() -> "家庭名称已存在".equals(toast()));
    }

    @Test
    public void homeIsRenamedAndDeletedFromItsDetails() {
        MainActivity main = signIn(cloud, "dan@test.com");
        // Room -1 binds the gateway to no room.
        bindGateway(homeId(), MAC, -1);
        reopen(main);
        waitFor(() -> !HomeManager.getInstance().getCurHome().getcommonlyUsedGatewayList().isEmpty());
        HomeManagerActivity manager = openManager(main);
        // The row counts rooms and devices of the home: here 0 rooms and the one gateway.
        assertEquals(asList("0个房间 1个设备"), texts(manager.findViewById(R.id.rv_home), R.id.tv_home_detail));
        HomeDetailActivity detail = openDetail(manager, 0);
        assertEquals("0个房间", text(detail.findViewById(R.id.tv_room_size)));
        click(detail.findViewById(R.id.top_right));
        confirm();
        // The only home cannot be deleted.
        assertEquals("至少保留一个家庭", toast());

        newHome(manager, "别墅");
        waitFor(() -> homeRows(manager).size() == 2);
        // Each pair is a name and its refusal toast: empty, a duplicate, and 11 characters against
        // a limit of 10.
        String[][] refused = {{"", "请输入家庭名称"}, {"别墅", "家庭名称已存在"}, {"12345678901", "家庭名称不能超过10个字符"}};
        for (String[] name : refused) {
            click(detail.findViewById(R.id.tv_name_edit));
            input(name[0]);
            assertEquals(name[1], toast());
        }
        click(detail.findViewById(R.id.tv_name_edit));
        input("我家");
        // The rename is awaited in the cloud before the detail title is checked.
        waitFor(() -> cloudHomes().contains("我家"));
        assertEquals("我家", text(detail.findViewById(R.id.tv_name)));
        click(detail.findViewById(R.id.top_right));
        confirm();
        // A home that still holds a device is refused on delete.
        waitFor(() -> "家庭下有设备，无法进行删除".equals(toast()));

        // The list must show the new name before row 1 is opened, so the row indexes are settled.
        waitFor(() -> homeRows(manager).contains("我家"));
        // Row 1 is 别墅, which has no devices and can be deleted.
        HomeDetailActivity villa = openDetail(manager, 1);
        click(villa.findViewById(R.id.top_right));
        confirm();
        waitFor(villa::isFinishing);
        assertEquals(asList("我家"), cloudHomes());
    }

    @Test
    public void memberLeavesASharedHome() {
        signIn(cloud, "eve@test.com");
        // Eve signs in once only to create her account and home.
        closeAll();
        signIn(cloud, "fay@test.com");
        // Fay adds eve to her home with role 4, a plain member.
        call(cb -> api().addHomeUser(homeId(), 4, "eve@test.com", cb));
        closeAll();

        MainActivity main = logIn("eve@test.com");
        waitFor(() -> HomeManager.getInstance().getHomeList().size() == 2);
        HomeManagerActivity manager = openManager(main);
        // A shared home's row shows 共享家庭 in place of its counts.
        assertEquals(asList("0个房间 0个设备", "共享家庭"), texts(manager.findViewById(R.id.rv_home), R.id.tv_home_detail));
        HomeDetailActivity shared = openDetail(manager, 1);
        // For a member, the detail button leaves the home rather than deleting it.
        assertEquals("退出家庭", text(shared.findViewById(R.id.btn)));
        click(shared.findViewById(R.id.btn));
        confirm();
        waitFor(shared::isFinishing);
        // After leaving, eve's home list holds only her own home.
        assertEquals(asList("eve@test.com的家庭"), cloudHomes());
    }

    @Test
    public void membersAreInvitedAndRemoved() {
        TestSupport.register(cloud, "bob@test.com");
        TestSupport.register(cloud, "cat@test.com");
        HomeDetailActivity detail = openDetail(openManager(signIn(cloud, "gus@test.com")), 0);
        invite(detail, "bob@test.com", R.id.btn_manager);
        waitFor(() -> members(detail).size() == 2);
        invite(detail, "cat@test.com", R.id.btn_user);
        waitFor(() -> members(detail).size() == 3);
        assertEquals(asList("gus@test.com(gus@test.com)", "bob@test.com(bob@test.com)", "cat@test.com(cat@test.com)"), members(detail));
        // Rows follow role order: owner, manager, member.
        assertEquals(asList("所有者", "管理者", "成员"), texts(detail.findViewById(R.id.rv_dev), R.id.tv_device_room));

        invite(detail, "not an account", R.id.btn_user);
        // A malformed account is refused at once, with no request.
        assertEquals("手机号或邮箱格式不正确", toast());
        invite(detail, "nobody@test.com", R.id.btn_user);
        // A well-formed account the cloud does not know is refused by the cloud.
        waitFor(() -> "账号不存在".equals(toast()));

        // Row 2 is cat, the plain member.
        click(items(detail.findViewById(R.id.rv_dev)).get(2).findViewById(R.id.tv_del));
        confirm();
        waitFor(() -> members(detail).size() == 2);
        String users = call(cb -> api().homeUserList(homeId(), cb)).toString();
        assertTrue(users.contains("bob@test.com") && !users.contains("cat@test.com"));
    }

    @Test
    public void managerRemovesAPlainMember() {
        TestSupport.register(cloud, "ora@test.com");
        TestSupport.register(cloud, "pat@test.com");
        signIn(cloud, "nia@test.com");
        String homeId = homeId();
        // Role 2 adds a manager and role 4 a plain member.
        call(cb -> api().addHomeUser(homeId, 2, "ora@test.com", cb));
        call(cb -> api().addHomeUser(homeId, 4, "pat@test.com", cb));
        closeAll();

        // the manager's only home is the shared one
        HomeDetailActivity shared = openDetail(openManager(logIn("ora@test.com")), 0);
        assertEquals(asList("nia@test.com(nia@test.com)", "ora@test.com(ora@test.com)", "pat@test.com(pat@test.com)"), members(shared));
        // A manager may delete only the plain member, not the owner or themselves.
        assertEquals(asList("pat@test.com(pat@test.com)"), removable(shared));
        click(items(shared.findViewById(R.id.rv_dev)).get(2).findViewById(R.id.tv_del));
        confirm();
        waitFor(() -> members(shared).size() == 2);
        String users = call(cb -> api().homeUserList(homeId, cb)).toString();
        assertTrue(users.contains("ora@test.com") && !users.contains("pat@test.com"));
    }

    @Test
    public void floorsAndRoomsAreAddedRenamedMovedAndDeleted() {
        MainActivity main = signIn(cloud, "hal@test.com");
        click(main.findViewById(R.id.iv_room_setting));
        RoomManagerActivity rooms = next(main, RoomManagerActivity.class);
        // Menu item 0 adds a floor and item 1 adds a room.
        menu(rooms.findViewById(R.id.top_right_iv), 0);
        type(ShadowDialog.getLatestDialog(), "");
        assertEquals("请输入名称", toast());
        addFloor(rooms, "一楼");
        addFloor(rooms, "二楼");

        menu(rooms.findViewById(R.id.top_right_iv), 1);
        Dialog newRoom = ShadowDialog.getLatestDialog();
        click(newRoom.findViewById(R.id.btn_ensure));
        // Confirming before a floor is picked is refused.
        assertEquals("请选择楼层", toast());
        pickFloor(newRoom, "一楼");
        type(newRoom, "");
        assertEquals("请输入房间名称", toast());
        addRoom(rooms, "一楼", "卧室");
        addRoom(rooms, "一楼", "书房");
        // Floor headers and rooms form one list, each room after its floor header.
        assertEquals(asList("一楼", "卧室", "书房", "二楼"), rows(rooms));

        menu(row(rooms, "卧室").findViewById(R.id.iv_more), 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        // The edit dialog starts with the room's current floor.
        assertEquals("一楼", text(edit.findViewById(R.id.tv_floor)));
        pickFloor(edit, "二楼");
        type(edit, "主卧");
        // Moving the room and renaming it in one dialog puts 主卧 under 二楼.
        waitFor(() -> rows(rooms).equals(asList("一楼", "书房", "二楼", "主卧")));

        String homeId = homeId();
        // Floor index 1 and room index 0 are 二楼 and its room 主卧, so the gateway lands there.
        bindGateway(homeId, MAC, roomId(homeId, 1, 0));
        menu(row(rooms, "一楼").findViewById(R.id.iv_title_more), 0);
        input("1_F");
        waitFor(() -> rows(rooms).contains("1_F"));
        // The room row counts the gateway bound to it.
        assertEquals("1个设备", text(row(rooms, "主卧").findViewById(R.id.tv_home_detail)));

        menu(row(rooms, "主卧").findViewById(R.id.iv_more), 1);
        confirm();
        assertEquals("该房间下还有设备，无法删除", toast());
        menu(row(rooms, "二楼").findViewById(R.id.iv_title_more), 1);
        confirm();
        // A floor is refused on delete while any of its rooms holds a device.
        assertEquals("该楼层下还有设备，无法删除", toast());
        menu(row(rooms, "书房").findViewById(R.id.iv_more), 1);
        confirm();
        waitFor(() -> !rows(rooms).contains("书房"));
        // 1_F has no rooms left after 书房 went, so it can be deleted.
        menu(row(rooms, "1_F").findViewById(R.id.iv_title_more), 1);
        confirm();
        waitFor(() -> rows(rooms).equals(asList("二楼", "主卧")));
        assertEquals(1, floors(homeId).size());
    }

    @Test
    public void gatewayAndSceneArePutIntoRooms() {
        MainActivity main = signIn(cloud, "ivy@test.com");
        String homeId = homeId();
        call(cb -> api().addFloor(homeId, 1, "一楼", cb));
        long floor = floorId(homeId, 0);
        // One call with a comma-separated name creates both rooms, which is why four tabs are
        // awaited.
        call(cb -> api().addRoom(homeId, 2, "客厅,卧室", floor, cb));
        long scene = addTarget(bindGateway(homeId, MAC, -1), "1", "回家");
        reopen(main);
        waitFor(() -> rooms(main).size() == 4);

        RoomEditActivity gatewayRooms = start(RoomEditActivity.class, new Intent(main, RoomEditActivity.class).putExtra("mac", MAC));
        // The gateway room screen lists floors and rooms in the same header-and-room form.
        assertEquals(asList("一楼", "客厅", "卧室"), rows(gatewayRooms));
        click(row(gatewayRooms, "客厅"));
        waitFor(() -> ticked(gatewayRooms).equals(asList("客厅")));
        // roomDevices reads the cloud's device names for floor 0, room 0.
        assertEquals("我的设备12EF", roomDevices(homeId, 0, 0));

        // Scenes use their own room screen, keyed by the row id from addTarget.
        SubDevRoomEditActivity sceneRooms = start(SubDevRoomEditActivity.class, new Intent(main, SubDevRoomEditActivity.class).putExtra("id", scene));
        click(row(sceneRooms, "卧室"));
        waitFor(() -> ticked(sceneRooms).equals(asList("卧室")));
        assertEquals("回家", roomDevices(homeId, 0, 1));
        // the gateway's own row alone tells its room, not the rows of its scenes
        assertEquals(asList("客厅"), ticked(gatewayRooms));
        // The gateway is made the current device before its settings screen opens.
        DevicesManager.getInstance().setCurFentevelDevice(DevicesManager.getInstance().getDeviceForMac(MAC));
        DevSettingActivity settings = start(DevSettingActivity.class, new Intent(main, DevSettingActivity.class).putExtra("mac", MAC));
        assertEquals("客厅", text(settings.findViewById(R.id.tv_room)));
        // Clicking the ticked room again clears it, and the room's device list becomes empty.
        click(row(sceneRooms, "卧室"));
        waitFor(() -> ticked(sceneRooms).isEmpty());
        assertEquals("", roomDevices(homeId, 0, 1));
    }

    @Test
    public void settingsChangeTheNicknameAndSignOut() {
        MainActivity main = signIn(cloud, "kim@test.com");
        SettingActivity settings = openSettings(main);
        assertEquals("kim@test.com", text(settings.findViewById(R.id.tv_account)));
        click(settings.findViewById(R.id.tv_nickname));
        input("");
        assertEquals("请输入昵称", toast());
        // The count is taken before the rename so a later read proves the main screen reloaded.
        int reads = userInfoReads();
        click(settings.findViewById(R.id.tv_nickname));
        input("小金");
        waitFor(() -> "修改成功".equals(toast()));
        // the main screen reloads the user info
        waitFor(() -> userInfoReads() > reads);
        // The cloud holds the new nickname.
        assertEquals("小金", call(cb -> api().getUserInfo(cb)).getAsJsonObject("info").get("name").getAsString());

        click(settings.findViewById(R.id.btn_logout));
        assertBackAtLogin(settings);
    }

    @Test
    public void aboutOpensItsPagesAndCancelsTheAccount() {
        SettingActivity settings = openSettings(signIn(cloud, "lea@test.com"));
        click(settings.findViewById(R.id.tv_about));
        AboutActivity about = next(settings, AboutActivity.class);
        String[][] pages = {{"隐私政策", "/page/privacy.html"}, {"用户协议", "/page/service.html"}};
        // Each row is paired with the page in pages at the same index.
        int[] rows = {R.id.ly_privacy, R.id.ly_license};
        for (int i = 0; i < 2; i++) {
            CloudWebActivity page = openPage(about, rows[i]);
            assertEquals(pages[i][0], text(page.findViewById(R.id.top_title)));
            assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().endsWith(pages[i][1]));
        }

        click(about.findViewById(R.id.btn_logout));
        confirm();
        // Confirming sends a code first, and the code dialog appears once that returns.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_code) != null);
        Dialog verify = ShadowDialog.getLatestDialog();
        click(verify.findViewById(R.id.btn_next));
        // An empty code is refused at once.
        assertEquals("请输入验证码", toast());
        ((EditText) verify.findViewById(R.id.et_code)).setText("wrong");
        click(verify.findViewById(R.id.btn_next));
        // A wrong code is refused by the cloud.
        waitFor(() -> "请输入正确的验证码".equals(toast()));
        ((EditText) verify.findViewById(R.id.et_code)).setText(cloud.lastCode("lea@test.com"));
        // The cloud's last code for this account completes the cancel.
        click(verify.findViewById(R.id.btn_next));
        assertBackAtLogin(about);
        // After the cancel, a login is answered that the account does not exist.
        assertEquals("账号不存在", call(cb -> api().login("lea@test.com", TestSupport.PASSWORD, cb)).get("tip").getAsString());
    }

    @Test
    public void aRefusedCancelKeepsTheAccountAndTheSignIn() {
        SettingActivity settings = openSettings(signIn(cloud, "lou@test.com"));
        click(settings.findViewById(R.id.tv_about));
        AboutActivity about = next(settings, AboutActivity.class);
        click(about.findViewById(R.id.btn_logout));
        confirm();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_code) != null);
        Dialog verify = ShadowDialog.getLatestDialog();
        // signed in on another phone meanwhile: the cloud refuses this session's cancel
        call(cb -> api().login("lou@test.com", TestSupport.PASSWORD, cb));
        ((EditText) verify.findViewById(R.id.et_code)).setText(cloud.lastCode("lou@test.com"));
        click(verify.findViewById(R.id.btn_next));
        waitFor(() -> "登录失效或账号已在其他地方登录".equals(toast()));
        // The saved password is kept, so the app did not sign out on this refusal.
        assertEquals(TestSupport.PASSWORD, SharedPreferencesUtil.queryValue("PREF_KEY_PWD"));
        // The account is intact and can still sign in.
        assertEquals(0, call(cb -> api().login("lou@test.com", TestSupport.PASSWORD, cb)).get("code").getAsInt());
    }

    @Test
    public void anExpiredSessionOrASignOutPushBringsBackLogin() {
        MainActivity main = signIn(cloud, "max@test.com");
        cloud.expireSessions("max@test.com");
        // Reopening makes requests with the expired session, which the cloud refuses.
        reopen(main);
        assertBackAtLogin(main);
        assertEquals("登录失效或账号已在其他地方登录", toast());
        closeAll();

        main = logIn("max@test.com");
        // Clears the earlier toast so the one checked below must come from the push.
        ShadowToast.reset();
        // A messageType 5 push on the user/get topic signs the app out.
        LinkKit.deliver("/" + SharedPreferencesUtil.queryValue("PREF_KEY_PRODUCT_KEY") + "/"
                + SharedPreferencesUtil.queryValue("PREF_KEY_DEVICE_NAME") + "/user/get", "{\"messageType\":5}");
        assertBackAtLogin(main);
        assertEquals("登录失效或账号已在其他地方登录", toast());
    }

    // ---------------------------------------------------------------- steps

    private static void newHomeFromPicker(MainActivity main, String name) {
        // The picker's create row opens a name dialog, typed into by type().
        click(openPicker(main).findViewById(R.id.tv_create));
        type(ShadowDialog.getLatestDialog(), name);
    }

    private static void newHome(HomeManagerActivity manager, String name) {
        click(manager.findViewById(R.id.btn_new_home));
        type(ShadowDialog.getLatestDialog(), name);
    }

    private static List<String> homeRows(HomeManagerActivity manager) {
        return texts(manager.findViewById(R.id.rv_home), R.id.tv_home_name);
    }

    /**
     * The role button is pressed before the account is typed, so it is chosen before confirming.
     */
    private static void invite(HomeDetailActivity detail, String account, int role) {
        click(detail.findViewById(R.id.btn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(role));
        type(dialog, account);
    }

    private static List<String> members(HomeDetailActivity detail) {
        return texts(detail.findViewById(R.id.rv_dev), R.id.tv_device_name);
    }

    /** The members whose rows offer 删除. */
    private static List<String> removable(HomeDetailActivity detail) {
        List<String> names = new ArrayList<>();
        for (View item : items(detail.findViewById(R.id.rv_dev))) {
            // isShown is true only when the view and all its ancestors are visible.
            if (item.findViewById(R.id.tv_del).isShown()) {
                names.add(text(item.findViewById(R.id.tv_device_name)));
            }
        }
        return names;
    }

    private static void addFloor(RoomManagerActivity rooms, String name) {
        menu(rooms.findViewById(R.id.top_right_iv), 0);
        type(ShadowDialog.getLatestDialog(), name);
        // Awaits the cloud round trip until the new floor appears.
        waitFor(() -> rows(rooms).contains(name));
    }

    private static void addRoom(RoomManagerActivity rooms, String floor, String name) {
        menu(rooms.findViewById(R.id.top_right_iv), 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        pickFloor(dialog, floor);
        type(dialog, name);
        waitFor(() -> rows(rooms).contains(name));
    }

    private static void pickFloor(Dialog roomDialog, String floor) {
        click(roomDialog.findViewById(R.id.ly_sel_floor));
        // The floor choices are the children of the first child of the sheet's content view. Every
        // option whose text matches is clicked.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup sheet = (ViewGroup) content.getChildAt(0);
        for (int i = 0; i < sheet.getChildCount(); i++) {
            if (text(sheet.getChildAt(i)).equals(floor)) {
                click(sheet.getChildAt(i));
            }
        }
    }

    /** Floor headers and room names of a room list screen, in order. */
    private static List<String> rows(Activity screen) {
        List<String> rows = new ArrayList<>();
        for (View item : items(screen.findViewById(R.id.rv_room))) {
            // A row with a visible title is a floor header and reads tv_title. Any other row is a
            // room and reads tv_home_name.
            rows.add(text(item.findViewById(item.findViewById(R.id.title).isShown() ? R.id.tv_title : R.id.tv_home_name)));
        }
        return rows;
    }

    private static View row(Activity screen, String name) {
        // The name must be present, because its index in rows() picks the item.
        return items(screen.findViewById(R.id.rv_room)).get(rows(screen).indexOf(name));
    }

    private static List<String> ticked(Activity screen) {
        List<String> names = rows(screen);
        List<String> ticked = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            // Indexes match because rows() is built from the same items in the same order.
            if (items(screen.findViewById(R.id.rv_room)).get(i).findViewById(R.id.iv_sel).isShown()) {
                ticked.add(names.get(i));
            }
        }
        return ticked;
    }

    private static CloudWebActivity openPage(AboutActivity about, int row) {
        // the row does nothing until the page address has come
        waitFor(() -> {
            click(about.findViewById(row));
            // peekNextStartedActivity leaves the started intent in place, so next() can still take
            // it.
            return shadowOf(about).peekNextStartedActivity() != null;
        });
        return next(about, CloudWebActivity.class);
    }

    private int userInfoReads() {
        int reads = 0;
        for (String request : cloud.requests()) {
            // Counts each logged request whose text contains the user info path.
            reads += request.contains("/user/info/get") ? 1 : 0;
        }
        return reads;
    }

    private static void assertBackAtLogin(Activity from) {
        Intent intent = nextIntent(from);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        int cleared = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking checks that both bits are set: with only NEW_TASK set, the masked value would
        // differ from cleared.
        assertEquals(cleared, intent.getFlags() & cleared);
        assertTrue(TextUtils.isEmpty(SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN")));
        assertTrue(TextUtils.isEmpty(SharedPreferencesUtil.queryValue("PREF_KEY_PWD")));
        // Sign-out also empties the device list along with the token and password.
        assertTrue(DevicesManager.getInstance().getDeviceList().isEmpty());
    }
}
