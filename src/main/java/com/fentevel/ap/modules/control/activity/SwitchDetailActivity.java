/*
 * Shows a switch's detail screen, with a list of its groups and a three-column grid of its scenes.
 * onCreate reads the device id from the intent, looks the device up in DevicesManager and builds
 * both adapters, then asks the server for the switch's entries and splits them by type into the
 * two lists. Tapping a scene vibrates, updates the shared per-gateway scene status in
 * GlobalSceneStatusManager, redraws the grid and sends a JSON command through DevicesManager.
 * EventBus events redraw the lists on the main thread, but group reports are ignored for 3 seconds
 * after a group control, tracked in lastControlTime.
 */
package com.fentevel.ap.modules.control.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aliyun.alink.linkkit.api.LinkKit;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentevel.ap.R;
import com.fentevel.ap.base.activity.AbsBaseActivity;
import com.fentevel.ap.base.presenter.BaseActivityPresenter;
import com.fentevel.ap.common.entity.GatewayInfoEntity;
import com.fentevel.ap.common.entity.FentevelDevice;
import com.fentevel.ap.common.event.GlobalGroupListUpdateEvent;
import com.fentevel.ap.common.event.GlobalSceneListUpdateEvent;
import com.fentevel.ap.common.event.GroupListUpdateEvent;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.GlobalSceneStatusManager;
import com.fentevel.ap.common.utils.CommonUtil;
import com.fentevel.ap.common.utils.SharedPreferencesUtil;
import com.fentevel.ap.modules.control.adapter.SwitchGroupListAdapter;
import com.fentevel.ap.modules.control.adapter.SwitchSceneListAdapter;
import com.fentevel.ap.modules.user.activity.LoginActivity;
import com.fentevel.apkit.entity.BaseRestfulListResult;
import com.fentevel.apkit.utils.LogUtil;
import com.fentevel.apkit.utils.buffer.WriteBuffer;
import com.hss01248.dialog.StyledDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SwitchDetailActivity extends AbsBaseActivity {


    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView tvTitle;
    @BindView(R.id.top_right_iv)
    ImageView ivTopRight;
    /**
     * Device id from the "id" intent extra, 0 when absent; used both for the DevicesManager lookup
     * and for the switchDetail request.
     */
    long id;

    @BindView(R.id.rv_scene)
    RecyclerView rvScene;
    @BindView(R.id.rv_group)
    RecyclerView rvGroup;

    SwitchSceneListAdapter switchSceneListAdapter;
    SwitchGroupListAdapter switchGroupListAdapter;
    FentevelDevice fentevelDevice;
    List<GatewayInfoEntity> scenes = new ArrayList<>();
    List<GatewayInfoEntity> groups = new ArrayList<>();
    /**
     * Time in milliseconds of the last group control from the group adapter callback; both
     * group-update subscribers compare against it.
     */
    long lastControlTime;
    /**
     * Overlay shown when the current device is offline; it is made clickable with an empty
     * listener, so taps that land on it do nothing.
     */
    @BindView(R.id.off_view)
    View offView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_switch_detail;
    }

    @Override
    protected BaseActivityPresenter createPresenter() {
        return null;
    }

    @OnClick({

    })
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    /**
     * Opens SubDevSettingActivity with this device's identifiers; targetId is sent under both
     * "targetId" and "sub_mac", and "isFromHome" is always true.
     */
    @OnClick({R.id.top_right_iv,})
    public void clickTab(View v) {

        switch (v.getId()) {
            case R.id.top_right_iv:
                Intent intent = new Intent(this, SubDevSettingActivity.class);
                intent.putExtra("targetId", fentevelDevice.targetId);
                intent.putExtra("sub_pid", fentevelDevice.getProductKey());
                intent.putExtra("sub_mac", fentevelDevice.targetId);
                intent.putExtra("sub_name", fentevelDevice.name);
                intent.putExtra("mac", fentevelDevice.gatewayDeviceMac);
                intent.putExtra("isFromHome", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscribers only run while the
        // activity exists.
        EventBus.getDefault().register(this);
        initView();
        // initView must run first: it sets id, which the request uses, and creates the adapters
        // that onSuccess fills.
        getDataFromCloud();

        // The offline check uses DevicesManager's current device, not the one looked up by id;
        // when no current device is set, the overlay stays hidden.
        if (DevicesManager.getInstance().getCurFentevelDevice() != null && !DevicesManager.getInstance().getCurFentevelDevice().onlineStatus){
            offView.setVisibility(View.VISIBLE);
            offView.setEnabled(true);
            offView.setClickable(true);
            offView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }else{
            offView.setVisibility(View.GONE);
            offView.setEnabled(false);
            offView.setClickable(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        // The device found here is dereferenced at once for the title, so the id must match a
        // known device.
        id = getIntent().getLongExtra("id", 0);
        setSupportActionBar(topToolbar);
        fentevelDevice = DevicesManager.getInstance().getDeviceForID(id);
        tvTitle.setText(fentevelDevice.name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        switchGroupListAdapter = new SwitchGroupListAdapter(groups);
        rvGroup.setLayoutManager(new LinearLayoutManager(this));
        rvGroup.setAdapter(switchGroupListAdapter);
        // Each group control stamps lastControlTime so that group reports in the next 3 seconds
        // don't redraw the list.
        switchGroupListAdapter.setCallback(new SwitchGroupListAdapter.ControlCallback() {
            @Override
            public void onControl() {
                lastControlTime = System.currentTimeMillis();
            }
        });

        switchSceneListAdapter = new SwitchSceneListAdapter(groups);
        rvScene.setLayoutManager(new GridLayoutManager(this, 3));
        rvScene.setAdapter(switchSceneListAdapter);
        switchSceneListAdapter.setOnItemClickListener(new SwitchSceneListAdapter.OnItemClickListener() {
            @Override
            public void onSettingClick(String sceneId, GatewayInfoEntity gatewayInfoEntity) {
                controlScene(fentevelDevice, sceneId, gatewayInfoEntity);
            }
        });

        ivTopRight.setVisibility(View.VISIBLE);
        ivTopRight.setImageResource(R.mipmap.setting_ic);
    }

    /**
     * 场景控制
     *
     * @param device
     * @param sceneId
     * @param deviceConfigureInfo
     */
    private void controlScene(FentevelDevice device, String sceneId, GatewayInfoEntity deviceConfigureInfo) {

        // Local status is changed before the command is sent, so the grid reflects the tap at
        // once.
        Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(100);
        // Status lists are keyed by the gateway id as a string; a null result is replaced by a new
        // list, which is stored back under the same key below.
        List<String> scenes = GlobalSceneStatusManager.getInstance().getSceneStatusByGatewayDeviceId("" + device.gatewayDeviceId);
        if (scenes == null) {
            scenes = new ArrayList<>();
        }
        int value = 0;
        // With enValue 1 the scene toggles: absent means it is added and value becomes 1, present
        // means it is removed and value stays 0. Otherwise the scene is only added and the command
        // always carries 1. Example: sceneId "5", enValue 1, not yet listed: it is added and the
        // bytes sent are 5 then 1.
        if (deviceConfigureInfo.enValue == 1) {

            if (!scenes.contains(sceneId)) {
                scenes.add(sceneId);
                value = 1;
            } else {
                scenes.remove(sceneId);
            }
        } else {
            if (!scenes.contains(sceneId)) {
                scenes.add(sceneId);
            }
        }

        GlobalSceneStatusManager.getInstance().getSceneStatusList().put("" + device.gatewayDeviceId, scenes);
        switchSceneListAdapter.notifyDataSetChanged();

        // Builds
        // {"opt_code":0x53,"data":{"sub_id":"0000","property":{"1":{"type":0,"value":...}}}}; Gson
        // writes 0x53 as the number 83.
        Map root = new HashMap();
        root.put("opt_code", 0X53);
        Map data = new HashMap();
        data.put("sub_id", "0000");
        Map property = new HashMap();
        Map info = new HashMap();
        info.put("type", 0);

        if (deviceConfigureInfo.enValue == 1) {
            // Two bytes, the scene number then the state, converted to the sent string by
            // CommonUtil.getHexBinString2; a sceneId that is not numeric makes Integer.valueOf
            // throw NumberFormatException.
            WriteBuffer buffer = new WriteBuffer(2);
            buffer.writeByte(Integer.valueOf(sceneId));
            buffer.writeByte(value);
            info.put("value", CommonUtil.getHexBinString2(buffer.array()));
        } else {
            WriteBuffer buffer = new WriteBuffer(2);
            buffer.writeByte(Integer.valueOf(sceneId));
            buffer.writeByte(1);
            info.put("value", CommonUtil.getHexBinString2(buffer.array()));
        }


        property.put("1", info);

        data.put("property", property);
        root.put("data", data);

        Gson gson = new Gson();
        String sendJson = gson.toJson(root);
        DevicesManager.getInstance().sendCommand(sendJson);
    }

    //拉去场景列表
    public void getDataFromCloud() {

        // Both callbacks dismiss the loading indicator; an error does nothing else, leaving both
        // lists as they were.
        HttpManage.getInstance().switchDetail("" + id, new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error errorMsg) {

                dismissLoading();


            }

            @Override
            public void onSuccess(int statusCode, String response) {

                dismissLoading();
                LogUtil.d("switchDetail->" + response);
                Gson gson = new Gson();
                BaseRestfulListResult<List<GatewayInfoEntity>> result = gson.fromJson(response, new TypeToken<BaseRestfulListResult<List<GatewayInfoEntity>>>() {
                }.getType());
                // Code 0: entries are sorted by numeric keyId, then type 2 goes to groups unless
                // keyType is 2, type 3 goes to scenes, and any other type is dropped. Entries are
                // appended to the existing lists, which are not cleared first.
                if (result.getCode() == 0) {
                    Collections.sort(result.getInfo(), new KeyIdComparator());
                    for (int i = 0; i < result.getInfo().size(); i++) {
                        if (result.getInfo().get(i).type == 2) {
                            if (result.getInfo().get(i).keyType == 2){
                                continue;
                            }
                            groups.add(result.getInfo().get(i));
                        } else if (result.getInfo().get(i).type == 3) {
                            scenes.add(result.getInfo().get(i));
                        }

                    }
                    switchGroupListAdapter.setData(groups);
                    switchSceneListAdapter.setData(scenes);


                } else if (result.getCode() == 1010) {

                    if (TextUtils.isEmpty(SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"))) {
                        return;
                    }
                    SwitchDetailActivity.this.showToast("登录失效或账号已在其他地方登录");
                    LinkKit.getInstance().deinit();

                    DevicesManager.getInstance().deleteDevice();
                    SharedPreferencesUtil.deleteValue("PREF_KEY_TOKEN");
                    SharedPreferencesUtil.deleteValue("PREF_KEY_PWD");

                    Intent intent = new Intent(SwitchDetailActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    SwitchDetailActivity.this.startActivity(intent);

                }
            }
        });
    }

    /**
     * Orders entries by keyId read as an integer, so "2" sorts before "10" (2 - 10 = -8) instead
     * of after it as in string order; a keyId that is not numeric throws NumberFormatException.
     */
    class KeyIdComparator implements Comparator<GatewayInfoEntity> {

        @Override
        public int compare(GatewayInfoEntity o1, GatewayInfoEntity o2) {
            return Integer.valueOf(o1.keyId) - Integer.valueOf(o2.keyId);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so StyledDialog is tied to this activity whenever it returns to
        // the foreground.
        StyledDialog.init(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(GlobalSceneListUpdateEvent event) {
        // Redraws the scene grid when scene status changes are posted.
        switchSceneListAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGlobalGroupListUpdate(GlobalGroupListUpdateEvent event) {
        // Example: a control at time t and a report at t+1200 ms gives 1200 < 3000, so the report
        // is dropped; a report at t+3500 ms redraws. Before any control lastControlTime is 0, so
        // reports always redraw.
        if (System.currentTimeMillis() - lastControlTime<3000){
            LogUtil.d("短时间控制不处理上报");
            return;
        }
        //收到分组上报
        switchGroupListAdapter.notifyDataSetChanged();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupListUpdate(GroupListUpdateEvent event) {
        // Same 3-second rule as onGlobalGroupListUpdate, applied to the other group event type.
        if (System.currentTimeMillis() - lastControlTime<3000){
            LogUtil.d("短时间控制不处理上报");
            return;
        }
        //收到分组上报
        switchGroupListAdapter.notifyDataSetChanged();
    }
}
