/*
 * Drives the gateway's scene, group and key-binding screens end to end under Robolectric, against
 * the server from TestSupport.cloud(). Each test seeds lights, switches, groups or scenes through
 * SceneGroupSteps, opens GatewayActivity from the signed-in MainActivity, and clicks through
 * SceneFragment, GroupFragment and the detail activities. It then checks two outputs: the messages
 * recorded in LinkKit.published, and the records the cloud holds, read back with row, rows and
 * param. LinkKit.published keeps growing across steps, so tests clear it just before the step
 * under check, and the indexes passed to published and property then count from that step. Saves
 * and reloads finish later, so each check of a cloud record or list waits through waitFor.
 */
package com.fentevel.ap.scene;

import static com.fentevel.ap.TestSupport.call;
import static com.fentevel.ap.TestSupport.confirm;
import static com.fentevel.ap.TestSupport.input;
import static com.fentevel.ap.TestSupport.next;
import static com.fentevel.ap.TestSupport.waitFor;
import static com.fentevel.ap.scene.SceneGroupSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.linkkit.api.LinkKit;
import com.fentevel.ap.R;
import com.fentevel.ap.TestSupport;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.GroupsManager;
import com.fentevel.ap.common.manager.HomeManager;
import com.fentevel.ap.common.manager.ScenesManager;
import com.fentevel.ap.common.manager.SwitchBindManager;
import com.fentevel.ap.common.manager.SwitchManager;
import com.fentevel.ap.modules.control.activity.GatewayActivity;
import com.fentevel.ap.modules.control.activity.GroupDetailActivity;
import com.fentevel.ap.modules.control.activity.SceneBindKeyActivity;
import com.fentevel.ap.modules.control.activity.SceneDetailActivity;
import com.fentevel.ap.modules.control.activity.SubDevRoomEditActivity;
import com.fentevel.ap.modules.control.fragment.GroupFragment;
import com.fentevel.ap.modules.control.fragment.SceneFragment;
import com.fentevel.ap.modules.main.activity.MainActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs of scenes, groups and key binding on a gateway, each from its screen. */
@RunWith(RobolectricTestRunner.class)
public class SceneGroupJobsTest {

    /**
     * The user's main screen; every test opens the gateway page from it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Every test starts signed in as the same user; the first test's tv_id check shows that a
        // new scene then gets id 1.
        main = TestSupport.signIn(TestSupport.cloud(), "scene@example.com");
    }

    /** Runs what the screens left queued (ButterKnife re-enables clicks there). */
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the text of the TextView with this id under a view, for example a list row returned by
     * item.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole decor view, so ids anywhere in the window are found, including the
     * title-bar text top_right.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Counts rows through the adapter rather than the laid-out children, so rows not yet laid out
     * still count.
     */
    private static int rowCount(Activity screen, int listId) {
        return ((RecyclerView) screen.findViewById(listId)).getAdapter().getItemCount();
    }

    /** Adds the group at position of the pick dialog to the open scene with this brightness. */
    private static void addGroup(Activity scene, int position, int brightness) {
        // The order matters: btn_ensure_add opens the pick dialog, picking moves on to the
        // brightness dialog, and btn_ensure saves.
        click(scene.findViewById(R.id.btn_ensure_add));
        // The pick list leaves out groups already in the scene, so position 0 is the lowest id not
        // yet added: group 1, then group 2, and later group 3 in the first test.
        pickInDialog(position);
        dragBrightness(brightness);
        inDialog(R.id.btn_ensure);
    }

