package com.fentevel.ap.modules.control.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.fentevel.ap.R;
import com.fentevel.ap.base.fragment.AbsBaseFragment;
import com.fentevel.ap.base.presenter.BaseFragmentPresenter;
import com.fentevel.ap.common.entity.FentevelDevice;
import com.fentevel.ap.common.entity.Group;
import com.fentevel.ap.common.entity.SubDevice;
import com.fentevel.ap.common.event.GlobalGroupListUpdateEvent;
import com.fentevel.ap.common.event.GlobalSceneListUpdateEvent;
import com.fentevel.ap.common.event.GroupListUpdateEvent;
import com.fentevel.ap.common.event.SceneListUpdateEvent;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.GlobalSceneStatusManager;
import com.fentevel.ap.common.manager.GroupsManager;
import com.fentevel.ap.common.manager.ScenesManager;
import com.fentevel.ap.common.manager.SubDeviceManager;
import com.fentevel.ap.common.utils.CommonUtil;
import com.fentevel.ap.common.widget.AppDialog;
import com.fentevel.ap.modules.control.activity.SwitchDetailActivity;
import com.fentevel.ap.modules.control.adapter.GroupListAdapter;
import com.fentevel.ap.modules.control.adapter.SceneListAdapter;
import com.fentevel.ap.modules.control.adapter.SubDevListAdapter;
import com.fentevel.apkit.utils.buffer.WriteBuffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Control page of the gateway screen: runs its scenes and controls its groups and switches. With
 * no filter it shows the scenes and all groups. The bottom icons filter to scenes only, light
 * groups (type 1), curtain groups (type 2) or switch sub-devices; tapping the chosen icon again
 * clears the filter.
 */
public class ControlFragment extends AbsBaseFragment {

    @BindView(R.id.rv_scene)
    RecyclerView rvScene;
    @BindView(R.id.rv_group)
    RecyclerView rvGroup;
    @BindView(R.id.iv_scene)
    ImageView ivScene;
    @BindView(R.id.iv_light)
    ImageView ivLight;
    @BindView(R.id.iv_switch)
    ImageView ivSwitch;
    @BindView(R.id.iv_curtain)
    ImageView ivCurtain;
    @BindView(R.id.ly_scene)
    View lyScene;
    @BindView(R.id.ly_group)
    View lyGroup;
    SceneListAdapter sceneListAdapter;
    GroupListAdapter groupListAdapter;
    SubDevListAdapter subDevListAdapter;

    /**
     * Id of the chosen filter icon, 0 for none.
     */
    int filterId = 0;

