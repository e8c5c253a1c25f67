/*
 * Checks the rules the scene, group and key-binding screens rely on: how SwitchBindUtils parses
 * key bindings, how new ids are picked up to a limit of 32, the bytes a scene writes into each
 * group, who may mark common use, how an unset flag is handled, how the pages survive rebuilt
 * views, and how details of a removed gateway close. Each test signs in its own user on the server
 * kept from setUp. Most seed one gateway, light, group and scene with gatewayWithSceneAndGroup,
 * then open the gateway through open, which waits until that one scene and one group are loaded.
 */
package com.fentevel.ap.scene;

import static com.fentevel.ap.TestSupport.call;
import static com.fentevel.ap.TestSupport.next;
import static com.fentevel.ap.TestSupport.waitFor;
import static com.fentevel.ap.scene.SceneGroupSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.aliyun.alink.linkkit.api.LinkKit;
import com.fentevel.ap.R;
import com.fentevel.ap.TestSupport;
import com.fentevel.ap.common.entity.Group;
import com.fentevel.ap.common.entity.Scene;
import com.fentevel.ap.common.entity.SwitchBindStatus;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.GroupsManager;
import com.fentevel.ap.common.manager.HomeManager;
import com.fentevel.ap.common.manager.ScenesManager;
import com.fentevel.ap.common.utils.parse.SwitchBindUtils;
import com.fentevel.ap.modules.control.activity.GatewayActivity;
import com.fentevel.ap.modules.control.activity.GroupDetailActivity;
import com.fentevel.ap.modules.control.activity.SceneDetailActivity;
import com.fentevel.ap.modules.control.fragment.GroupFragment;
import com.fentevel.ap.modules.control.fragment.SceneFragment;
import com.fentevel.ap.modules.main.activity.MainActivity;
import com.fentevel.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The rules the scene / group / key-binding jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SceneGroupRulesTest {

    /**
     * Kept so tests can register further users and inspect the requests the server received.
     */
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.cloud();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Binds a gateway with light 1001 in group 1 and a scene 1 to the signed-in user's home. */
    private static void gatewayWithSceneAndGroup() {
        bindGateway(LIGHT_PK + ":1001");
        saveGroup("1", "客厅", 0xC000, "1001");
        saveScene("1", "回家");
    }

    /**
     * Waits for exactly one scene and one group, which matches gatewayWithSceneAndGroup; tests
     * that seed other counts call openGateway directly.
     */
    private static ActivityController<GatewayActivity> open(MainActivity main) {
        ActivityController<GatewayActivity> gateway = openGateway(main);
        waitFor(() -> ScenesManager.getInstance().getSceneList().size() == 1 && GroupsManager.getInstance().getGroupList().size() == 1);
        return gateway;
    }

    @Test
    public void switchBindUtilsParsesTheKeysAndKeepsWhatItReadBeforeAFault() {
        List<SwitchBindStatus> keys = SwitchBindUtils.parseBindStatus(
                "{\"keys\":[{\"keyId\":\"1\",\"bindMode\":\"scene\",\"bindId\":\"3\"},{\"keyId\":\"4\",\"bindMode\":\"group\",\"bindId\":\"2\"}]}");
        assertEquals(2, keys.size());
        // Entries keep their order, so entry 1 is the group binding.
        assertEquals("4 group 2", keys.get(1).keyId + " " + keys.get(1).bindMode + " " + keys.get(1).bindId);
        // The second entry lacks bindId: the first one stays.
        keys = SwitchBindUtils.parseBindStatus(
                "{\"keys\":[{\"keyId\":\"1\",\"bindMode\":\"scene\",\"bindId\":\"3\"},{\"keyId\":\"2\",\"bindMode\":\"group\"}]}");
        assertEquals(1, keys.size());
        // No record, no "keys", not JSON: an empty list the caller can still add to.
        for (String none : new String[]{null, "{}", "not json"}) {
            keys = SwitchBindUtils.parseBindStatus(none);
            assertTrue(keys.isEmpty());
            keys.add(new SwitchBindStatus("1", "scene", "1"));
        }
    }

    @Test
    public void newScenesAndGroupsTakeTheFirstFreeIdUpTo32() {
        MainActivity main = TestSupport.signIn(server, "ids@example.com");
        // A gateway with no devices; only scene and group ids matter here.
        bindGateway();
        // Scene ids 1, 2 and 4 leave 3 as the first free id, and group ids 1 and 3 leave 2.
        for (String id : new String[]{"1", "2", "4"}) {
            new Scene(id, "场景" + id).syncDataToCloud();
        }
        for (String id : new String[]{"1", "3"}) {
            new Group(id, "组" + id).syncDataToCloud();
        }
        // Waits for the cloud before opening, so the page loads every record.
        waitFor(() -> rows("1").length() == 3 && rows("2").length() == 2);
        ActivityController<GatewayActivity> gateway = openGateway(main);
        waitFor(() -> ScenesManager.getInstance().getSceneList().size() == 3 && GroupsManager.getInstance().getGroupList().size() == 2);
        View addScene = page(gateway.get(), SceneFragment.class).findViewById(R.id.tv_add);
        View addGroup = page(gateway.get(), GroupFragment.class).findViewById(R.id.tv_add);
        click(addScene);
        assertEquals("3", ((TextView) next(gateway.get(), SceneDetailActivity.class).findViewById(R.id.tv_id)).getText().toString());
        click(addGroup);
        assertEquals("2", ((TextView) next(gateway.get(), GroupDetailActivity.class).findViewById(R.id.tv_id)).getText().toString());

        // Saving ids 1 to 32 again keeps each id once: the wait for 32 rows shows that re-saved
        // ids were not duplicated.
        for (int i = 1; i <= 32; i++) {
            new Scene("" + i, "场景" + i).syncDataToCloud();
            new Group("" + i, "组" + i).syncDataToCloud();
        }
        waitFor(() -> rows("1").length() == 32 && rows("2").length() == 32);
        gateway.pause().resume();
        waitFor(() -> ScenesManager.getInstance().getSceneList().size() == 32 && GroupsManager.getInstance().getGroupList().size() == 32);
        click(addScene);
        assertEquals("最多添加32个场景", ShadowToast.getTextOfLatestToast());
        click(addGroup);
        assertEquals("最多添加32个分组", ShadowToast.getTextOfLatestToast());
        // At the limit, neither add button starts a detail screen.
        assertNull(shadowOf(gateway.get()).getNextStartedActivity());
    }

    @Test
    public void theSceneIsStoredInEachGroupAsIdOnBrightnessTemperature() {
        MainActivity main = TestSupport.signIn(server, "key7@example.com");
        gatewayWithSceneAndGroup();
        ActivityController<GatewayActivity> gateway = open(main);
        click(item(page(gateway.get(), SceneFragment.class).findViewById(R.id.rv_scene), 0));
        SceneDetailActivity scene = next(gateway.get(), SceneDetailActivity.class);

        // Next with no group picked does nothing.
        click(scene.findViewById(R.id.btn_ensure_add));
        Dialog select = ShadowDialog.getLatestDialog();
        select.findViewById(R.id.btn_next).performClick();
        // With no group picked, btn_next leaves the dialog open.
        assertTrue(select.isShowing());
        // Group 1 switched off: key 7 = 01 00 64 64.
        pickInDialog(0);
        LinkKit.published.clear();
        // btn_switch turns the group off, which is sent as property 1 false before key 7 is
        // written.
        inDialog(R.id.btn_switch);
        inDialog(R.id.btn_ensure);
        assertEquals("{\"1\":{\"type\":1,\"value\":false}}", property(0));
        assertEquals("{\"7\":{\"type\":0,\"value\":\"01006464\"}}", property(1));

        // Group 5 is not held locally: light address 0xC000 + 5 - 1. Moving the brightness while
        // off sends the brightness, then turns the group on.
        click(scene.findViewById(R.id.btn_ensure_add));
        // Group 1 is already in the scene, so the list runs 2, 3, 4, 5 and position 3 is group 5.
        pickInDialog(3);
        LinkKit.published.clear();
        inDialog(R.id.btn_switch);
        dragBrightness(50);
        inDialog(R.id.btn_ensure);
        // 0x32 = 50 is the brightness byte in key 7 below.
        assertEquals("{\"2\":{\"type\":2,\"value\":50}}", property(1));
        assertEquals("{\"1\":{\"type\":1,\"value\":true}}", property(2));
        assertEquals("{\"7\":{\"type\":0,\"value\":\"01013264\"}}", property(3));
        assertEquals("5", published(3).optJSONObject("data").optString("group_id"));
        waitFor(() -> param("1", "1", "groups").length() == 2);
        // 0xC000 + 5 - 1 = 0xC004 = 49156.
        assertEquals("49156", param("1", "1", "groups").optJSONObject(1).optString("groupAddress"));
        assertEquals("\n亮度: 50%\n色温: 100%",
                ((TextView) item(scene.findViewById(R.id.rv_dev), 1).findViewById(R.id.tv_desc)).getText().toString());
    }

    @Test
    public void aPlainMemberCannotMarkASceneOrGroupAsCommonUse() {
        TestSupport.signIn(server, "owner@example.com");
        TestSupport.register(server, "member@example.com");
        String homeId = HomeManager.getInstance().getCurHome().id;
        // Adds the member to the owner's home with type 4, the type checked after the member signs
        // in.
        call(cb -> HttpManage.getInstance().addHomeUser(homeId, 4, "member@example.com", cb));
        gatewayWithSceneAndGroup();
        HomeManager.getInstance().deleteHome();
        MainActivity member = TestSupport.signIn(server, "member@example.com");
        assertEquals(4, HomeManager.getInstance().getCurHome().type);
        reloadHome();
        ActivityController<GatewayActivity> gateway = open(member);

        click(item(page(gateway.get(), SceneFragment.class).findViewById(R.id.rv_scene), 0));
        SceneDetailActivity scene = next(gateway.get(), SceneDetailActivity.class);
        // A member never sees the scene's common-use row; the group's switch is shown but is
        // refused with a toast.
        assertEquals(View.GONE, scene.findViewById(R.id.ly_common_use).getVisibility());
        click(item(page(gateway.get(), GroupFragment.class).findViewById(R.id.rv_group), 0));
        GroupDetailActivity group = next(gateway.get(), GroupDetailActivity.class);
        click(group.findViewById(R.id.switch_view));
        assertEquals("家庭成员无法进行该操作", ShadowToast.getTextOfLatestToast());
        assertEquals(1, row("2", "1").optInt("flag"));
        // The refusal happens before any request, so the server never sees an update of the place.
        assertFalse(server.requests().toString().contains("/place/gateway/update"));
    }

    @Test
    public void aSceneAndAGroupWithNoFlagYetBecomeCommonUseWhenSwitchedOn() {
        MainActivity main = TestSupport.signIn(server, "flag0@example.com");
        gatewayWithSceneAndGroup();
        long homeId = Long.valueOf(HomeManager.getInstance().getCurHome().id);
        for (String type : new String[]{"1", "2"}) {
            long placeId = row(type, "1").optLong("placeGatewayId");
            // Sets flag 0 on the scene's and the group's place records, the state that has no flag
            // yet.
            call(cb -> HttpManage.getInstance().updateGateway(placeId, homeId, 0, cb));
        }
        ActivityController<GatewayActivity> gateway = open(main);
        click(item(page(gateway.get(), SceneFragment.class).findViewById(R.id.rv_scene), 0));
        click(next(gateway.get(), SceneDetailActivity.class).findViewById(R.id.switch_view));
        click(item(page(gateway.get(), GroupFragment.class).findViewById(R.id.rv_group), 0));
        click(next(gateway.get(), GroupDetailActivity.class).findViewById(R.id.switch_view));
        // Switching on from flag 0 gives flag 2, the same as from flag 1.
        waitFor(() -> row("1", "1").optInt("flag") == 2 && row("2", "1").optInt("flag") == 2);
    }

    @Test
    public void theGatewayPagesTakeTheirViewsBeingMadeAgain() {
        MainActivity main = TestSupport.signIn(server, "views@example.com");
        gatewayWithSceneAndGroup();
        ActivityController<GatewayActivity> gateway = open(main);
        FragmentManager fragments = gateway.get().getSupportFragmentManager();
        for (Fragment f : fragments.getFragments()) {
            // Detaching and re-attaching each fragment makes its views again; both lists must
            // still yield row 0.
            fragments.beginTransaction().detach(f).commitNow();
            fragments.beginTransaction().attach(f).commitNow();
        }
        item(page(gateway.get(), SceneFragment.class).findViewById(R.id.rv_scene), 0);
        item(page(gateway.get(), GroupFragment.class).findViewById(R.id.rv_group), 0);
    }

    @Test
    public void fromHomeTheDetailsOfAGatewayGoneFromTheCloudSaySoAndClose() {
        TestSupport.signIn(server, "gone@example.com");
        gatewayWithSceneAndGroup();
        // The gateway is unbound in the cloud only, while the app still holds it as the current
        // device.
        call(cb -> HttpManage.getInstance().unbindDevice(DevicesManager.getInstance().getCurFentevelDevice().id, cb));
        for (Class<? extends Activity> type : List.of(SceneDetailActivity.class, GroupDetailActivity.class)) {
            // Each detail opens from home with id 1 and must close with the 设备不存在 toast.
            Activity detail = Robolectric.buildActivity(type, new Intent().putExtra("id", "1").putExtra("isFromHome", true)).setup().get();
            waitFor(detail::isFinishing);
            assertEquals("设备不存在", ShadowToast.getTextOfLatestToast());
        }
    }
}