    @Test
    public void createSceneWithLightAndCurtainGroupThenAddGroupToIt() {
        // Lights 1001 and 1002 sit under the gateway; group 1 holds 1001 and group 3 holds 1002,
        // while group 2 (the curtain group) is empty.
        bindGateway(LIGHT_PK + ":1001,1002");
        saveGroup("1", "客厅灯", 0xC000, "1001");
        saveGroup("2", "窗帘", 0xC061);
        saveGroup("3", "卧室灯", 0xC002, "1002");
        ActivityController<GatewayActivity> gateway = openGateway(main);
        waitFor(() -> GroupsManager.getInstance().getGroupList().size() == 3);

        click(page(gateway.get(), SceneFragment.class).findViewById(R.id.tv_add));
        SceneDetailActivity scene = next(gateway.get(), SceneDetailActivity.class);
        // No scene exists yet, so the new one takes id 1.
        assertEquals("1", text(scene, R.id.tv_id));
        // On a new scene, top_right is the save button, clicked further down.
        assertEquals(View.VISIBLE, scene.findViewById(R.id.top_right).getVisibility());
        addGroup(scene, 0, 60);
        // Cleared between the two adds, so the checks below see only the second add.
        LinkKit.published.clear();
        addGroup(scene, 0, 30);
        assertEquals(2, rowCount(scene, R.id.rv_dev));
        // Row 1 is the curtain group, whose value reads as openness rather than brightness.
        assertEquals("开合度: 30%", text(item(scene.findViewById(R.id.rv_dev), 1), R.id.tv_desc));
        // The scene goes into the curtain group: key 7 = scene id, on, openness, temperature.
        assertEquals("2", published(-1).optJSONObject("data").optString("group_id"));
        // 01 01 1E 64: scene 1, on, 0x1E = 30, temperature 0x64 = 100.
        assertEquals("{\"7\":{\"type\":0,\"value\":\"01011E64\"}}", property(-1));

        LinkKit.published.clear();
        click(scene.findViewById(R.id.top_right));
        waitFor(scene::isFinishing);
        // Property 133: 16-byte GB2312 "场景1", 2 groups, then id/on/brightness/temperature of each.
        assertEquals("{\"133\":{\"type\":0,\"value\":\"B3A1BEB031" + "0000000000000000000000" + "02"
                + "01013C64" + "02011E64\"}}", property(0));
        // Records of type "1" are scenes; this is scene 1 as saved by the 完成 click.
        assertEquals("场景1", row("1", "1").optString("name"));
        JSONArray groups = param("1", "1", "groups");
        // Addresses are stored in decimal: 0xC000 = 49152 and 0xC061 = 49249.
        assertEquals("49152 60", groups.optJSONObject(0).optString("groupAddress") + " " + groups.optJSONObject(0).optInt("brightness"));
        assertEquals("49249 30", groups.optJSONObject(1).optString("groupAddress") + " " + groups.optJSONObject(1).optInt("brightness"));

        // Back on the gateway page the scene is read back; group 3 is added to it at once.
        gateway.pause().resume();
        waitFor(() -> ScenesManager.getInstance().getSceneList().size() == 1
                && ScenesManager.getInstance().getSceneList().get(0).groups.size() == 2);
        click(item(page(gateway.get(), SceneFragment.class).findViewById(R.id.rv_scene), 0));
        SceneDetailActivity existing = next(gateway.get(), SceneDetailActivity.class);
        LinkKit.published.clear();
        addGroup(existing, 0, 80);
        // The groups read back from the cloud are sent again with the new one.
        assertEquals("{\"133\":{\"type\":0,\"value\":\"B3A1BEB031" + "0000000000000000000000" + "03"
                + "01013C64" + "02011E64" + "03015064\"}}", property(-1));
        // The message is checked at once, but the cloud record only after waiting, since that save
        // lands later; group 3 goes in as 03 01 50 64, on at 0x50 = 80, with the count byte now
        // 03.
        waitFor(() -> param("1", "1", "groups").length() == 3);
        assertEquals(3, rowCount(existing, R.id.rv_dev));
    }

    @Test
    public void nameANewSceneRenameItThenDeleteIt() {
        bindGateway(LIGHT_PK + ":1001");
        ActivityController<GatewayActivity> gateway = openGateway(main);
        click(page(gateway.get(), SceneFragment.class).findViewById(R.id.tv_add));
        SceneDetailActivity created = next(gateway.get(), SceneDetailActivity.class);
        click(created.findViewById(R.id.ly_name));
        // An empty name is refused with a toast, and the default name 场景1 stays.
        input("");
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        assertEquals("场景1", text(created, R.id.tv_name));
        LinkKit.published.clear();
        click(created.findViewById(R.id.ly_name));
        input("回家");
        // A new scene keeps its name until 完成.
        assertEquals("回家", text(created, R.id.tv_name));
        assertTrue(LinkKit.published.isEmpty());
        click(created.findViewById(R.id.top_right));
        waitFor(created::isFinishing);
        // A scene with no groups: the name bytes, then count 00 and no group bytes.
        assertEquals("{\"133\":{\"type\":0,\"value\":\"BBD8BCD2" + "000000000000000000000000" + "00\"}}", property(0));
        assertEquals("回家", row("1", "1").optString("name"));

        gateway.pause().resume();
        waitFor(() -> ScenesManager.getInstance().getSceneList().size() == 1);
        click(item(page(gateway.get(), SceneFragment.class).findViewById(R.id.rv_scene), 0));
        SceneDetailActivity existing = next(gateway.get(), SceneDetailActivity.class);
        // On an existing scene, top_right reads 删除 and deletes the scene instead of saving it.
        assertEquals(View.VISIBLE, existing.findViewById(R.id.top_right).getVisibility());
        assertEquals("删除", text(existing, R.id.top_right));
        LinkKit.published.clear();
        click(existing.findViewById(R.id.ly_name));
        input("离家");
        assertEquals("离家", text(existing, R.id.tv_name));
        // Unlike a new scene, a renamed existing scene publishes property 133 at once and is saved
        // to the cloud.
        assertEquals("{\"133\":{\"type\":0,\"value\":\"C0EBBCD2" + "000000000000000000000000" + "00\"}}", property(0));
        waitFor(() -> row("1", "1").optString("name").equals("离家"));

        click(existing.findViewById(R.id.top_right));
        // confirm accepts the delete dialog; the wait needs both the closed screen and an empty
        // scene list in the cloud.
        confirm();
        waitFor(() -> existing.isFinishing() && rows("1").length() == 0);
    }

