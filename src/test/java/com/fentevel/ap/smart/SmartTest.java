/*
 * Drives the automation screens end to end under Robolectric against the test cloud. Each test
 * signs in with a gateway that holds two scenes and a two-key switch, then works the list, editor,
 * condition and task screens by taps. Requests go through GatewayFixture.call, which fails on any
 * body without code 0. Results are checked both on screen and in the automation list the cloud
 * stores. openList keeps its controller so a test can later pause and resume the list to reload
 * it, and addCondition and addTask walk their pickers from the gateway down, the order the screens
 * demand.
 */
package com.fentevel.ap.smart;

import static com.fentevel.ap.TestSupport.next;
import static com.fentevel.ap.TestSupport.waitFor;
import static com.fentevel.ap.timer.GatewayFixture.MAC;
import static com.fentevel.ap.timer.GatewayFixture.call;
import static com.fentevel.ap.timer.GatewayFixture.clickRow;
import static com.fentevel.ap.timer.GatewayFixture.row;
import static com.fentevel.ap.timer.GatewayFixture.tap;
import static com.fentevel.ap.timer.GatewayFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentevel.ap.R;
import com.fentevel.ap.TestSupport;
import com.fentevel.ap.common.entity.GatewayInfoEntity;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.HomeManager;
import com.fentevel.ap.common.manager.SmartManager;
import com.fentevel.ap.modules.main.activity.MainActivity;
import com.fentevel.ap.modules.smart.NewSmartActivity;
import com.fentevel.ap.modules.smart.SetConditionActivity;
import com.fentevel.ap.modules.smart.SetTaskActivity;
import com.fentevel.ap.modules.smart.SmartListActivity;
import com.fentevel.ap.modules.smart.adapter.DialogSceneSelectListAdapter;
import com.fentevel.ap.modules.smart.adapter.SmartListAdapter;
import com.fentevel.ap.modules.smart.model.SmartTask;
import com.fentevel.ap.timer.GatewayFixture;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmartTest {

    /**
     * The MAC is passed twice to addGatewayInfo and also ends the switch's name, so the condition
     * row reads 开关C3E4.
     */
    private static final String SWITCH_MAC = "D0C5A1B2C3E4";
    private static final String SWITCH_PRODUCT_KEY = "BbCNjch3p0fHiRNJ";

    /**
     * The main screen returned by sign-in; openList starts from it.
     */
    private MainActivity main;
    /**
     * Set only by openList; after a pause and resume the list shows the cloud's current
     * automations, which the tests rely on after saving or deleting.
     */
    private ActivityController<SmartListActivity> listController;

    @Before
    public void setUp() throws Exception {
        // The gateway screen must open before addScene, because addScene saves to the current
        // gateway and opening the screen is what makes it current.
        main = GatewayFixture.signInWithGateway(TestSupport.cloud(), "smart@example.com");
        // Scenes 3 and 5 on the gateway, and a switch whose key 1 runs scene 3 and key 2 scene 5.
        GatewayFixture.openGateway();
        GatewayFixture.addScene("3", "回家");
        GatewayFixture.addScene("5", "离家");
        // Binds the switch under the gateway, then stores its key binding as a type 3 row. Its
        // param maps key 1 to scene 3 and key 2 to scene 5, which is why picking key row 1 later
        // saves sceneId 5.
        call(cb -> HttpManage.getInstance().bindMultipleSubDevice(MAC, SWITCH_MAC, SWITCH_PRODUCT_KEY, cb));
        call(cb -> HttpManage.getInstance().addGatewayInfo(gatewayId(), "3", "开关C3E4", SWITCH_MAC,
                "{\"keys\":[{\"keyId\":\"1\",\"bindMode\":\"scene\",\"bindId\":\"3\"},"
                        + "{\"keyId\":\"2\",\"bindMode\":\"scene\",\"bindId\":\"5\"}]}", SWITCH_MAC, cb));
        // gateway, switch and two scenes
        GatewayFixture.reloadDevices(4);
    }

    @After
    public void tearDown() {
        GatewayFixture.finish();
    }

    private static long gatewayId() {
        // Valid once openGateway in setUp has set a current device.
        return DevicesManager.getInstance().getCurFentevelDevice().gatewayDeviceId;
    }

    private static String home() {
        return HomeManager.getInstance().getCurHome().id;
    }

    /** The automations the cloud keeps for the current home. */
    private static JsonArray stored() {
        // The automations are in the body's info array, in save order: index 0 is the first one
        // added.
        String body = call(cb -> HttpManage.getInstance().automationList(home(), cb));
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("info");
    }

    /** An automation saved as NewSmartActivity saves one: key 1 of the switch runs scene 5. */
    private static void addAutomation(String name) {
        // Index 1 is the second scene the cloud lists for the gateway, and index 0 below is the
        // only switch bound in setUp.
        JsonObject scene = JsonParser.parseString(call(cb -> HttpManage.getInstance().queryGatewayScene(home(), "" + gatewayId(), cb)))
                .getAsJsonObject().getAsJsonArray("info").get(1).getAsJsonObject();
        JsonObject sw = JsonParser.parseString(call(cb -> HttpManage.getInstance().querySwitch(home(), "" + gatewayId(), cb)))
                .getAsJsonObject().getAsJsonArray("info").get(0).getAsJsonObject();
        // Both lists are JSON text embedded in the request. The scene and switch ids are spliced
        // in through JsonElement.toString, so they keep their JSON form, quoted or not, as the
        // cloud returned them.
        call(cb -> HttpManage.getInstance().addAutomation(name, 1,
                "[{\"sceneId\":" + scene.get("id") + ",\"instruct\":\"\"}]",
                "[{\"param\":{\"deviceId\":\"" + gatewayId() + "\",\"switchId\":" + sw.get("id") + ",\"keyId\":\"1\"}}]",
                home(), cb));
    }

    /** Main screen → automations; the list is kept so that it can be resumed. */
    private SmartListActivity openList() {
        // tap idles the looper first. The started intent is then awaited and built into an
        // activity by hand, since Robolectric records started activities without launching them.
        tap(main.findViewById(R.id.tv_smart));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        listController = Robolectric.buildActivity(SmartListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        return listController.get();
    }

    private static RecyclerView rows(SmartListActivity list, int count) {
        RecyclerView rv = list.findViewById(R.id.rv_smart);
        // With count 0 this can pass before the list's query has answered, because an empty
        // adapter already matches.
        waitFor(() -> rv.getAdapter().getItemCount() == count);
        return rv;
    }

    /** The automation row i is drawn from (its switch shows status 1 as on). */
    private static int shown(RecyclerView rv, int i) {
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
        // Returns -1 for a row not laid out yet; that value equals neither 0 nor 1, so waitFor
        // keeps polling until the redrawn row appears.
        return holder == null ? -1 : ((SmartListAdapter.ViewHolder) holder).mItem.status;
    }

    /** Waits for the screen's loading dialog to close (its query has been answered). */
    private static void loaded() {
        // Meant to be called right after a screen opens, when the latest dialog is that screen's
        // loading dialog.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Waits for a picker dialog, taps its row i and its next button. */
    private static void choose(int i) {
        // Requiring rv_group stops a still-open loading dialog, which has no such list, from being
        // taken for the picker.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.rv_group) != null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        clickRow(dialog.findViewById(R.id.rv_group), i);
        tap(dialog.findViewById(R.id.btn_next));
    }

    /** Condition screen: gateway, then switch, then the switch's key (row index). */
    private static void addCondition(NewSmartActivity smart, int key) {
        // Each picker offers only items under the one picked before it, so the order must be
        // gateway, then switch, then key.
        tap(smart.findViewById(R.id.ly_add_condition));
        SetConditionActivity condition = next(smart, SetConditionActivity.class);
        loaded();
        tap(condition.findViewById(R.id.ly_gateway));
        choose(0);
        tap(condition.findViewById(R.id.ly_switch));
        choose(0);
        tap(condition.findViewById(R.id.ly_key));
        choose(key);
        tap(condition.findViewById(R.id.btn_ok));
        // OK finishes the screen only once all three are picked; otherwise it shows a toast, as
        // the refusal test checks.
        assertTrue(condition.isFinishing());
    }

    /** Task screen: gateway, then one of its scenes (row index). */
    private static void addTask(NewSmartActivity smart, int scene) {
        // Same chain as addCondition with two steps: the scene picker lists the chosen gateway's
        // scenes.
        tap(smart.findViewById(R.id.ly_add_task));
        SetTaskActivity task = next(smart, SetTaskActivity.class);
        loaded();
        tap(task.findViewById(R.id.ly_gateway));
        choose(0);
        tap(task.findViewById(R.id.ly_scene));
        choose(scene);
        tap(task.findViewById(R.id.btn_ok));
        assertTrue(task.isFinishing());
    }

    @Test
    public void listsTheHomesAutomationsAndSwitchesOneOffAndOn() {
        // Added straight through the API, so the list shows them in this order.
        addAutomation("回家开灯");
        addAutomation("离家关灯");
        RecyclerView rv = rows(openList(), 2);
        assertEquals("回家开灯", row(rv, 0, R.id.tv_name));
        assertEquals("离家关灯", row(rv, 1, R.id.tv_name));

        // The first tap turns row 1 off. shown waits for the redrawn row, then the cloud must hold
        // status 0 for that automation; the second tap restores 1.
        tap(rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.switch_view));
        waitFor(() -> shown(rv, 1) == 0);
        assertEquals(0, stored().get(1).getAsJsonObject().get("status").getAsInt());
        tap(rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.switch_view));
        waitFor(() -> shown(rv, 1) == 1);
        assertEquals(1, stored().get(1).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void createsAnAutomationWithAConditionAndATask() {
        SmartListActivity list = openList();
        // The home starts with no automations.
        rows(list, 0);
        tap(list.findViewById(R.id.top_right_iv));
        NewSmartActivity smart = next(list, NewSmartActivity.class);
        ((EditText) smart.findViewById(R.id.et_name)).setText("回家");
        // Key row 1 is the switch's key 2, which setUp bound to scene 5. That gives the saved
        // sceneId 5 and the condition text ending in 按键2.
        addCondition(smart, 1);
        // Scene row 0 is 回家, which the task row and the saved sceneName show.
        addTask(smart, 0);
        assertEquals("开关C3E4-按键2", row(smart.findViewById(R.id.rv_condition), 0, R.id.tv_device_room));
        assertEquals("回家", row(smart.findViewById(R.id.rv_task), 0, R.id.tv_device_room));
        // One tap turns the relation to all conditions, which the saved automation stores as
        // relationType 2.
        tap(smart.findViewById(R.id.tv_relation_type));
        assertEquals("满足所有条件", text(smart, R.id.tv_relation_type));
        // top_right saves; the editor finishes only after the cloud has answered.
        tap(smart.findViewById(R.id.top_right));
        waitFor(smart::isFinishing);

        JsonObject saved = stored().get(0).getAsJsonObject();
        assertEquals("回家", saved.get("name").getAsString());
        assertEquals(2, saved.get("relationType").getAsInt());
        JsonObject condition = saved.getAsJsonArray("placeConditionList").get(0).getAsJsonObject();
        assertEquals("2", condition.get("keyId").getAsString());
        assertEquals("5", condition.get("sceneId").getAsString());
        assertEquals("回家", saved.getAsJsonArray("placeActionList").get(0).getAsJsonObject().get("sceneName").getAsString());
        listController.pause().resume();
        assertEquals("回家", row(rows(list, 1), 0, R.id.tv_name));
    }

    @Test
    public void editsAnAutomationAndDeletesOne() {
        addAutomation("回家开灯");
        addAutomation("离家关灯");
        SmartListActivity list = openList();
        // Row 0 opens the editor already filled with that automation's name.
        clickRow(rows(list, 2), 0);
        NewSmartActivity edit = next(list, NewSmartActivity.class);
        assertEquals("回家开灯", text(edit, R.id.et_name));
        ((EditText) edit.findViewById(R.id.et_name)).setText("回家");
        // A new task is added next to the existing one, so the saved automation holds two actions.
        addTask(edit, 0);
        tap(edit.findViewById(R.id.top_right));
        waitFor(edit::isFinishing);
        JsonObject saved = stored().get(0).getAsJsonObject();
        assertEquals("回家", saved.get("name").getAsString());
        assertEquals(2, saved.getAsJsonArray("placeActionList").size());

        listController.pause().resume();
        // After the reload, row 1 is the second automation, which this editor deletes.
        clickRow(rows(list, 2), 1);
        NewSmartActivity delete = next(list, NewSmartActivity.class);
        tap(delete.findViewById(R.id.btn_del));
        // Confirms the delete in the alert dialog; the editor finishes once the cloud has removed
        // it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(delete::isFinishing);
        assertEquals(1, stored().size());
        listController.pause().resume();
        assertEquals("回家", row(rows(list, 1), 0, R.id.tv_name));
    }

    @Test
    public void refusesAnAutomationWithoutNameTaskOrCondition() {
        SmartListActivity list = openList();
        tap(list.findViewById(R.id.top_right_iv));
        NewSmartActivity smart = next(list, NewSmartActivity.class);
        // The checks run name first, then task, then condition, and each one blocks the save with
        // its own toast.
        tap(smart.findViewById(R.id.top_right));
        assertEquals("请输入智能名称", ShadowToast.getTextOfLatestToast());
        ((EditText) smart.findViewById(R.id.et_name)).setText("回家");
        tap(smart.findViewById(R.id.top_right));
        assertEquals("请设置执行任务", ShadowToast.getTextOfLatestToast());
        addTask(smart, 0);
        tap(smart.findViewById(R.id.top_right));
        assertEquals("请设置触发条件", ShadowToast.getTextOfLatestToast());
        // None of the refused saves reached the cloud.
        assertEquals(0, stored().size());
    }

    @Test
    public void refusesEachUnpickedStepOfConditionAndTask() {
        SmartListActivity list = openList();
        tap(list.findViewById(R.id.top_right_iv));
        NewSmartActivity smart = next(list, NewSmartActivity.class);

        tap(smart.findViewById(R.id.ly_add_condition));
        SetConditionActivity condition = next(smart, SetConditionActivity.class);
        loaded();
        // Until a gateway is picked, OK and both later pickers all answer with the gateway toast.
        for (int id : new int[]{R.id.btn_ok, R.id.ly_switch, R.id.ly_key}) {
            tap(condition.findViewById(id));
            assertEquals("请先选择网关", ShadowToast.getTextOfLatestToast());
        }
        tap(condition.findViewById(R.id.ly_gateway));
        choose(0);
        // With a gateway but no switch, OK and the key picker ask for the switch.
        for (int id : new int[]{R.id.btn_ok, R.id.ly_key}) {
            tap(condition.findViewById(id));
            assertEquals("请先选择开关", ShadowToast.getTextOfLatestToast());
        }
        tap(condition.findViewById(R.id.ly_switch));
        choose(0);
        tap(condition.findViewById(R.id.btn_ok));
        assertEquals("请先选择按键", ShadowToast.getTextOfLatestToast());
        // a new gateway drops the switch and key picked for the old one
        tap(condition.findViewById(R.id.ly_gateway));
        choose(0);
        assertEquals("", text(condition, R.id.tv_switch));
        tap(condition.findViewById(R.id.btn_ok));
        assertEquals("请先选择开关", ShadowToast.getTextOfLatestToast());

        tap(smart.findViewById(R.id.ly_add_task));
        SetTaskActivity task = next(smart, SetTaskActivity.class);
        loaded();
        // The task screen applies the same rule: nothing past the gateway picker works until a
        // gateway is chosen.
        for (int id : new int[]{R.id.btn_ok, R.id.ly_scene}) {
            tap(task.findViewById(id));
            assertEquals("请先选择网关", ShadowToast.getTextOfLatestToast());
        }
        tap(task.findViewById(R.id.ly_gateway));
        choose(0);
        tap(task.findViewById(R.id.btn_ok));
        assertEquals("请先选择场景", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void automationsSortByIdsBeyondTheIntRange() {
        SmartTask big = new SmartTask();
        // 3000000000 is above Integer.MAX_VALUE (2147483647); narrowed to int it would be
        // -1294967296 and sort first. Finding it at index 1 shows the order compares the full long
        // id.
        big.id = 3000000000L;
        SmartManager.getInstance().addSmartTaskList(List.of(new SmartTask(), big));
        assertEquals(3000000000L, SmartManager.getInstance().getSmartTaskList().get(1).id);
    }

    @Test
    public void theTappedSceneRowShowsTheSelectedSceneIcon() {
        RecyclerView rv = new RecyclerView(main);
        rv.setLayoutManager(new LinearLayoutManager(main));
        // One blank entity is shown on the main screen so its row gets laid out and can be tapped.
        rv.setAdapter(new DialogSceneSelectListAdapter(List.of(new GatewayInfoEntity())));
        main.addContentView(rv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        clickRow(rv, 0);
        waitFor(() -> true);
        ImageView icon = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_key_icon);
        // The tapped row's icon must be the drawable created from scenes_sel_ic.
        assertEquals(R.mipmap.scenes_sel_ic, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
