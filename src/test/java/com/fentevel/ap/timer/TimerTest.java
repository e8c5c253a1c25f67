/*
 * Tests the gateway's timer screens, where each timer lives in one of the gateway properties 40 to
 * 49. Each value is eight hex digits: repeat byte, hour, minute and scene id. Tests seed timers
 * through the test cloud's reportProperty before the list opens. Saving or deleting publishes an
 * opt_code 83 message, which is collected in LinkKit.published. Screens change only after
 * gatewayReports stores the value and delivers the matching report. openTimerList must run first
 * in each test, and timeouts are reached by advancing the main looper's clock.
 */
package com.fentevel.ap.timer;

import static com.fentevel.ap.TestSupport.next;
import static com.fentevel.ap.TestSupport.waitFor;
import static com.fentevel.ap.timer.GatewayFixture.MAC;
import static com.fentevel.ap.timer.GatewayFixture.clickRow;
import static com.fentevel.ap.timer.GatewayFixture.row;
import static com.fentevel.ap.timer.GatewayFixture.tap;
import static com.fentevel.ap.timer.GatewayFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.linkkit.api.LinkKit;
import com.bigkoo.pickerview.lib.WheelView;
import com.fentevel.ap.R;
import com.fentevel.ap.TestSupport;
import com.fentevel.ap.common.event.GetDataFromCloudEvent;
import com.fentevel.ap.common.manager.ScenesManager;
import com.fentevel.ap.modules.control.activity.AddTimerActivity;
import com.fentevel.ap.modules.control.activity.DevSettingActivity;
import com.fentevel.ap.modules.control.activity.GatewayActivity;
import com.fentevel.ap.modules.control.activity.TimerListActivity;
import com.fentevel.cloud.CloudServer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    /**
     * Shared with gatewayReports; properties reported to it before openTimerList are what the list
     * reads.
     */
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.cloud();
    }

    @After
    public void tearDown() {
        GatewayFixture.finish();
    }

    /** Signs in with a gateway holding scenes 3 and 5, then gateway → settings → timers. */
    private TimerListActivity openTimerList() {
        GatewayFixture.signInWithGateway(server, "timer@example.com");
        GatewayActivity gateway = GatewayFixture.openGateway();
        // The scenes are saved after the gateway screen opens. GetDataFromCloudEvent then reloads
        // them, so the scene pickers list both, scene 3 first.
        GatewayFixture.addScene("3", "回家");
        GatewayFixture.addScene("5", "离家");
        EventBus.getDefault().post(new GetDataFromCloudEvent());
        waitFor(() -> ScenesManager.getInstance().getSceneList().size() == 2);
        // The top right icon of the gateway screen opens settings, and its timer row opens the
        // list.
        tap(gateway.findViewById(R.id.top_right_iv));
        DevSettingActivity setting = next(gateway, DevSettingActivity.class);
        tap(setting.findViewById(R.id.ly_timer_setting));
        return next(setting, TimerListActivity.class);
    }

    private static RecyclerView rows(TimerListActivity list, int count) {
        RecyclerView rv = list.findViewById(R.id.rv_timer);
        // Waits until the adapter holds exactly count rows, so it can also wait for a reported
        // change to be applied.
        waitFor(() -> rv.getAdapter().getItemCount() == count);
        return rv;
    }

    /** Drags a wheel up or down until it stands on target, as a finger would. */
    private static void spin(WheelView wheel, int target) {
        // The drag takes each wheel item to be 40 dp tall. Moving down by one step goes back one
        // item. Example: from item 0 to hour 7 the finger moves from y 300 to 300 - 7 steps, an
        // upward drag of seven items.
        float step = 40 * wheel.getResources().getDisplayMetrics().density;
        float to = 300 + (wheel.getCurrentItem() - target) * step;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, to, 0));
    }

    /** Sets the time through the wheel dialog of ly_time. */
    private static void pickTime(AddTimerActivity add, int hour, int min) {
        // Opens the time dialog; the hour wheel is set, then the minute wheel, then the sure
        // button applies both.
        tap(add.findViewById(R.id.ly_time));
        Dialog dialog = ShadowDialog.getLatestDialog();
        spin(dialog.findViewById(R.id.wv_hour), hour);
        spin(dialog.findViewById(R.id.wv_mintue), min);
        tap(dialog.findViewById(R.id.diaglog_bt_sure));
    }

    /** Picks the i-th scene (in id order) through the scene dialog of ly_action. */
    private static void pickScene(AddTimerActivity add, int i) {
        tap(add.findViewById(R.id.ly_action));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Row 0 is scene 3 and row 1 is scene 5.
        clickRow(dialog.findViewById(R.id.rv_group), i);
        tap(dialog.findViewById(R.id.btn_next));
    }

    /** Clicks save and returns the value the app published for slot dpId. */
    private static String save(AddTimerActivity add, String dpId) throws Exception {
        // The count is taken before the click so a value published by an earlier save in the same
        // test is not read.
        int before = LinkKit.published.size();
        tap(add.findViewById(R.id.btn_add));
        waitFor(() -> LinkKit.published.size() > before);
        return sentValue(dpId);
    }

    /** The value of slot dpId in the latest publish (opt_code 83, sub-device 0000). */
    private static String sentValue(String dpId) throws Exception {
        // The last publish must be a property set (opt_code 83) addressed to the gateway itself,
        // sub_id 0000.
        JSONObject sent = new JSONObject((String) LinkKit.published.get(LinkKit.published.size() - 1).payloadObj);
        assertEquals(83, sent.getInt("opt_code"));
        assertEquals("0000", sent.getJSONObject("data").getString("sub_id"));
        return sent.getJSONObject("data").getJSONObject("property").getJSONObject(dpId).getString("value");
    }

    /** The gateway stores the value and reports it back. */
    private void gatewayReports(String dpId, String hex) {
        // The cloud copy keeps later list loads in step, the delivered report reaches the open
        // screens, and idling runs what the report posts.
        server.reportProperty(MAC, dpId, hex);
        GatewayFixture.report(dpId, hex);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheTimersReadFromTheGatewayProperties() {
        // Slot 40 is repeat 0x41 (Monday 0x40 plus Sunday 0x01) at 07:30 with scene 3. Slot 42 has
        // repeat 0x80 with no days, shown as 仅一次, at 21:00. Slot 43 is all zeros and is not
        // listed, so there are two rows.
        server.reportProperty(MAC, "40", "41071E03");
        server.reportProperty(MAC, "42", "80150005");
        server.reportProperty(MAC, "43", "00000000");
        RecyclerView rv = rows(openTimerList(), 2);
        assertEquals("07:30", row(rv, 0, R.id.tv_time));
        assertEquals("周一 周日", row(rv, 0, R.id.tv_repeat));
        assertEquals("执行场景3", row(rv, 0, R.id.tv_action));
        assertEquals("21:00", row(rv, 1, R.id.tv_time));
        assertEquals("仅一次", row(rv, 1, R.id.tv_repeat));
    }

    @Test
    public void addsATimerWithTimeDaysAndScene() throws Exception {
        TimerListActivity list = openTimerList();
        rows(list, 0);
        tap(list.findViewById(R.id.btn_add));
        AddTimerActivity add = next(list, AddTimerActivity.class);
        // 07:05 on Monday and Friday with scene 3 encodes as 44 07 05 03: Monday 0x40 plus Friday
        // 0x04, then hour, minute and scene id in hex.
        pickTime(add, 7, 5);
        tap(add.findViewById(R.id.tv_mon));
        tap(add.findViewById(R.id.tv_fri));
        pickScene(add, 0);
        assertEquals("07:05", text(add, R.id.tv_time));
        assertEquals("执行场景3", text(add, R.id.tv_action));

        // The list is empty, so slot 40 is the first free slot.
        assertEquals("44070503", save(add, "40"));
        gatewayReports("40", "44070503");
        // The editor finishes only after the report comes back.
        assertTrue(add.isFinishing());
        RecyclerView rv = rows(list, 1);
        assertEquals("07:05", row(rv, 0, R.id.tv_time));
        assertEquals("周一 周五", row(rv, 0, R.id.tv_repeat));
    }

    @Test
    public void withoutAReportWithinTenSecondsTheSaveTimesOut() throws Exception {
        TimerListActivity list = openTimerList();
        tap(list.findViewById(R.id.btn_add));
        AddTimerActivity add = next(list, AddTimerActivity.class);
        pickScene(add, 1);
        save(add, "40");
        // No report follows the save. The timeout toast must be absent at 9.9 s and present by
        // 10.1 s, which pins the limit near ten seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
        assertNotEquals("操作超时", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("操作超时", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAReportWithinTenSecondsTheDeleteTimesOut() {
        server.reportProperty(MAC, "40", "40071E03");
        TimerListActivity list = openTimerList();
        tap(rows(list, 1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_del));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting waits for a report in the same way and times out the same way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10100));
        assertEquals("操作超时", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editsATimer() throws Exception {
        // Slot 41 holds 01 08 1E 03: Sunday only, 08:30, scene 3.
        server.reportProperty(MAC, "41", "01081E03");
        TimerListActivity list = openTimerList();
        clickRow(rows(list, 1), 0);
        AddTimerActivity edit = next(list, AddTimerActivity.class);
        assertEquals("编辑定时", text(edit, R.id.top_title));
        pickTime(edit, 9, 0);
        pickScene(edit, 1);
        // The edit rewrites its own slot 41 and keeps repeat byte 01, with 09:00 and scene 5.
        assertEquals("01090005", save(edit, "41"));
        gatewayReports("41", "01090005");
        assertTrue(edit.isFinishing());
        assertEquals("09:00", row(rows(list, 1), 0, R.id.tv_time));
        assertEquals("执行场景5", row(rows(list, 1), 0, R.id.tv_action));
    }

    @Test
    public void switchesARepeatingTimerOffAndOpensTheEditorToSwitchItOn() throws Exception {
        // Repeat byte 0x40 is a Monday-only timer.
        server.reportProperty(MAC, "40", "40071E03");
        TimerListActivity list = openTimerList();
        RecyclerView rv = rows(list, 1);
        // Switching off publishes the same slot with a zero repeat byte while keeping time and
        // scene.
        tap(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switch_view));
        waitFor(() -> LinkKit.published.size() > 0);
        assertEquals("00071E03", sentValue("40"));
        gatewayReports("40", "00071E03");

        // Switching back on opens the editor instead of publishing, so the count stays at the
        // single switch-off message.
        tap(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switch_view));
        AddTimerActivity edit = next(list, AddTimerActivity.class);
        assertEquals("07:30", text(edit, R.id.tv_time));
        assertEquals(1, LinkKit.published.size());
    }

    @Test
    public void deletesATimer() throws Exception {
        server.reportProperty(MAC, "40", "40071E03");
        server.reportProperty(MAC, "41", "01081E03");
        TimerListActivity list = openTimerList();
        RecyclerView rv = rows(list, 2);
        // Deleting row 1 (slot 41) publishes zeros for its slot, but the row stays until the
        // gateway reports the change.
        tap(rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_del));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> LinkKit.published.size() > 0);
        assertEquals("00000000", sentValue("41"));
        assertEquals(2, rv.getAdapter().getItemCount());
        gatewayReports("41", "00000000");
        rows(list, 1);
        assertEquals("07:30", row(rv, 0, R.id.tv_time));
    }

    @Test
    public void refusesATimerWithoutSceneADuplicateAndAnEleventh() throws Exception {
        // Slot 40 already holds Monday and Friday at 07:05 with scene 3, the same timer built
        // below.
        server.reportProperty(MAC, "40", "44070503");
        TimerListActivity list = openTimerList();
        rows(list, 1);
        tap(list.findViewById(R.id.btn_add));
        AddTimerActivity add = next(list, AddTimerActivity.class);
        // Saving with no scene chosen is refused first.
        tap(add.findViewById(R.id.btn_add));
        assertEquals("请选择执行动作", ShadowToast.getTextOfLatestToast());

        pickTime(add, 7, 5);
        tap(add.findViewById(R.id.tv_mon));
        tap(add.findViewById(R.id.tv_fri));
        pickScene(add, 0);
        tap(add.findViewById(R.id.btn_add));
        // The duplicate is refused before anything is published.
        waitFor(() -> "定时已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, LinkKit.published.size());

        // Fills slots 41 to 49; slot 41 gets 01010003, Sunday at 01:00 with scene 3. Each slot has
        // its own hour, so none is a duplicate, and together with slot 40 they make ten.
        for (int slot = 41; slot < 50; slot++) {
            gatewayReports("" + slot, String.format("01%02X0003", slot - 40));
        }
        rows(list, 10);
        tap(list.findViewById(R.id.btn_add));
        // At ten timers the add button refuses and starts no editor.
        assertEquals("最多只能创建10个定时", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void encodesRepeatBitsHourMinuteSceneIntoTheFirstFreeSlot() throws Exception {
        // Slots 40, 41 and 43 are taken, so the new timer goes to the first free one, 42.
        server.reportProperty(MAC, "40", "40071E03");
        server.reportProperty(MAC, "41", "01081E03");
        server.reportProperty(MAC, "43", "80091E03");
        TimerListActivity list = openTimerList();
        rows(list, 3);
        tap(list.findViewById(R.id.btn_add));
        AddTimerActivity add = next(list, AddTimerActivity.class);
        pickTime(add, 23, 59);
        pickScene(add, 1);
        for (int day : new int[]{R.id.tv_mon, R.id.tv_thues, R.id.tv_wed, R.id.tv_thri, R.id.tv_fri, R.id.tv_sat, R.id.tv_sun}) {
            tap(add.findViewById(day));
        }
        // All seven days give 0x7F; 23:59 is 17 3B in hex, and scene 5 is 05.
        assertEquals("7F173B05", save(add, "42"));
        // Clearing Monday (0x40) and Saturday (0x02) leaves 0x3D. No report arrives, so the editor
        // stays open and each save publishes again to slot 42.
        tap(add.findViewById(R.id.tv_mon));
        tap(add.findViewById(R.id.tv_sat));
        assertEquals("3D173B05", save(add, "42"));
        // Clearing Tuesday 0x20, Thursday 0x08 and Sunday 0x01 leaves Wednesday 0x10 plus Friday
        // 0x04, which is 0x14.
        for (int day : new int[]{R.id.tv_thues, R.id.tv_thri, R.id.tv_sun}) {
            tap(add.findViewById(day));
        }
        assertEquals("14173B05", save(add, "42"));
        // With no day left the byte becomes 0x80, the same value the list shows as 仅一次.
        tap(add.findViewById(R.id.tv_wed));
        tap(add.findViewById(R.id.tv_fri));
        assertEquals("80173B05", save(add, "42"));
    }
}