    @Test
    public void changeAGroupOfAnExistingSceneThenRemoveAnother() {
        bindGateway(LIGHT_PK + ":1001,1002");
        saveGroup("1", "客厅灯", 0xC000, "1001");
        saveGroup("2", "卧室灯", 0xC001, "1002");
        // Scene 1 starts with groups 1 and 2, which read back at brightness 100 and temperature
        // 100.
        saveScene("1", "回家", "1", "2");
        ActivityController<GatewayActivity> gateway = openGateway(main);
        waitFor(() -> ScenesManager.getInstance().getSceneList().size() == 1
                && ScenesManager.getInstance().getSceneList().get(0).groups.size() == 2);
        click(item(page(gateway.get(), SceneFragment.class).findViewById(R.id.rv_scene), 0));
        SceneDetailActivity scene = next(gateway.get(), SceneDetailActivity.class);

        // Tapping a group already in the scene skips the pick dialog and goes straight to
        // brightness.
        click(item(scene.findViewById(R.id.rv_dev), 0));
        dragBrightness(40);
        // Cleared after the drag, so only the messages from btn_ensure are checked.
        LinkKit.published.clear();
        inDialog(R.id.btn_ensure);
        // Group 1 becomes 01 01 28 64 (0x28 = 40), and group 2 is sent unchanged at 0x64 = 100.
        assertEquals("{\"133\":{\"type\":0,\"value\":\"BBD8BCD2" + "000000000000000000000000" + "02"
                + "01012864" + "02016464\"}}", property(-1));
        waitFor(() -> param("1", "1", "groups").optJSONObject(0).optInt("brightness") == 40);
        assertEquals("\n亮度: 40%\n色温: 100%", text(item(scene.findViewById(R.id.rv_dev), 0), R.id.tv_desc));

        click(item(scene.findViewById(R.id.rv_dev), 1));
        LinkKit.published.clear();
        // btn_remove drops group 2: the count becomes 01 and only group 1's four bytes remain.
        inDialog(R.id.btn_remove);
        assertEquals("{\"133\":{\"type\":0,\"value\":\"BBD8BCD2" + "000000000000000000000000" + "01"
                + "01012864\"}}", property(-1));
        waitFor(() -> param("1", "1", "groups").length() == 1);
        assertEquals(1, rowCount(scene, R.id.rv_dev));
    }