    public static ControlFragment newInstance() {
        return new ControlFragment();
    }

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_control;
    }

    @Override
    protected BaseFragmentPresenter createPresenter() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stays registered until onDestroy. The handlers use the adapters built below.
        // A view made again for the same fragment (back stack, pager) finds it registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        sceneListAdapter = new SceneListAdapter(ScenesManager.getInstance().getSceneList());
        sceneListAdapter.setControl(true);
        sceneListAdapter.setOnItemClickListener(new SceneListAdapter.OnItemClickListener() {
            @Override
            public void onSettingClick(String sceneID) {
                controlScene(sceneID);
            }
        });
        rvScene.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvScene.setAdapter(sceneListAdapter);

        groupListAdapter = new GroupListAdapter(GroupsManager.getInstance().getGroupList());
        groupListAdapter.setOnItemClickListener(new GroupListAdapter.OnItemClickListener() {
            @Override
            public void onSettingClick(String groupID) {
                controlGroup(groupID);
            }
        });

        subDevListAdapter = new SubDevListAdapter(SubDeviceManager.getInstance().getDeviceList());
        subDevListAdapter.setOnItemClickListener(new SubDevListAdapter.OnItemClickListener() {
            @Override
            public void onSettingClick(SubDevice subDevice) {
                openSwitch(subDevice);
            }
        });
        showList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        showSceneStatus();
    }

    /**
     * Highlights the filter icon and fills the lists for filterId. Groups and switches share
     * rvGroup: groups as a three-column grid, switches as a list.
     */
    private void showList() {
        ivScene.setImageResource(filterId == R.id.iv_scene ? R.mipmap.scenes_sel_ic2 : R.mipmap.scenes_ic2);
        ivLight.setImageResource(filterId == R.id.iv_light ? R.mipmap.bottom_light_sel : R.mipmap.bottom_light);
        ivCurtain.setImageResource(filterId == R.id.iv_curtain ? R.mipmap.bottom_curtain_sel : R.mipmap.bottom_curtain);
        ivSwitch.setImageResource(filterId == R.id.iv_switch ? R.mipmap.switch_sel_ic : R.mipmap.switch_ic);
        lyScene.setVisibility(filterId == 0 || filterId == R.id.iv_scene ? View.VISIBLE : View.GONE);
        lyGroup.setVisibility(filterId == R.id.iv_scene ? View.GONE : View.VISIBLE);
        if (filterId == R.id.iv_switch) {
            rvGroup.setLayoutManager(new LinearLayoutManager(getContext()));
            rvGroup.setAdapter(subDevListAdapter);
        } else {
            rvGroup.setLayoutManager(new GridLayoutManager(getContext(), 3));
            rvGroup.setAdapter(groupListAdapter);
        }
        refreshList();
    }

    private void refreshList() {
        if (filterId == R.id.iv_switch) {
            subDevListAdapter.setData(SubDeviceManager.getInstance().getDeviceList());
        } else if (filterId == R.id.iv_light) {
            groupListAdapter.setData(GroupsManager.getInstance().getGroupListForType(1));
        } else if (filterId == R.id.iv_curtain) {
            groupListAdapter.setData(GroupsManager.getInstance().getGroupListForType(2));
        } else {
            groupListAdapter.setData(GroupsManager.getInstance().getGroupList());
        }
    }

    /**
     * Marks the gateway's running scenes, from the status map keyed by ""+gatewayDeviceId.
     */
    private void showSceneStatus() {
        FentevelDevice gateway = DevicesManager.getInstance().getCurFentevelDevice();
        if (gateway == null) {
            return;
        }
        List<String> list = GlobalSceneStatusManager.getInstance().getSceneStatusByGatewayDeviceId("" + gateway.gatewayDeviceId);
        if (list != null) {
            sceneListAdapter.setSelectIDs(list);
            sceneListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs a scene on the current gateway as DeviceListFragment's direct path does: opt_code 0x53,
     * property "1" = two bytes (scene id, 1). The scene is recorded as running at once; the adapter
     * redraws after this returns.
     */
    private void controlScene(String sceneID) {
        FentevelDevice gateway = DevicesManager.getInstance().getCurFentevelDevice();
        if (gateway == null || !gateway.onlineStatus) {
            return;
        }
        ((Vibrator) getAct().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
        Map<String, Object> item = new HashMap<>();
        item.put("opt_code", 0x53);
        Map<String, Object> data = new HashMap<>();
        data.put("sub_id", "0000");
        Map<String, Object> property = new HashMap<>();
        Map<String, Object> singleValue = new HashMap<>();
        singleValue.put("type", 0);
        WriteBuffer buffer = new WriteBuffer(2);
        buffer.writeByte(Integer.valueOf(sceneID));
        buffer.writeByte(1);
        singleValue.put("value", CommonUtil.getHexBinString2(buffer.array()));
        property.put("1", singleValue);
        data.put("property", property);
        item.put("data", data);
        DevicesManager.getInstance().sendCommand(new Gson().toJson(item));

        List<String> list = GlobalSceneStatusManager.getInstance().getSceneStatusByGatewayDeviceId("" + gateway.gatewayDeviceId);
        if (list == null) {
            list = new ArrayList<>();
        }
        if (!list.contains(sceneID)) {
            list.add(sceneID);
        }
        GlobalSceneStatusManager.getInstance().getSceneStatusList().put("" + gateway.gatewayDeviceId, list);
        sceneListAdapter.setSelectIDs(list);
    }

    /**
     * Opens the light or curtain control sheet for the group; curtain groups are those
     * GroupsManager lists as type 2.
     */
    private void controlGroup(String groupID) {
        FentevelDevice gateway = DevicesManager.getInstance().getCurFentevelDevice();
        Group group = GroupsManager.getInstance().getGroupForId(groupID);
        if (gateway == null || !gateway.onlineStatus || group == null) {
            return;
        }
        if (GroupsManager.getInstance().getGroupListForType(2).contains(group)) {
            AppDialog.groupCurtainControlDialog(getContext(), group).show();
        } else {
            AppDialog.groupControlDialog(getContext(), group).show();
        }
    }

    /**
     * Opens the switch's detail screen by its home device id, as the home grid does. The switch's
     * home device is the sort 1 entry whose targetId is the sub-device mac.
     */
    private void openSwitch(SubDevice subDevice) {
        for (FentevelDevice device : DevicesManager.getInstance().getDeviceList()) {
            if (device.sort == 1 && subDevice.getMac().equals(device.targetId)) {
                Intent intent = new Intent(getAct(), SwitchDetailActivity.class);
                intent.putExtra("id", device.id);
                startActivity(intent);
                return;
            }
        }
        showToast(getString(R.string.control_switch_not_placed));
    }

    @OnClick({R.id.iv_scene, R.id.iv_light, R.id.iv_switch, R.id.iv_curtain})
    public void onClick(View view) {
        filterId = filterId == view.getId() ? 0 : view.getId();
        showList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneListUpdate(SceneListUpdateEvent event) {
        sceneListAdapter.setData(ScenesManager.getInstance().getSceneList());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(GlobalSceneListUpdateEvent event) {
        showSceneStatus();
    }

    /**
     * Posted when the gateway's groups are reloaded or report their state. The switch list is
     * refilled too, as the sub-devices are reloaded together with the groups.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupListUpdate(GroupListUpdateEvent event) {
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(GlobalGroupListUpdateEvent event) {
        groupListAdapter.notifyDataSetChanged();
    }
}
