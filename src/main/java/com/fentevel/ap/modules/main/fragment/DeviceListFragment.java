/*
 * Shows the devices of the current home as a two-column grid under a row of room tabs, and lets
 * the user open, toggle or trigger each entry. On resume it fetches the home list and then each
 * home's detail. Those replies fill DevicesManager and HomeManager, and every known gateway's
 * group and scene state is then queried into GlobalGroupStatusManager and
 * GlobalSceneStatusManager. Those shared caches are keyed by the gateway device id as a string,
 * and the adapter redraws from them whenever notifyDataSetChanged runs. When the tapped entry's
 * gateway is already current, commands go straight to DevicesManager.sendCommand; otherwise the
 * fragment switches the current gateway and asks the server for control first. EventBus events and
 * gateway reports arriving as ReceiveDataEvent keep the title, room tabs and cached states in
 * step.
 */
package com.fentevel.ap.modules.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linkkit.api.LinkKit;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentevel.ap.R;
import com.fentevel.ap.base.fragment.AbsBaseFragment;
import com.fentevel.ap.base.presenter.BaseFragmentPresenter;
import com.fentevel.ap.common.entity.BaseResult;
import com.fentevel.ap.common.entity.DeviceStatusUpdate;
import com.fentevel.ap.common.entity.Floor;
import com.fentevel.ap.common.entity.GatewayInfoEntity;
import com.fentevel.ap.common.entity.FentevelDevice;
import com.fentevel.ap.common.entity.Group;
import com.fentevel.ap.common.entity.Home;
import com.fentevel.ap.common.entity.HomeDetail;
import com.fentevel.ap.common.entity.Room;
import com.fentevel.ap.common.entity.User;
import com.fentevel.ap.common.event.ChangeHomeUpdateEvent;
import com.fentevel.ap.common.event.DeviceListUpdate;
import com.fentevel.ap.common.event.GlobalGroupListUpdateEvent;
import com.fentevel.ap.common.event.GlobalSceneListUpdateEvent;
import com.fentevel.ap.common.event.HomeListUpdateEvent;
import com.fentevel.ap.common.event.HomeRoomUpdateEvent;
import com.fentevel.ap.common.event.ReceiveDataEvent;
import com.fentevel.ap.common.event.UserLogoutEvent;
import com.fentevel.ap.common.event.UserinfoUpdateEvent;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.GlobalGroupStatusManager;
import com.fentevel.ap.common.manager.GlobalSceneStatusManager;
import com.fentevel.ap.common.manager.HomeManager;
import com.fentevel.ap.common.utils.CommonUtil;
import com.fentevel.ap.common.utils.SharedPreferencesUtil;
import com.fentevel.ap.common.utils.ToastUtil;
import com.fentevel.ap.common.widget.AppDialog;
import com.fentevel.ap.common.widget.RoundImageView;
import com.fentevel.ap.modules.add.activity.SelectDevTypeActivity;
import com.fentevel.ap.modules.control.activity.GatewayActivity;
import com.fentevel.ap.modules.control.activity.SceneDetailActivity;
import com.fentevel.ap.modules.control.activity.SwitchDetailActivity;
import com.fentevel.ap.modules.home.activity.HomeManagerActivity;
import com.fentevel.ap.modules.home.activity.RoomManagerActivity;
import com.fentevel.ap.modules.main.activity.MainActivity;
import com.fentevel.ap.modules.main.adapter.DeviceListAdapter;
import com.fentevel.ap.modules.user.activity.LoginActivity;
import com.fentevel.apkit.entity.BaseRestfulListResult;
import com.fentevel.apkit.utils.LogUtil;
import com.fentevel.apkit.utils.buffer.WriteBuffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

public class DeviceListFragment extends AbsBaseFragment {

    @BindView(R.id.iv_head)
    RoundImageView ivHead;
    @BindView(R.id.tv_home_name)
    TextView tvName;


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Created over DevicesManager's full device list; getDeviceForRoom later swaps in the selected
     * room's list through setData.
     */
    DeviceListAdapter deviceListAdapter;

    /**
     * Set only after this fragment creates a home from the new-home dialog. The next
     * HomeRoomUpdateEvent clears it and opens HomeManagerActivity once.
     */
    boolean isAddNewHome = false;

    @BindView(R.id.ly_room)
    LinearLayout lyRoom;
    /**
     * Room whose devices are shown. Null makes initRoomUi fall back to the current home's commonly
     * used room. Each redraw replaces it with the object whose id matches in the current floor
     * list.
     */
    private Room curRoom;

    /**
     * Room id handed to the add-device flow when an add button is pressed. It starts at -1 and
     * keeps its last value if the button is pressed with no room selected. It can also hold -1 or
     * -2 from the synthetic common and default rooms built in getDeviceForHome. Because it is
     * static, the value outlives this fragment instance.
     */
    public static long roomId = -1;


    @Override
    protected BaseFragmentPresenter createPresenter() {
        // No presenter is used; every request is made from this fragment through HttpManage.
        return null;
    }

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_device;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister call in onDestroy, so events are delivered from here until
        // the fragment is destroyed.
        EventBus.getDefault().register(this);
        // The adapter starts on DevicesManager's full device list until a room tab is selected.
        deviceListAdapter = new DeviceListAdapter(DevicesManager.getInstance().getDeviceList());
        // Two cards per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(deviceListAdapter);