    @Test
    public void createGroupSendsItsNameThenMoveALightToAnotherGroup() {
        bindGateway(LIGHT_PK + ":1001,1002");
        // Group 1 holds both lights and group 2 holds none, so moving a light changes both
        // records.
        saveGroup("1", "客厅", 0xC000, "1001", "1002");
        saveGroup("2", "卧室", 0xC001);
        ActivityController<GatewayActivity> gateway = openGateway(main);
        waitFor(() -> GroupsManager.getInstance().getGroupList().size() == 2);

        click(page(gateway.get(), GroupFragment.class).findViewById(R.id.tv_add));
        GroupDetailActivity created = next(gateway.get(), GroupDetailActivity.class);
        // Ids 1 and 2 are taken, so the new group gets id 3 and the default name 组3.
        assertEquals("3 组3", text(created, R.id.tv_id) + " " + text(created, R.id.tv_name));
        click(created.findViewById(R.id.ly_name));
        input("");
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        click(created.findViewById(R.id.ly_name));
        input("书房灯");
        assertEquals("书房灯", text(created, R.id.tv_name));
        LinkKit.published.clear();
        // On a new group, btn_ensure_add saves the group and sends its name.
        click(created.findViewById(R.id.btn_ensure_add));
        // opt 83 to the gateway itself, property 12: group id byte, then the GB2312 name; 17 bytes.
        assertEquals(83, published(0).optInt("opt_code"));
        assertEquals("0000", published(0).optJSONObject("data").optString("sub_id"));
        assertEquals("{\"12\":{\"type\":0,\"value\":\"03CAE9B7BFB5C6" + "00000000000000000000\"}}", property(0));
        // Saved, then the home is reloaded (DeviceListUpdate); the spinner closes when it is in.
        waitFor(() -> rows("2").length() == 3 && settled(created));
        assertEquals("书房灯", row("2", "3").optString("name"));
        // A new group's address is 0xC000 + id - 1, here 0xC002.
        assertEquals(0xC002, json(row("2", "3").optString("param")).optInt("groupAddress"));

        gateway.pause().resume();
        waitFor(() -> GroupsManager.getInstance().getGroupList().size() == 3);
        click(item(page(gateway.get(), GroupFragment.class).findViewById(R.id.rv_group), 0));
        GroupDetailActivity group1 = next(gateway.get(), GroupDetailActivity.class);
        assertEquals(2, rowCount(group1, R.id.rv_dev));
        LinkKit.published.clear();
        // tv_del on the row of light 1001 opens a dialog of target groups; pick 1 sends the light
        // to group 2, as the opt 114 message shows.
        click(item(group1.findViewById(R.id.rv_dev), 0).findViewById(R.id.tv_del));
        pickInDialog(1);
        assertEquals(1, rowCount(group1, R.id.rv_dev));
        assertEquals(114, published(0).optInt("opt_code"));
        assertEquals("2", published(0).optJSONObject("data").optString("group_id"));
        assertEquals("[\"1001\"]", published(0).optJSONObject("data").optJSONArray("subs_id").toString());
        // Records of type "2" are groups; the light leaves group 1's subs_mac and joins group 2's.
        waitFor(() -> param("2", "1", "subs_mac").toString().equals("[\"1002\"]")
                && param("2", "2", "subs_mac").toString().equals("[\"1001\"]"));
    }

    /**
     * Finds switch 2001's row; if that switch is not in the list, get throws
     * IndexOutOfBoundsException.
     */
    private static int switchRow() {
        for (int i = 0; ; i++) {
            if (SwitchManager.getInstance().getDeviceList().get(i).getMac().equals("2001")) {
                return i;
            }
        }
    }

    /** From a detail screen: opens the key binding, binds switch 2001's key to it; returns the screen. */
    private static SceneBindKeyActivity bindKey(Activity detail, int key) {
        click(detail.findViewById(R.id.ly_bind_key));
        SceneBindKeyActivity bind = next(detail, SceneBindKeyActivity.class);
        LinkKit.published.clear();
        click(item(bind.findViewById(R.id.rv_key), switchRow()));
        // Keys count from 1 and dialog positions from 0, so key 2 is position 1.
        pickInDialog(key - 1);
        // Saved, then read back: the spinner closes once SwitchBindManager holds the new key.
        waitFor(() -> SwitchBindManager.getInstance().getSwitchForMac("2001") != null
                && SwitchBindManager.getInstance().getSwitchForMac("2001").getExtendsParams().contains("\"keyId\":\"" + key + "\"")
                && !ShadowDialog.getLatestDialog().isShowing());
        return bind;
    }

    @Test
    public void bindSwitchKeysToASceneAndToAGroupMergesTheBindings() {
        // Switch 2001 and light 1001 under one gateway, with group 1 holding the light and scene 1
        // empty.
        bindGateway(SWITCH_PK + ":2001", LIGHT_PK + ":1001");
        saveGroup("1", "客厅", 0xC000, "1001");
        saveScene("1", "回家");
        ActivityController<GatewayActivity> gateway = openGateway(main);
        waitFor(() -> ScenesManager.getInstance().getSceneList().size() == 1
                && GroupsManager.getInstance().getGroupList().size() == 1 && SwitchManager.getInstance().getDeviceList().size() == 2);

        click(item(page(gateway.get(), SceneFragment.class).findViewById(R.id.rv_scene), 0));
        bindKey(next(gateway.get(), SceneDetailActivity.class), 2);
        // 0x53 is the same opt code 83 that sends a group name, here addressed to switch 2001
        // instead of the gateway's "0000".
        assertEquals(0x53, published(0).optInt("opt_code"));
        assertEquals("2001", published(0).optJSONObject("data").optString("sub_id"));
        // Key 2 is written to property 12, and key 5 below to property 15; the value names the
        // bind mode and id.
        assertEquals("{\"12\":{\"type\":3,\"value\":\"scene:1\"}}", property(0));

        click(item(page(gateway.get(), GroupFragment.class).findViewById(R.id.rv_group), 0));
        SceneBindKeyActivity groupKeys = bindKey(next(gateway.get(), GroupDetailActivity.class), 5);
        assertEquals("{\"15\":{\"type\":3,\"value\":\"group:1\"}}", property(0));
        // The switch record keeps both keys: binding key 5 to the group was merged with the scene
        // binding on key 2, not put in its place.
        assertEquals("[{\"keyId\":\"2\",\"bindMode\":\"scene\",\"bindId\":\"1\"},"
                + "{\"keyId\":\"5\",\"bindMode\":\"group\",\"bindId\":\"1\"}]", param("3", "2001", "keys").toString());
        // The row's detail counts the keys bound on that switch.
        assertEquals("绑定按键2个", text(item(groupKeys.findViewById(R.id.rv_key), switchRow()), R.id.tv_detail));
    }

