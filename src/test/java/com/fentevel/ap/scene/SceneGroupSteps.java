package com.fentevel.ap.scene;

import static com.fentevel.ap.TestSupport.call;
import static com.fentevel.ap.TestSupport.settle;
import static com.fentevel.ap.TestSupport.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.linkkit.api.LinkKit;
import com.fentevel.ap.R;
import com.fentevel.ap.common.entity.FentevelDevice;
import com.fentevel.ap.common.entity.Group;
import com.fentevel.ap.common.entity.Scene;
import com.fentevel.ap.common.entity.SceneGroupData;
import com.fentevel.ap.common.event.DeviceListUpdate;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.HomeManager;
import com.fentevel.ap.modules.control.activity.GatewayActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


/** Steps of the scene / group / key-binding tests: a bound gateway, its cloud rows, the dialogs. */
final class SceneGroupSteps {

    static final String GW = "A4C1380F12EF";
    static final String LIGHT_PK = "LAbaEQu0PqB7AzMy";
    static final String SWITCH_PK = "BbCNjch3p0fHiRNJ";

    private SceneGroupSteps() {
    }

    /** Reloads the home as DeviceListUpdate does, until the gateway is listed. */
    static FentevelDevice reloadHome() {
        DevicesManager.getInstance().deleteDevice();
        EventBus.getDefault().post(new DeviceListUpdate());
        waitFor(() -> DevicesManager.getInstance().getDeviceForMac(GW) != null);
        return DevicesManager.getInstance().getDeviceForMac(GW);
    }

    /** Binds the gateway into the current home as the bind screen does, with sub-devices "pk:mac,mac". */
    static void bindGateway(String... subs) {
        call(cb -> HttpManage.getInstance().bindDevice(GW, cb));
        call(cb -> HttpManage.getInstance().homeBindDevice(HomeManager.getInstance().getCurHome().id, GW, -1, cb));
        for (String sub : subs) {
            call(cb -> HttpManage.getInstance().bindMultipleSubDevice(GW, sub.split(":")[1], sub.split(":")[0], cb));
        }
        DevicesManager.getInstance().setCurFentevelDevice(reloadHome());
    }

    /** Saves a group of the current gateway through the Group entity. */
    static void saveGroup(String id, String name, int groupAddress, String... members) {
        Group group = new Group(id, name);
        group.param = "{\"groupAddress\":" + groupAddress + "}";
        for (String mac : members) {
            group.addSubdev(mac);
        }
        int before = rows("2").length();
        group.syncDataToCloud();
        waitFor(() -> rows("2").length() > before);
    }

    /** Saves a scene of the current gateway through the Scene entity; each group on at 100 / 100. */
    static void saveScene(String id, String name, String... groupIds) {
        Scene scene = new Scene(id, name);
        for (String groupId : groupIds) {
            SceneGroupData group = new SceneGroupData();
            group.id = groupId;
            group.groupAddress = "" + (0xC000 - 1 + Integer.valueOf(groupId));
            group.isTurnOn = true;
            group.brightness = 100;
            group.temperature = 100;
            scene.groups.add(group);
        }
        scene.syncDataToCloud();
        waitFor(() -> rows("1").toString().contains("\"targetId\":\"" + id + "\""));
    }

    /** The cloud's rows of the current gateway: type 1 scenes, 2 groups, 3 key bindings. */
    static JSONArray rows(String type) {
        long id = DevicesManager.getInstance().getCurFentevelDevice().gatewayDeviceId;
        return json(call(cb -> HttpManage.getInstance().getGatewayInfo(id, type, cb))).optJSONArray("info");
    }

    static JSONObject row(String type, String targetId) {
        JSONArray rows = rows(type);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optString("targetId").equals(targetId)) {
                return rows.optJSONObject(i);
            }
        }
        throw new AssertionError("no row " + targetId + " in " + rows);
    }

    /** An array in the row's param, e.g. param("1", "1", "groups"). */
    static JSONArray param(String type, String targetId, String key) {
        return json(row(type, targetId).optString("param")).optJSONArray(key);
    }

    static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new AssertionError(text);
        }
    }

    /** Payload i published to the gateway since the last clear (-1: the last one). */
    static JSONObject published(int i) {
        return json((String) LinkKit.published.get(i < 0 ? LinkKit.published.size() + i : i).payloadObj);
    }

    /** The "property" object of payload i (-1: the last one), as text. */
    static String property(int i) {
        return published(i).optJSONObject("data").optJSONObject("property").toString();
    }

    /** Opens the gateway's control page once a home reload is over; getDataFromCloud fills the managers. */
    static ActivityController<GatewayActivity> openGateway(Activity from) {
        settle();
        return Robolectric.buildActivity(GatewayActivity.class, new Intent(from, GatewayActivity.class).putExtra("mac", GW)).setup();
    }

    /** The view of the gateway page's fragment of this type. */
    static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lays the list out and returns the row at position (scrolled into view). */
    static View item(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** Clicks a view once the main looper has run (ButterKnife ignores a click until then). */
    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    /** Picks the entry at position in the open group / key dialog and presses Next. */
    static void pickInDialog(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        item(dialog.findViewById(R.id.rv_group), position).performClick();
        dialog.findViewById(R.id.btn_next).performClick();
    }

    /** Drags the brightness bar of the open scene-group dialog to value. */
    static void dragBrightness(int value) {
        SeekBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.light_seekbar);
        bar.setProgress(value);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** Clicks a view of the open dialog. */
    static void inDialog(int viewId) {
        ShadowDialog.getLatestDialog().findViewById(viewId).performClick();
    }

    /** True once no dialog of the screen (its loading spinner) is showing. */
    static boolean settled(Activity activity) {
        return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && screen(d.getContext()) == activity);
    }

    /** The activity a dialog's (theme-wrapped) context belongs to. */
    private static Context screen(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }
}