        // The settings click opens a detail screen or dialog chosen by the entry's sort; the
        // control click runs a quick action for scene and group entries.
        deviceListAdapter.setOnItemClickListener(new DeviceListAdapter.OnItemClickListener() {
            @Override
            public void onSettingClick(FentevelDevice gDevice) {
                // Entries with sort 1 ask the server for control of their gateway and then open
                // the switch detail screen for gDevice.id. The screen is opened at once, without
                // waiting for the reply.
                if (gDevice.sort == 1) {
                    // The tap is silently ignored when the entry's gateway is not in
                    // DevicesManager or is offline; the same guard is repeated for sort 2 and sort
                    // 3.
                    FentevelDevice gateway = DevicesManager.getInstance().getDeviceForMac(gDevice.gatewayDeviceMac);
                    if (gateway == null) {
                        return;
                    }
                    if (!gateway.onlineStatus) {
                        return;
                    }
                    // The gateway is marked current before the reply arrives. From then on,
                    // controlGroup and controlScene take their direct-send path for this gateway.
                    DevicesManager.getInstance().setCurFentevelDevice(gateway);
                    HttpManage.getInstance().requestControlDev(gateway.gatewayDeviceId, new HttpManage.ResultCallback<String>() {
                        @Override
                        public void onError(Header[] headers, HttpManage.Error error) {
                            LogUtil.d("requestControlDev, onError");
                        }

                        @Override
                        public void onSuccess(int statusCode, String response) {
                            Gson gson = new Gson();
                            // Only code and tip of the parsed reply are read; info is parsed as a
                            // fastjson JSONObject but not used here.
                            BaseResult<JSONObject> result = gson.fromJson(response, new TypeToken<BaseResult<JSONObject>>() {
                            }.getType());
                            // Code 0 needs no action, because the detail screen is being opened
                            // regardless of the reply.
                            if (result.code == 0) {

                            } else if (result.code == 1010) {
                                String token = SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN");
                                if (TextUtils.isEmpty(token)) {
                                    return;
                                }
                                LinkKit.getInstance().deinit();
                                DevicesManager.getInstance().deleteDevice();
                                SharedPreferencesUtil.deleteValue("PREF_KEY_TOKEN");
                                SharedPreferencesUtil.deleteValue("PREF_KEY_PWD");
                                Intent intent = new Intent(getContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                            LogUtil.d("requestControlDev->" + response);
                        }
                    });
                    // Opened while the control request is still pending.
                    Intent switchIntent = new Intent(getAct(), SwitchDetailActivity.class);
                    switchIntent.putExtra("id", gDevice.id);
                    startActivity(switchIntent);
                } else if (gDevice.sort == 4) {
                    Intent gatewayIntent = new Intent(getAct(), GatewayActivity.class);
                    gatewayIntent.putExtra("mac", gDevice.gatewayDeviceMac);
                    startActivity(gatewayIntent);
                } else if (gDevice.sort == 2) {
                    FentevelDevice gateway = DevicesManager.getInstance().getDeviceForMac(gDevice.gatewayDeviceMac);
                    if (gateway == null) {
                        return;
                    }
                    if (!gateway.onlineStatus) {
                        return;
                    }
                    DevicesManager.getInstance().setCurFentevelDevice(gateway);
                    HttpManage.getInstance().requestControlDev(gateway.gatewayDeviceId, new HttpManage.ResultCallback<String>() {
                        @Override
                        public void onError(Header[] headers, HttpManage.Error error) {
                            LogUtil.d("requestControlDev, onError");
                        }

                        @Override
                        public void onSuccess(int statusCode, String response) {
                            Gson gson = new Gson();
                            BaseResult<JSONObject> result = gson.fromJson(response, new TypeToken<BaseResult<JSONObject>>() {
                            }.getType());
                            if (result.code == 0) {

                            } else if (result.code == 1010) {
                                String token = SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN");
                                if (TextUtils.isEmpty(token)) {
                                    return;
                                }
                                showToast("登录失效或账号已在其他地方登录");
                                LinkKit.getInstance().deinit();
                                DevicesManager.getInstance().deleteDevice();
                                SharedPreferencesUtil.deleteValue("PREF_KEY_TOKEN");
                                SharedPreferencesUtil.deleteValue("PREF_KEY_PWD");
                                Intent intent = new Intent(getContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                showToast("请求控制失败，tips=" + result.tip);
                            }
                            LogUtil.d("requestControlDev->" + response);
                        }
                    });
                    Intent sceneIntent = new Intent(getContext(), SceneDetailActivity.class);
                    sceneIntent.putExtra("id", gDevice.targetId);
                    sceneIntent.putExtra("isFromHome", true);
                    startActivity(sceneIntent);
                } else if (gDevice.sort == 3) {
                    FentevelDevice gateway = DevicesManager.getInstance().getDeviceForMac(gDevice.gatewayDeviceMac);
                    if (gateway == null) {
                        return;
                    }
                    if (!gateway.onlineStatus) {
                        return;
                    }
                    DevicesManager.getInstance().setCurFentevelDevice(gateway);
                    HttpManage.getInstance().requestControlDev(gateway.gatewayDeviceId, new HttpManage.ResultCallback<String>() {
                        @Override
                        public void onError(Header[] headers, HttpManage.Error error) {
                            LogUtil.d("requestControlDev, onError");
                            // Unlike sort 1 and sort 2, a failed request here is also reported to
                            // the user.
                            showToast(getString(R.string.text_network_error));
                        }

                        @Override
                        public void onSuccess(int statusCode, String response) {
                            Gson gson = new Gson();
                            BaseResult<JSONObject> result = gson.fromJson(response, new TypeToken<BaseResult<JSONObject>>() {
                            }.getType());
                            if (result.code == 0) {

                            } else if (result.code == 1010) {
                                String token = SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN");
                                if (TextUtils.isEmpty(token)) {
                                    return;
                                }
                                showToast("登录失效或账号已在其他地方登录");
                                LinkKit.getInstance().deinit();
                                DevicesManager.getInstance().deleteDevice();
                                SharedPreferencesUtil.deleteValue("PREF_KEY_TOKEN");
                                SharedPreferencesUtil.deleteValue("PREF_KEY_PWD");
                                Intent intent = new Intent(getContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                showToast("请求控制失败，tips=" + result.tip);
                            }
                            LogUtil.d("requestControlDev->" + response);
                        }
                    });
                    //根据缓存获取对应的数据
                    List<Group> list = GlobalGroupStatusManager.getInstance().getGroupStatusByGatewayDeviceId("" + gDevice.gatewayDeviceId);
                    // The cached Group for this gateway is preferred, so the dialog shows the last
                    // known state, and it is renamed to the entry's name. On a miss, a fresh Group
                    // is built for the dialog only; unlike controlGroup, it is not added to the
                    // cache.
                    Group group = null;
                    boolean hasCache = false;
                    if (list != null) {
                        for (int j = 0; j < list.size(); j++) {
                            if (list.get(j).getId().equals(gDevice.targetId)) {
                                group = list.get(j);
                                group.name = gDevice.name;
                                hasCache = true;
                                break;
                            }
                        }
                    }
                    if (!hasCache) {
                        group = new Group(gDevice.targetId, gDevice.name);
                    }
                    //只有 0xC060~0xC07F 范围内的分组地址为窗帘组
                    boolean isSwitchGroup = false;
                    try {
                        // A param that is not valid JSON, or has no integer groupAddress, throws
                        // JSONException, and the catch falls back to the switch dialog.
                        org.json.JSONObject jsonObject = new org.json.JSONObject(group.param);
                        int index = jsonObject.getInt("groupAddress");
                        // Only addresses from 0xC060 to 0xC07F fail every part of this test. For
                        // example, 0xC065 opens the curtain dialog, while 0xC020 (inside the first
                        // range) or 0xC080 (above 0xC07F) opens the switch dialog.
                        if (index >= 0xC000 && index <= 0xC03F || index < 0xC060 || index > 0xC07F) {
                            isSwitchGroup = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isSwitchGroup = true;
                    }
                    if (isSwitchGroup) {
                        AppDialog.homeGroupControlDialog(getContext(), group).show();
                    } else {
                        AppDialog.homeGroupCurtainControlDialog(getContext(), group).show();
                    }
                }
            }

            @Override
            public void onControl(FentevelDevice gDevice) {
                // Quick actions are dropped when the entry's gateway is unknown or offline. Only
                // sort 2 entries (sent to controlScene) and sort 3 entries (sent to controlGroup)
                // react; other sorts do nothing.
                FentevelDevice gateway = DevicesManager.getInstance().getDeviceForMac(gDevice.gatewayDeviceMac);
                if (gateway == null || !gateway.onlineStatus) {
                    return;
                }
                if (gDevice.sort == 2) {
                    controlScene(gDevice);
                } else if (gDevice.sort == 3) {
                    controlGroup(gDevice);
                }
            }
        });

        //订阅已绑定的设备
        subscribeDev();
    }

    /**
     * 控制分组
     *
     * @param gDevice
     */
    private void controlGroup(FentevelDevice gDevice) {
        ((Vibrator) getAct().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
        // Finds the group in the shared cache for this gateway. A miss creates a Group and appends
        // it, creating the list if none exists, so the toggle below always acts on an object the
        // adapter can show.
        List<Group> list = GlobalGroupStatusManager.getInstance().getGroupStatusByGatewayDeviceId("" + gDevice.gatewayDeviceId);
        Group group = null;//当前执行的group
        boolean hasCache = false;
        if (list != null) {
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).getId().equals(gDevice.targetId)) {
                    group = list.get(j);
                    group.name = gDevice.name;
                    hasCache = true;
                    break;
                }
            }
        }
        if (!hasCache) {
            group = new Group(gDevice.targetId, gDevice.name);
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(group);
        }
        //判断是否为窗帘组
        String param = group.param;
        // Uses the same address test as the settings dialog: only a groupAddress between 0xC060
        // and 0xC07F counts as a curtain group, and any parse failure means a switch group.
        boolean isSwitchGroup;
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(param);
            int index = jsonObject.getInt("groupAddress");
            if ((index < 0xC000 || index > 0xC03F) && index >= 0xC060 && index <= 0xC07F) {
                isSwitchGroup = false;
            } else {
                isSwitchGroup = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isSwitchGroup = true;
        }
        if (isSwitchGroup) {
            // The new state is applied before any command is sent or any reply arrives, so the
            // card changes at once.
            group.setTurnOn(!group.isTurnOn);
        } else {
            // Curtain groups flip between 0 and 100: a progress of 0 becomes 100, and any other
            // value, say 40, becomes 0.
            group.setCurtainProgress(group.getCurtainProgress() == 0 ? 100 : 0);
        }
        //缓存数据
        GlobalGroupStatusManager.getInstance().getGroupStatusList().put("" + gDevice.gatewayDeviceId, list);
        // Redraws from the cache written just above, which now holds the toggled group.
        deviceListAdapter.notifyDataSetChanged();
        // When the entry's gateway is already current, the command goes out at once and the new
        // state is synced to the cloud. Type "1" with the on/off boolean drives a switch group;
        // type "2" with the progress drives a curtain group.
        if (DevicesManager.getInstance().getCurFentevelDevice() != null && DevicesManager.getInstance().getCurFentevelDevice().gatewayDeviceId == gDevice.gatewayDeviceId) {
            if (isSwitchGroup) {
                DevicesManager.getInstance().sendCommand(group.getGroupControl("1", 1, group.isTurnOn));
            } else {
                DevicesManager.getInstance().sendCommand(group.getGroupControl("2", 2, group.getCurtainProgress()));
            }
            group.syncDataToCloud();
        } else {
            // Captured for the callback. The command is built when the reply arrives, so it
            // carries whatever state the group holds at that moment.
            final Group finalGroup = group;
            // The entry's gateway becomes current before the request, so the next tap on any group
            // of this gateway takes the direct path above.
            FentevelDevice gateway = DevicesManager.getInstance().getDeviceForMac(gDevice.gatewayDeviceMac);
            if (gateway == null) {
                return;
            }
            DevicesManager.getInstance().setCurFentevelDevice(gateway);
            // Group kind for the callback: 1 for switch, 2 for curtain.
            int finalType = isSwitchGroup ? 1 : 2;
            HttpManage.getInstance().requestControlDev(gDevice.gatewayDeviceId, new HttpManage.ResultCallback<String>() {
                @Override
                public void onError(Header[] headers, HttpManage.Error error) {
                    LogUtil.d("requestControlDev, onError");
                    showToast(getString(R.string.text_network_error));
                }

                @Override
                public void onSuccess(int statusCode, String response) {
                    Gson gson = new Gson();
                    BaseResult<JSONObject> result = gson.fromJson(response, new TypeToken<BaseResult<JSONObject>>() {
                    }.getType());
                    // The command and the cloud sync happen only on code 0. Other codes and
                    // network errors leave the toggled local state as it is.
                    if (result.code == 0) {
                        if (finalType == 1) {
                            DevicesManager.getInstance().sendCommand(finalGroup.getGroupControl("1", 1, finalGroup.isTurnOn));
                        } else {
                            DevicesManager.getInstance().sendCommand(finalGroup.getGroupControl("2", 2, finalGroup.getCurtainProgress()));
                        }
                        finalGroup.syncDataToCloud();
                    } else if (result.code == 1010) {
                        String token = SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN");
                        if (TextUtils.isEmpty(token)) {
                            return;
                        }
                        showToast("登录失效或账号已在其他地方登录");
                        LinkKit.getInstance().deinit();
                        DevicesManager.getInstance().deleteDevice();
                        SharedPreferencesUtil.deleteValue("PREF_KEY_TOKEN");
                        SharedPreferencesUtil.deleteValue("PREF_KEY_PWD");
                        Intent intent = new Intent(getContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        showToast("请求控制失败，tips=" + result.tip);
                    }
                    LogUtil.d("requestControlDev->" + response);
                }
            });
        }
    }

    /**
     * Triggers scene gDevice.targetId on its gateway and marks it active in the shared scene
     * cache. The direct path sends the id in a two-byte buffer with type 0; the path through
     * requestControlDev sends type 2 with the id as an integer. targetId must parse as an integer,
     * otherwise Integer.valueOf throws NumberFormatException.
     */
    private void controlScene(FentevelDevice gDevice) {
        ((Vibrator) getAct().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
        if (DevicesManager.getInstance().getCurFentevelDevice() != null && DevicesManager.getInstance().getCurFentevelDevice().gatewayDeviceId == gDevice.gatewayDeviceId) {
            Map<String, Object> item = new HashMap<>();
            item.put("opt_code", 0x53);
            Map<String, Object> data = new HashMap<>();
            data.put("sub_id", "0000");
            Map<String, Object> property = new HashMap<>();
            Map<String, Object> singleValue = new HashMap<>();
            singleValue.put("type", 0);
            // The two-byte buffer holds the scene id followed by 1. For targetId "5" it holds 5
            // and 1, and it is sent as the string CommonUtil.getHexBinString2 makes from those
            // bytes.
            WriteBuffer buffer = new WriteBuffer(2);
            buffer.writeByte(Integer.valueOf(gDevice.targetId));
            buffer.writeByte(1);
            singleValue.put("value", CommonUtil.getHexBinString2(buffer.array()));
            property.put("1", singleValue);
            data.put("property", property);
            item.put("data", data);
            DevicesManager.getInstance().sendCommand(new Gson().toJson(item));
            // The scene is added to the gateway's active list only once, so repeated taps do not
            // duplicate it, and a missing list is created. It stays marked until a 0x52 report or
            // querySceneStatus replaces the list.
            List<String> list = GlobalSceneStatusManager.getInstance().getSceneStatusByGatewayDeviceId("" + gDevice.gatewayDeviceId);
            if (list == null) {
                list = new ArrayList<>();
            }
            if (!list.contains(gDevice.targetId)) {
                list.add(gDevice.targetId);
            }
            GlobalSceneStatusManager.getInstance().getSceneStatusList().put("" + gDevice.gatewayDeviceId, list);
            deviceListAdapter.notifyDataSetChanged();
        } else {
            FentevelDevice gateway = DevicesManager.getInstance().getDeviceForMac(gDevice.gatewayDeviceMac);
            if (gateway == null) {
                return;
            }
            // The gateway becomes current before the request, so the next scene tap on it sends
            // directly.
            DevicesManager.getInstance().setCurFentevelDevice(gateway);
            HttpManage.getInstance().requestControlDev(gDevice.gatewayDeviceId, new HttpManage.ResultCallback<String>() {
                @Override
                public void onError(Header[] headers, HttpManage.Error error) {
                    LogUtil.d("requestControlDev, onError");
                    showToast(getString(R.string.text_network_error));
                }

                @Override
                public void onSuccess(int statusCode, String response) {
                    Gson gson = new Gson();
                    BaseResult<JSONObject> result = gson.fromJson(response, new TypeToken<BaseResult<JSONObject>>() {
                    }.getType());
                    // Only code 0 is acted on. Code 1010 is not handled as a logout here; it shows
                    // the tip like any other failure.
                    if (result.code == 0) {
                        Map<String, Object> item = new HashMap<>();
                        item.put("opt_code", 0x53);
                        Map<String, Object> data = new HashMap<>();
                        data.put("sub_id", "0000");
                        Map<String, Object> property = new HashMap<>();
                        Map<String, Object> singleValue = new HashMap<>();
                        singleValue.put("type", 2);
                        singleValue.put("value", Integer.valueOf(gDevice.targetId));
                        property.put("1", singleValue);
                        data.put("property", property);
                        item.put("data", data);
                        DevicesManager.getInstance().sendCommand(new Gson().toJson(item));
                        List<String> list = GlobalSceneStatusManager.getInstance().getSceneStatusByGatewayDeviceId("" + gDevice.gatewayDeviceId);
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        if (!list.contains(gDevice.targetId)) {
                            list.add(gDevice.targetId);
                        }
                        GlobalSceneStatusManager.getInstance().getSceneStatusList().put("" + gDevice.gatewayDeviceId, list);
                        deviceListAdapter.notifyDataSetChanged();
                    } else {
                        showToast("请求控制失败，tips=" + result.tip);
                    }
                    LogUtil.d("requestControlDev->" + response);
                }
            });
        }
    }

    /**
     * Loads the avatar from the user profile, and only a code 0 reply updates the image.
     * DiskCacheStrategy.NONE keeps Glide from serving a disk copy, so a changed avatar at the same
     * URL is fetched again.
     */
    private void getUserInfo() {
        HttpManage.getInstance().getUserInfo(new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                showToast(getString(R.string.text_network_error));
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                LogUtil.d(response);
                Gson gson = new Gson();
                BaseResult<User> result = gson.fromJson(response, new TypeToken<BaseResult<User>>() {
                }.getType());
                if (result.code == 0) {
                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .priority(Priority.HIGH)
                            .diskCacheStrategy(DiskCacheStrategy.NONE);
                    Glide.with(getContext())
                            .load(result.info.avatar)
                            .apply(options)
                            .into(ivHead);
                }
            }
        });
    }

    /**
     * Refreshes everything the fragment shows, and only when hosted by MainActivity. devList is
     * sent just to catch a 1010 reply, then the home list is loaded. An empty home list creates a
     * default home and calls this method again on success. A non-empty list replaces HomeManager's
     * list, clears DevicesManager and requests each home's detail.
     */
    private void getHomeList() {
        if (getAct() instanceof MainActivity) {
            // The device-list reply is read only for its code; the devices themselves come from
            // getDeviceForHome.
            HttpManage.getInstance().devList(new HttpManage.ResultCallback<String>() {
                @Override
                public void onError(Header[] headers, HttpManage.Error error) {
                    LogUtil.d("devList onError");
                    showToast(getString(R.string.text_network_error));
                }

                @Override
                public void onSuccess(int statusCode, String response) {
                    LogUtil.d("devList->" + response);
                    Gson gson = new Gson();
                    BaseResult result = gson.fromJson(response, new TypeToken<BaseResult>() {
                    }.getType());
                    if (result.code == 1010) {
                        String token = SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN");
                        if (TextUtils.isEmpty(token)) {
                            return;
                        }
                        showToast("登录失效或账号已在其他地方登录");
                        LinkKit.getInstance().deinit();
                        DevicesManager.getInstance().deleteDevice();
                        SharedPreferencesUtil.deleteValue("PREF_KEY_TOKEN");
                        SharedPreferencesUtil.deleteValue("PREF_KEY_PWD");
                        Intent intent = new Intent(getContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }
            });
            HttpManage.getInstance().homeList(new HttpManage.ResultCallback<String>() {
                @Override
                public void onError(Header[] headers, HttpManage.Error error) {
                    LogUtil.d("getHomeList onError");
                    showToast(getString(R.string.text_network_error));
                }

                @Override
                public void onSuccess(int statusCode, String response) {
                    LogUtil.d("getHomeList->" + response);
                    Gson gson = new Gson();
                    BaseRestfulListResult<List<Home>> result = gson.fromJson(response, new TypeToken<BaseRestfulListResult<List<Home>>>() {
                    }.getType());
                    if (result.getCode() == 0) {
                        // An empty info list means the account has no home yet.
                        if (result.getInfo().size() == 0) {
                            // The default home name is the stored email plus a fixed suffix,
                            // created with the region given; on code 0 the method runs again to
                            // load it.
                            String newName = SharedPreferencesUtil.queryValue("PREF_KEY_EMAIL") + "的家庭";
                            HttpManage.getInstance().addHome(newName, "中国", new HttpManage.ResultCallback<String>() {
                                @Override
                                public void onError(Header[] headers, HttpManage.Error error) {
                                    LogUtil.d("addHome onError");
                                    showToast(getString(R.string.text_network_error));
                                }

                                @Override
                                public void onSuccess(int statusCode, String response) {
                                    LogUtil.d("addHome,response=" + response);
                                    Gson gson = new Gson();
                                    BaseResult result = gson.fromJson(response, new TypeToken<BaseResult>() {
                                    }.getType());
                                    if (result.code == 0) {
                                        //重新执行获取家庭列表
                                        getHomeList();
                                    }
                                }
                            });
                        } else {
                            // The host is checked again when the reply arrives, as at the start of
                            // the method.
                            if (getAct() instanceof MainActivity) {
                                HomeManager.getInstance().setHomeList(result.getInfo());
                                // Devices are cleared before the per-home detail requests go out;
                                // each reply adds its devices back, so the device list may be
                                // empty until the replies arrive.
                                DevicesManager.getInstance().deleteDevice();
                                for (int i = 0; i < result.getInfo().size(); i++) {
                                    getDeviceForHome(result.getInfo().get(i).id);
                                }
                                // The title comes from HomeManager's current home right away,
                                // before any detail reply.
                                setHomeTitleUI();
                            }
                        }
                    }
                }
            });

        }
    }

    /**
     * Requires HomeManager to have a current home; called after the home list is stored and on
     * home change events.
     */
    private void setHomeTitleUI() {
        tvName.setText(HomeManager.getInstance().getCurHome().name);
    }

    /**
     * The subscription reply is only logged; failure shows a network toast.
     */
    private void subscribeDev() {
        HttpManage.getInstance().subDev(new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                LogUtil.d("订阅已绑定的设备, onError");
                showToast(getString(R.string.text_network_error));
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                LogUtil.d("订阅已绑定的设备, " + response);
            }
        });
    }

    /**
     * Only removes pending messages from mHandler, which cancels any scheduled dismissal of the
     * loading view.
     */
    private void control(FentevelDevice device, Map<String, Object> map) {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Both add buttons, the home title, the avatar and the room settings icon share this handler.
     */
    @OnClick({R.id.btn_add, R.id.iv_add, R.id.tv_home_name, R.id.iv_head, R.id.iv_room_setting})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
            case R.id.iv_add:
                // Home members whose type is above 2 are refused; for example, type 3 gets the
                // refusal toast, while types up to 2 continue to the add flow.
                if (HomeManager.getInstance().getCurHome().type > 2) {
                    showToast("只有家庭创建者或管理者才可以添加设备");
                    return;
                }
                // Hands the selected room to the add flow through the static roomId. With no
                // selected room, the previous value stays.
                if (curRoom != null) {
                    roomId = curRoom.room.id;
                }
                startActivity(new Intent(getContext(), SelectDevTypeActivity.class));
                break;
            case R.id.tv_home_name:
            case R.id.iv_head:
                // The home dialog offers managing homes or creating a new one.
                AppDialog.homeDialog(getContext(), HomeManager.getInstance().getCurHome(), new AppDialog.HomeListener() {
                    @Override
                    public void onHomeManager() {
                        startActivity(new Intent(getContext(), HomeManagerActivity.class));
                    }

                    @Override
                    public void onNewHome() {
                        AppDialog.newHomeDialog(getContext(), new AppDialog.NewHomeListener() {
                            @Override
                            public void onNewHome(String name) {
                                // The name is compared exactly against every known home. A
                                // duplicate shows a toast, and no request is sent.
                                List<Home> home = HomeManager.getInstance().getHomeList();
                                for (int i = 0; i < home.size(); i++) {
                                    if (home.get(i).name.equals(name)) {
                                        ToastUtil.getInstance().shortToast(getString(R.string.text_home_name_is_exit));
                                        return;
                                    }
                                }
                                // The loading view is dismissed in both callbacks.
                                getAct().showLoading("");
                                HttpManage.getInstance().addHome(name, "中国", new HttpManage.ResultCallback<String>() {
                                    @Override
                                    public void onError(Header[] headers, HttpManage.Error error) {
                                        getAct().dismissLoading();
                                    }

                                    @Override
                                    public void onSuccess(int statusCode, String response) {
                                        getAct().dismissLoading();
                                        Gson gson = new Gson();
                                        BaseResult result = gson.fromJson(response, new TypeToken<BaseResult>() {
                                        }.getType());
                                        if (result.code == 0) {
                                            // The flag makes the next room update open the home
                                            // manager; getHomeList then reloads the homes,
                                            // including the new one.
                                            isAddNewHome = true;
                                            getHomeList();
                                        } else {
                                            getAct().dismissLoading();
                                            showToast(result.tip);
                                        }
                                    }
                                });
                            }
                        }).show();
                    }
                }).show();
                break;
            case R.id.iv_room_setting:
                Intent roomManagerIntent = new Intent(getContext(), RoomManagerActivity.class);
                // The room manager is opened for the current home's id.
                roomManagerIntent.putExtra("id", HomeManager.getInstance().getCurHome().id);
                startActivity(roomManagerIntent);
                break;
        }
    }

    /**
     * Every message dismisses the loading view, whatever its what. getDeviceForHome posts one 800
     * ms after each detail request, so the loading view is hidden after that delay whether or not
     * the reply has come.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getAct().dismissLoading();
            super.handleMessage(msg);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping pending messages stops a delayed dismissal from reaching the activity after the
        // fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Rebuilds the room tabs from every floor of the current home, in floor order. curRoom
     * defaults to the commonly used room and must be non-null before the loop compares ids. The
     * tab whose id matches is highlighted and loads its devices. If no id matches, no tab is
     * highlighted and the grid keeps its previous data.
     */
    private void initRoomUi() {
        if (curRoom == null) {
            curRoom = HomeManager.getInstance().getCurHome().getCommonUseRoom();
        }
        // Old tabs are removed first, since each call inflates the full set again.
        lyRoom.removeAllViews();
        for (int i = 0; i < HomeManager.getInstance().getCurHome().floorList.size(); i++) {
            Floor floor = HomeManager.getInstance().getCurHome().floorList.get(i);
            for (int j = 0; j < floor.rooms.size(); j++) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_room, null);
                TextView tvName = view.findViewById(R.id.tv_name);
                final ImageView ivSelect = view.findViewById(R.id.iv_select);
                tvName.setText(floor.rooms.get(j).room.name);
                // Rooms are matched by id, not by reference, so curRoom is swapped for the object
                // now in the floor list. Ids -1 and -2 select the synthetic common and default
                // rooms built in getDeviceForHome.
                if (floor.rooms.get(j).room.id == curRoom.room.id) {
                    curRoom = floor.rooms.get(j);
                    ivSelect.setVisibility(View.VISIBLE);
                    // The selected tab is bold in the subtitle colour; the others are normal
                    // weight in the hint colour.
                    tvName.setTextColor(getContext().getColor(R.color.color_subtitle));
                    tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    getDeviceForRoom();
                } else {
                    ivSelect.setVisibility(View.INVISIBLE);
                    tvName.setTextColor(getContext().getColor(R.color.color_hint));
                    tvName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                // The index is captured per tab; a click picks that room from this floor and
                // redraws all the tabs.
                final int finalI = j;
                tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        curRoom = floor.rooms.get(finalI);
                        initRoomUi();
                    }
                });
                lyRoom.addView(view);
            }
        }
    }

    /**
     * Shows curRoom's devices. A null list is treated as empty, which shows emptyView and hands
     * the adapter an empty list.
     */
    private void getDeviceForRoom() {
        List<FentevelDevice> list = curRoom.roomGatewayDetailsVOList;
        if (list == null) {
            list = new ArrayList<>();
        }
        if (list != null && list.size() != 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        deviceListAdapter.setData(list);
    }

    @BindView(R.id.empty_view)
    View emptyView;

    /**
     * Loads one home's detail, collects its devices into DevicesManager, and queries group and
     * scene state for every known gateway. It rewrites the floor list so the first floor begins
     * with a synthetic common room (id -1) and the last floor ends with a default room (id -2),
     * then stores users and floors on the Home. getHomeList calls it once per home, so these steps
     * repeat for each home.
     */
    private void getDeviceForHome(final String id) {
        // The loading view shows at once, and the handler hides it 800 ms later.
        getAct().showLoading("");
        mHandler.sendEmptyMessageDelayed(0, 800);
        HttpManage.getInstance().homeDetail(id, new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                LogUtil.d("homeDetail onError");
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                LogUtil.d("homeDetail->" + response);
                Gson gson = new Gson();
                HomeDetail result = gson.fromJson(response, new TypeToken<HomeDetail>() {
                }.getType());
                if (result.code == 0) {
                    // The reply is ignored when the home is no longer in HomeManager's list.
                    Home home = HomeManager.getInstance().getHomeForId(id);
                    if (home != null) {
                        if (result.info.commonlyUsedGatewayList != null) {
                            DevicesManager.getInstance().addDeviceList(result.info.commonlyUsedGatewayList);
                        }
                        if (result.info.unassignedGatewayInfoList != null) {
                            DevicesManager.getInstance().addDeviceList(result.info.unassignedGatewayInfoList);
                        }
                        // Every room's gateway list is added. floorDetailsList and each floor's
                        // rooms are read without a null check, so both must be present.
                        for (int j = 0; j < result.info.floorDetailsList.size(); j++) {
                            for (int k = 0; k < result.info.floorDetailsList.get(j).rooms.size(); k++) {
                                DevicesManager.getInstance().addDeviceList(result.info.floorDetailsList.get(j).rooms.get(k).roomGatewayDetailsVOList);
                            }
                        }
                        //查询获取到的设备的状态
                        for (int j = 0; j < DevicesManager.getInstance().getGatewayList().size(); j++) {
                            // Loops over every gateway DevicesManager holds so far, not just this
                            // home's. With several homes, gateways added from earlier replies are
                            // queried again on each later reply.
                            querySceneStatus("" + DevicesManager.getInstance().getGatewayList().get(j).gatewayDeviceId);
                            queryGroup("" + DevicesManager.getInstance().getGatewayList().get(j).gatewayDeviceId);
                        }

                        //在第一个楼层的房间前增加一个常用
                        List<Room> rooms = new ArrayList<>();
                        // A synthetic room listing the commonly used gateways, built ahead of the
                        // floors so it becomes the first tab.
                        Room roomCommon = new Room();
                        roomCommon.room = new Room.RoomDetail();
                        roomCommon.room.name = "常用";
                        roomCommon.room.id = -1;
                        // A null common list leaves this room's list null, which getDeviceForRoom
                        // treats as empty.
                        if (result.info.commonlyUsedGatewayList != null) {
                            roomCommon.roomGatewayDetailsVOList = result.info.commonlyUsedGatewayList;
                        }
                        rooms.add(roomCommon);

                        // With floors F1 (A, B) and F2 (C), the result is F1 (common, A, B) and F2
                        // (C, default). With a single floor, both synthetic rooms land on it.
                        if (result.info.floorDetailsList.size() > 0) {
                            rooms.addAll(result.info.floorDetailsList.get(0).rooms);
                            result.info.floorDetailsList.get(0).rooms = rooms;

                            //增加一个未挪用;
                            Room roomUnassigned = new Room();
                            roomUnassigned.room = new Room.RoomDetail();
                            roomUnassigned.room.name = "默认房间";
                            roomUnassigned.room.id = -2;
                            if (result.info.unassignedGatewayInfoList != null) {
                                roomUnassigned.roomGatewayDetailsVOList = result.info.unassignedGatewayInfoList;
                            }
                            // The default room is appended to the last floor only if that floor
                            // has a rooms list.
                            if (result.info.floorDetailsList.get(result.info.floorDetailsList.size() - 1).rooms != null) {
                                result.info.floorDetailsList.get(result.info.floorDetailsList.size() - 1).rooms.add(roomUnassigned);
                            }

                            if (result.info.commonlyUsedGatewayList != null) {
                                home.setcommonlyUsedGatewayList(result.info.commonlyUsedGatewayList);
                            }
                            // Users and floors are replaced on the shared Home object, which
                            // initRoomUi reads through HomeManager.
                            home.setHomeUserList(result.info.userDetailsList);
                            home.setFloorList(result.info.floorDetailsList);
                        } else {
                            // With no floors, a single synthetic floor with id -1 is built,
                            // holding just the common room followed by the default room.
                            Floor floorCommon = new Floor();
                            Floor.FloorDetail floorDetail = new Floor.FloorDetail();
                            floorDetail.id = -1l;
                            floorCommon.floor = floorDetail;

                            List<Floor> floors = new ArrayList<>();
                            floors.add(floorCommon);
                            result.info.floorDetailsList = floors;

                            result.info.floorDetailsList.get(0).rooms = rooms;

                            //增加一个未挪用;
                            Room roomUnassigned = new Room();
                            roomUnassigned.room = new Room.RoomDetail();
                            roomUnassigned.room.name = "默认房间";
                            roomUnassigned.room.id = -2;
                            if (result.info.unassignedGatewayInfoList != null) {
                                roomUnassigned.roomGatewayDetailsVOList = result.info.unassignedGatewayInfoList;
                            }
                            if (result.info.floorDetailsList.get(result.info.floorDetailsList.size() - 1).rooms != null) {
                                result.info.floorDetailsList.get(result.info.floorDetailsList.size() - 1).rooms.add(roomUnassigned);
                            }

                            if (result.info.commonlyUsedGatewayList != null) {
                                home.setcommonlyUsedGatewayList(result.info.commonlyUsedGatewayList);
                            }
                            home.setHomeUserList(result.info.userDetailsList);
                            home.setFloorList(result.info.floorDetailsList);
                        }
                    }
                } else if (result.code == 1010) {
                    String token = SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN");
                    if (TextUtils.isEmpty(token)) {
                        return;
                    }
                    showToast("登录失效或账号已在其他地方登录");
                    LinkKit.getInstance().deinit();
                    DevicesManager.getInstance().deleteDevice();
                    SharedPreferencesUtil.deleteValue("PREF_KEY_TOKEN");
                    SharedPreferencesUtil.deleteValue("PREF_KEY_PWD");
                    Intent intent = new Intent(getContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        isRetry = true;
        // Homes and profile are reloaded on every resume, so changes made on other screens show on
        // return.
        getHomeList();
        getUserInfo();
    }

    private boolean isRetry = false;

    public static DeviceListFragment newInstance() {
        return new DeviceListFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceStatusUpdate(DeviceStatusUpdate event) {
        // The status change is already in the shared managers, so redrawing is enough.
        deviceListAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceListUpdate(DeviceListUpdate event) {
        // A changed device list triggers a full reload through getHomeList.
        getHomeList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeListUpdate(HomeListUpdateEvent event) {
        //homeTitle名称更新
        setHomeTitleUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeRoomUpdate(HomeRoomUpdateEvent event) {
        // Room tabs are rebuilt only for the current home, but the new-home flag is checked for
        // any home's event.
        if (event.homeID.equals(HomeManager.getInstance().getCurHome().id)) {
            initRoomUi();
        }
        if (isAddNewHome) {
            isAddNewHome = false;
            startActivity(new Intent(getContext(), HomeManagerActivity.class));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeHome(ChangeHomeUpdateEvent event) {
        // Clearing curRoom makes initRoomUi start from the new home's commonly used room.
        curRoom = null;
        initRoomUi();
        setHomeTitleUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserinfoUpdate(UserinfoUpdateEvent event) {
        getUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogoutEvent(UserLogoutEvent event) {
        // Same session clear as the 1010 replies; the empty-token check skips it when a logout has
        // already run.
        String token = SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        showToast("登录失效或账号已在其他地方登录");
        LinkKit.getInstance().deinit();
        DevicesManager.getInstance().deleteDevice();
        SharedPreferencesUtil.deleteValue("PREF_KEY_TOKEN");
        SharedPreferencesUtil.deleteValue("PREF_KEY_PWD");
        Intent intent = new Intent(getContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGlobalGroupListUpdateEvent(GlobalGroupListUpdateEvent event) {
        //主页面的分组列表也需要刷新
        deviceListAdapter.notifyDataSetChanged();
    }

    /**
     * Handles gateway reports. The sender's MAC is read from gateway.deviceName; opcode 0x52
     * refreshes the scene cache and 0x75 updates group states. Other opcodes are ignored, and a
     * parse error aborts the rest of the report.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(ReceiveDataEvent event) {
        String data = event.data;
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(data);
            // Stays null when the report has no gateway block; getDeviceForMac then decides
            // whether any cache is written.
            String mac = null;
            if (jsonObject.has("gateway")) {
                org.json.JSONObject jObj = jsonObject.getJSONObject("gateway");
                if (jObj.has("deviceName")) {
                    mac = jObj.getString("deviceName");
                }
            }
            if (jsonObject.has("opt_code")) {
                int opcode = jsonObject.getInt("opt_code");
                if (opcode == 0x52) {
                    //场景状态上报，property "2" 中每个字节对应一个场景是否启用
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        // An entry without property throws, which skips the remaining entries of
                        // the report.
                        org.json.JSONObject item = (org.json.JSONObject) dataArray.get(i);
                        org.json.JSONObject property = item.getJSONObject("property");
                        if (property.has("2")) {
                            org.json.JSONObject sEnable = property.getJSONObject("2");
                            // Byte j stands for scene j + 1. For example, if the value decodes to
                            // bytes 0, 1, 0, 1, the active list is "2" and "4".
                            byte[] bytes = CommonUtil.HexStringToByteArray(sEnable.getString("value"));
                            List<String> list = new ArrayList<>();
                            for (int j = 0; j < bytes.length; j++) {
                                if (bytes[j] == 1) {
                                    list.add("" + (j + 1));
                                }
                            }
                            FentevelDevice gateway = DevicesManager.getInstance().getDeviceForMac(mac);
                            if (gateway != null) {
                                // Replaces the gateway's whole list, so scenes marked active by
                                // controlScene but not reported here are dropped.
                                GlobalSceneStatusManager.getInstance().getSceneStatusList().put("" + gateway.gatewayDeviceId, list);
                            }
                            // The redraw and the event are sent even when the gateway is not
                            // found.
                            deviceListAdapter.notifyDataSetChanged();
                            EventBus.getDefault().post(new GlobalSceneListUpdateEvent());
                        }
                    }
                } else if (opcode == 0x75) {
                    //分组状态上报，property 中 "1" 为开关，"2" 为亮度，"3" 为色温
                    try {
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            org.json.JSONObject item = dataArray.getJSONObject(i);
                            String group_id = item.getString("group_id");
                            // Holds only the reported fields, which are then copied into the
                            // cached group.
                            Group group = new Group(group_id, "");
                            // An entry without property throws. The inner catch then skips the
                            // rest of the report, including the redraw and the event.
                            org.json.JSONObject property = item.getJSONObject("property");
                            if (property.has("1")) {
                                boolean b = property.getJSONObject("1").getBoolean("value");
                                group.setTurnOn(b);
                            }
                            if (property.has("2")) {
                                int brightness = property.getJSONObject("2").getInt("value");
                                group.setBrightness(brightness);
                            }
                            if (property.has("3")) {
                                int temp = property.getJSONObject("3").getInt("value");
                                group.setTemp(temp);
                            }
                            FentevelDevice gateway = DevicesManager.getInstance().getDeviceForMac(mac);
                            if (gateway != null) {
                                List<Group> list = GlobalGroupStatusManager.getInstance().getGroupStatusByGatewayDeviceId("" + gateway.gatewayDeviceId);
                                // Cached groups take only the properties present in the report,
                                // and a group id missing from the list is not added. Only when no
                                // list exists is a new one made, holding just this group.
                                if (list != null) {
                                    //查询是否保存过
                                    for (int j = 0; j < list.size(); j++) {
                                        if (list.get(j).getId().equals(group_id)) {
                                            if (property.has("1")) {
                                                list.get(j).isTurnOn = group.isTurnOn;
                                            }
                                            if (property.has("2")) {
                                                list.get(j).brightness = group.brightness;
                                            }
                                            if (property.has("3")) {
                                                list.get(j).temp = group.temp;
                                            }
                                            // The cached entry takes the reported properties in
                                            // place and its new state is pushed to the cloud.
                                            list.get(j).syncDataToCloud();
                                            break;
                                        }
                                    }
                                } else {
                                    list = new ArrayList<>();
                                    list.add(group);
                                }
                                // Written back even when only fields of existing entries changed,
                                // so the manager holds the list for this gateway.
                                GlobalGroupStatusManager.getInstance().getGroupStatusList().put("" + gateway.gatewayDeviceId, list);
                            }
                        }
                        deviceListAdapter.notifyDataSetChanged();
                        // Listeners of this event, this fragment included, redraw their group
                        // views.
                        EventBus.getDefault().post(new GlobalGroupListUpdateEvent());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the gateway's groups (query type "2") and replaces its whole group cache with them.
     * Each group's state comes from its param JSON: subs_mac members as strings, then top-level
     * isTurnOn, brightness and temperature, which values under property "1", "2" and "3" override.
     * A parse error stops reading that param, but the group is still cached with whatever was
     * read.
     */
    private void queryGroup(String gatewayDeviceId) {
        HttpManage.getInstance().getGatewayInfo(Long.valueOf(gatewayDeviceId), "2", new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                showToast(getString(R.string.text_network_error));
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                LogUtil.d("获取网关分组数据->" + response);
                Gson gson = new Gson();
                BaseRestfulListResult<List<GatewayInfoEntity>> result = gson.fromJson(response, new TypeToken<BaseRestfulListResult<List<GatewayInfoEntity>>>() {
                }.getType());
                if (result.getCode() == 0) {
                    List<Group> list = new ArrayList<>();
                    for (int j = 0; j < result.getInfo().size(); j++) {
                        Group group = new Group(result.getInfo().get(j).targetId, result.getInfo().get(j).name);
                        group.placeGatewayId = result.getInfo().get(j).placeGatewayId;
                        group.flag = result.getInfo().get(j).flag;
                        group.param = result.getInfo().get(j).param;
                        List<String> macList = new ArrayList<>();
                        org.json.JSONObject jsonObject = null;
                        try {
                            jsonObject = new org.json.JSONObject(result.getInfo().get(j).param);
                            // subs_mac must be present; without it getJSONArray throws and none of
                            // the state fields below are read.
                            JSONArray jsonArray = jsonObject.getJSONArray("subs_mac");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Non-string members, such as numbers, are stored by their string
                                // form.
                                if (jsonArray.get(i) instanceof String) {
                                    macList.add((String) jsonArray.get(i));
                                } else {
                                    macList.add(jsonArray.get(i) + "");
                                }
                            }
                            if (jsonObject.has("isTurnOn")) {
                                group.setTurnOn(jsonObject.getBoolean("isTurnOn"));
                            }
                            if (jsonObject.has("brightness")) {
                                group.setBrightness(jsonObject.getInt("brightness"));
                            }
                            if (jsonObject.has("temperature")) {
                                group.setTemp(jsonObject.getInt("temperature"));
                            }
                            if (jsonObject.has("property")) {
                                org.json.JSONObject propertyObject = jsonObject.getJSONObject("property");
                                if (propertyObject.has("1")) {
                                    org.json.JSONObject switchObject = (org.json.JSONObject) propertyObject.get("1");
                                    boolean switch1 = switchObject.getBoolean("value");
                                    if (switch1) {
                                        group.setTurnOn(true);
                                    } else {
                                        group.setTurnOn(false);
                                    }
                                }
                                if (propertyObject.has("2")) {
                                    org.json.JSONObject brightnessObject = (org.json.JSONObject) propertyObject.get("2");
                                    int brightnessInt = brightnessObject.getInt("value");
                                    group.setBrightness(brightnessInt);
                                }
                                if (propertyObject.has("3")) {
                                    org.json.JSONObject temperatureObject = (org.json.JSONObject) propertyObject.get("3");
                                    int temperatureInt = temperatureObject.getInt("value");
                                    group.setTemp(temperatureInt);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        group.setSubs_mac(macList);
                        list.add(group);
                    }
                    // The caller's gateway id string is the key, the same form used by
                    // controlGroup and onReceive.
                    GlobalGroupStatusManager.getInstance().getGroupStatusList().put("" + gatewayDeviceId, list);
                    deviceListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Reads the gateway's property "2" and stores the scenes whose byte is 1, numbered from 1. A
     * non-zero code or a missing property still stores an empty list, clearing the gateway's
     * active scenes.
     */
    private void querySceneStatus(final String gatewayId) {
        HttpManage.getInstance().queryDevProp(gatewayId, new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                LogUtil.d("querySceneStatus onError");
                showToast(getString(R.string.text_network_error));
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                LogUtil.d("querySceneStatus response=" + response);
                Gson gson = new Gson();
                BaseResult<JSONObject> result = gson.fromJson(response, new TypeToken<BaseResult<JSONObject>>() {
                }.getType());
                List<String> list = new ArrayList<>();
                if (result.code == 0) {
                    if (result.info.containsKey("2")) {
                        // The cast expects property "2" to arrive as a string.
                        String str = (String) result.info.get("2");
                        byte[] bytes = CommonUtil.HexStringToByteArray(str);
                        for (int i = 0; i < bytes.length; i++) {
                            if (bytes[i] == 1) {
                                list.add((i + 1) + "");
                            }
                        }
                    }
                }
                GlobalSceneStatusManager.getInstance().getSceneStatusList().put(gatewayId + "", list);
                deviceListAdapter.notifyDataSetChanged();
            }
        });
    }
}