    /** The place ids the cloud lists in the home's first room. */
    private static String firstRoomDevices(String homeId) {
        // Walks the homeDetail reply down to the first floor's first room and takes its gateway
        // entries.
        JSONArray devices = json(call(cb -> HttpManage.getInstance().homeDetail(homeId, cb))).optJSONObject("info")
                .optJSONArray("floorDetailsList").optJSONObject(0).optJSONArray("rooms").optJSONObject(0)
                .optJSONArray("roomGatewayDetailsVOList");
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < devices.length(); i++) {
            ids.append(' ').append(devices.optJSONObject(i).optLong("id"));
        }
        // The ids are joined with single spaces; an empty room gives "".
        return ids.toString().trim();
    }

    @Test
    public void putASceneIntoARoomAndMarkSceneAndGroupAsCommonUse() {
        String homeId = HomeManager.getInstance().getCurHome().id;
        // One floor with one room is built first, so the room picker has a room to offer.
        call(cb -> HttpManage.getInstance().addFloor(homeId, 1, "一楼", cb));
        long floorId = json(call(cb -> HttpManage.getInstance().homeDetail(homeId, cb))).optJSONObject("info")
                .optJSONArray("floorDetailsList").optJSONObject(0).optJSONObject("floor").optLong("id");
        call(cb -> HttpManage.getInstance().addRoom(homeId, 2, "客厅", floorId, cb));
        bindGateway(LIGHT_PK + ":1001");
        saveGroup("1", "客厅灯", 0xC000, "1001");
        saveScene("1", "回家");
        // Reloaded so the app knows the new floor and room before the gateway page opens.
        reloadHome();
        ActivityController<GatewayActivity> gateway = openGateway(main);
        waitFor(() -> ScenesManager.getInstance().getSceneList().size() == 1 && GroupsManager.getInstance().getGroupList().size() == 1);

        click(item(page(gateway.get(), SceneFragment.class).findViewById(R.id.rv_scene), 0));
        SceneDetailActivity scene = next(gateway.get(), SceneDetailActivity.class);
        // switch_view marks common use: flag 2 when on and 1 when off, as the waits show.
        click(scene.findViewById(R.id.switch_view));
        // The place id is read after the click; the wait below also needs that place to appear in
        // DevicesManager before the room can be set.
        long placeId = ScenesManager.getInstance().getSceneForId("1").placeGatewayId;
        // Saved, then the home is reloaded (DeviceListUpdate); the spinner closes when it is in.
        waitFor(() -> row("1", "1").optInt("flag") == 2 && DevicesManager.getInstance().getDeviceForID(placeId) != null
                && settled(scene));
        click(scene.findViewById(R.id.ly_room));
        SubDevRoomEditActivity rooms = next(scene, SubDevRoomEditActivity.class);
        // Row 0 is the floor header, row 1 its room.
        click(item(rooms.findViewById(R.id.rv_room), 1));
        // The room pick is done once the cloud lists exactly this place in the room.
        waitFor(() -> firstRoomDevices(homeId).equals("" + placeId));
        // Lets pending work finish before the switch is flipped back.
        TestSupport.settle();
        click(scene.findViewById(R.id.switch_view));
        waitFor(() -> row("1", "1").optInt("flag") == 1 && settled(scene));

        click(item(page(gateway.get(), GroupFragment.class).findViewById(R.id.rv_group), 0));
        GroupDetailActivity group = next(gateway.get(), GroupDetailActivity.class);
        click(group.findViewById(R.id.switch_view));
        // The group record follows the same flag rule as the scene.
        waitFor(() -> row("2", "1").optInt("flag") == 2 && settled(group));
        TestSupport.settle();
        click(group.findViewById(R.id.switch_view));
        waitFor(() -> row("2", "1").optInt("flag") == 1 && settled(group));
    }
}
