/*
 * Shows one gateway, chosen by the "mac" intent extra, as a three-tab pager of control, scene and
 * group fragments, and fills the shared managers with that gateway's cloud data. onCreate looks
 * the device up in DevicesManager and makes it the current device. When the gateway is online it
 * also asks the server for control, and it then builds the toolbar and pager. onResume, and any
 * GetDataFromCloudEvent, call getDataFromCloud, which sends four requests whose callbacks parse
 * groups, scenes, key bindings and sub-devices into GroupsManager, ScenesManager,
 * SwitchBindManager, SubDeviceManager and SwitchManager. EventBus subscribers, registered in
 * onCreate and removed in onDestroy, apply pushed group status, close the screen when the gateway
 * is deleted and show a loading dialog while reconnecting.
 */
package com.fentevel.ap.modules.control.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.aliyun.alink.linkkit.api.LinkKit;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentevel.ap.R;
import com.fentevel.ap.base.activity.AbsBaseActivity;
import com.fentevel.ap.base.adapter.BaseFragmentAdapter;
import com.fentevel.ap.common.entity.BaseResult;
import com.fentevel.ap.common.entity.DeviceStatusUpdate;
import com.fentevel.ap.common.entity.GatewayInfoEntity;
import com.fentevel.ap.common.entity.FentevelDevice;
import com.fentevel.ap.common.entity.Group;
import com.fentevel.ap.common.entity.Scene;
import com.fentevel.ap.common.entity.SceneGroupData;
import com.fentevel.ap.common.entity.SubDevice;
import com.fentevel.ap.common.event.DelDeviceSuccess;
import com.fentevel.ap.common.event.GetDataFromCloudEvent;
import com.fentevel.ap.common.event.GroupListUpdateEvent;
import com.fentevel.ap.common.event.ReceiveDataEvent;
import com.fentevel.ap.common.event.ReconnectEvent;
import com.fentevel.ap.common.event.UserLogoutEvent;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.GlobalGroupStatusManager;
import com.fentevel.ap.common.manager.GroupsManager;
import com.fentevel.ap.common.manager.ScenesManager;
import com.fentevel.ap.common.manager.SubDeviceManager;
import com.fentevel.ap.common.manager.SwitchBindManager;
import com.fentevel.ap.common.manager.SwitchManager;
import com.fentevel.ap.common.utils.SharedPreferencesUtil;
import com.fentevel.ap.common.widget.NoScrollViewPager;
import com.fentevel.ap.modules.control.contract.GatewayActivityContract;
import com.fentevel.ap.modules.control.fragment.ControlFragment;
import com.fentevel.ap.modules.control.fragment.GroupFragment;
import com.fentevel.ap.modules.control.fragment.SceneFragment;
import com.fentevel.ap.modules.control.presenter.GatewayActivityPresenter;
import com.fentevel.ap.modules.user.activity.LoginActivity;
import com.fentevel.apkit.entity.BaseRestfulListResult;
import com.fentevel.apkit.utils.LogUtil;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GatewayActivity extends AbsBaseActivity<GatewayActivityPresenter> implements GatewayActivityContract.View {

    /**
     * ButterKnife injects the views below from the activity_gateway layout, and initView, clickTab
     * and resetToDefaultIcon use them, so they must be bound before any of those run.
     */
    @BindView(R.id.top_right_iv)
    ImageView ivTopRight;
    @BindView(R.id.iv_control)
    ImageView ivControl;
    @BindView(R.id.tv_control)
    TextView tvControl;
    @BindView(R.id.iv_scene)
    ImageView ivScene;
    @BindView(R.id.tv_scene)
    TextView tvScene;
    @BindView(R.id.iv_group)
    ImageView ivGroup;
    @BindView(R.id.tv_group)
    TextView tvGroup;
    /**
     * Holds the three fragments; pages change through clickTab, which calls setCurrentItem with
     * index 0, 1 or 2.
     */
    @BindView(R.id.view_pager)
    NoScrollViewPager viewPager;
    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView tvTitle;
    /**
     * onCreate makes this banner visible when gwDevice.onlineStatus is false and hides it
     * otherwise.
     */
    @BindView(R.id.rl_offline)
    View offlineView;
    /**
     * The gateway found in DevicesManager by mac. It is re-read in onResume, in the delayed retry
     * and on every DeviceStatusUpdate, and is null whenever that lookup finds nothing.
     */
    private FentevelDevice gwDevice;
    /**
     * Set once from the intent extra in onCreate. It is the key for every DevicesManager lookup
     * and for the sub-device request, and it is passed to the settings and add screens.
     */
    private String mac;
    /**
     * Created during field initialisation with the no-argument constructor, so it runs on the
     * activity's main looper. Any message it receives, such as what 100 sent by onReconnect,
     * closes the loading dialog. onResume also posts its retry Runnable here, and onDestroy clears
     * both.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissLoading();
        }
    };

    /**
     * Makes the layout's toolbar the action bar so the home-as-up arrow appears, shows the gateway
     * name as the title and turns the right icon into the settings button that clickTab handles.
     * gwDevice must be non-null when this runs.
     */
    private void initView() {
        setSupportActionBar(topToolbar);
        tvTitle.setText(gwDevice.name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ivTopRight.setVisibility(View.VISIBLE);
        ivTopRight.setImageResource(R.mipmap.setting_ic);
    }


    /**
     * Re-reads the gateway on every resume, so a renamed device shows its new name, then refreshes
     * all cloud data. If DevicesManager does not have the device yet, one retry runs after 500 ms.
     * If the device is still missing then, nothing is fetched and the title keeps its old text.
     */
    @Override
    protected void onResume() {
        super.onResume();

        gwDevice = DevicesManager.getInstance().getDeviceForMac(mac);
        if (gwDevice == null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gwDevice = DevicesManager.getInstance().getDeviceForMac(mac);
                    if (gwDevice == null) {
                        return;
                    }
                    tvTitle.setText(gwDevice.name);
                    getDataFromCloud();
                }
            }, 500);
        } else {
            tvTitle.setText(gwDevice.name);
            getDataFromCloud();
        }
    }

    /**
     * 获取分组信息
     */
    private void getGroup() {
        // This request uses type "2", and its response is parsed into Group objects. The gateway
        // id is read from the current device, so setCurFentevelDevice must run before this.
        HttpManage.getInstance().getGatewayInfo(DevicesManager.getInstance().getCurFentevelDevice().gatewayDeviceId,
                "2", new HttpManage.ResultCallback<String>() {
                    // A network failure only shows a toast, and GroupsManager keeps whatever list
                    // it held before.
                    @Override
                    public void onError(Header[] headers, HttpManage.Error error) {
                        GatewayActivity.this.showToast(getString(R.string.text_network_error));
                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        LogUtil.d("获取网关分组数据->" + response);
                        // The anonymous TypeToken subclass keeps the full generic type, so Gson
                        // builds a list of GatewayInfoEntity instead of raw maps.
                        TypeToken<BaseRestfulListResult<List<GatewayInfoEntity>>> typeToken = new TypeToken<BaseRestfulListResult<List<GatewayInfoEntity>>>() {
                        };

                        Gson gson = new Gson();
                        BaseRestfulListResult<List<GatewayInfoEntity>> entityBaseResult = gson.fromJson(response, typeToken.getType());
                        // Code 0 rebuilds the group list from scratch, with one Group per entry
                        // built from its targetId and name. Codes other than 0 and 1010 are
                        // ignored.
                        if (entityBaseResult.getCode() == 0) {
                            //成功
                            List<Group> list = new ArrayList<>();
                            for (int i = 0; i < entityBaseResult.getInfo().size(); i++) {
                                Group group = new Group(entityBaseResult.getInfo().get(i).targetId,
                                        entityBaseResult.getInfo().get(i).name);
                                group.placeGatewayId = entityBaseResult.getInfo().get(i).placeGatewayId;
                                group.flag = entityBaseResult.getInfo().get(i).flag;
                                group.param = entityBaseResult.getInfo().get(i).param;

                                // subs_mac entries may arrive as strings or as other JSON values.
                                // Non-strings are stored as their text form, so a numeric 12
                                // becomes "12" and the list holds only strings.
                                List<String> subsMacList = new ArrayList<>();
                                JSONObject jsonObject = null;
                                // One try block covers all of param. If param is not valid JSON or
                                // has no subs_mac array, the JSONException skips every later
                                // field, but the group is still added with whatever was set before
                                // the failure.
                                try {
                                    jsonObject = new JSONObject(entityBaseResult.getInfo().get(i).param);
                                    JSONArray array = jsonObject.getJSONArray("subs_mac");
                                    for (int j = 0; j < array.length(); j++) {
                                        if (array.get(j) instanceof String) {
                                            subsMacList.add((String) array.get(j));
                                        } else {
                                            subsMacList.add(array.get(j) + "");
                                        }
                                    }

                                    //解析
                                    if (jsonObject.has("isTurnOn")) {
                                        group.setTurnOn(jsonObject.getBoolean("isTurnOn"));
                                    }
                                    if (jsonObject.has("brightness")) {
                                        group.setBrightness(jsonObject.getInt("brightness"));
                                    }
                                    if (jsonObject.has("temperature")) {
                                        group.setTemp(jsonObject.getInt("temperature"));
                                    }
                                    if (jsonObject.has("curtainProgress")) {
                                        group.setCurtainProgress(jsonObject.getInt("curtainProgress"));
                                    }

                                    // property holds entries keyed "1", "2" and "3", each an
                                    // object with a value. "1" sets on/off, "2" sets both
                                    // brightness and curtain progress from one number, and "3"
                                    // sets temperature. onReceive uses the same mapping for pushed
                                    // updates.
                                    if (jsonObject.has("property")) {
                                        JSONObject property = jsonObject.getJSONObject("property");
                                        if (property.has("1")) {
                                            JSONObject key1 = (JSONObject) property.get("1");
                                            if (key1.getBoolean("value")) {
                                                group.setTurnOn(true);
                                            } else {
                                                group.setTurnOn(false);
                                            }
                                        }

                                        if (property.has("2")) {
                                            JSONObject key2 = (JSONObject) property.get("2");
                                            group.setBrightness(key2.getInt("value"));
                                            group.setCurtainProgress(key2.getInt("value"));
                                        }

                                        if (property.has("3")) {
                                            JSONObject key3 = (JSONObject) property.get("3");
                                            group.setTemp(key3.getInt("value"));
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Set after the try block, so a group whose state failed to parse
                                // still carries the MACs collected before the failure.
                                group.setSubs_mac(subsMacList);

                                list.add(group);
                            }

                            // Replaces GroupsManager's whole group list. onReceive later looks
                            // groups up in it by id.
                            GroupsManager.getInstance().setGroupList(list);

                            // Also stored in the global status map under the gateway id as a
                            // string; for example, id 15 becomes key "15".
                            GlobalGroupStatusManager.getInstance().getGroupStatusList().put("" + (DevicesManager.getInstance().getCurFentevelDevice().gatewayDeviceId), list);
                        } else if (entityBaseResult.getCode() == 1010) {
                            String values = SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN");

                            if (!TextUtils.isEmpty(values)) {
                                showToast("登录失效或账号已在其他地方登录");

                                LinkKit.getInstance().deinit();
                                DevicesManager.getInstance().deleteDevice();
                                SharedPreferencesUtil.deleteValue("PREF_KEY_TOKEN");
                                SharedPreferencesUtil.deleteValue("PREF_KEY_PWD");

                                // NEW_TASK combined with CLEAR_TASK removes this activity and
                                // every screen below it, so Back cannot return to the gateway
                                // view.
                                Intent intent = new Intent(GatewayActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        }

                    }
                });
    }

    /**
     * 获取云端的数据，包含场景，分组，绑定按键和子设备的数据
     */
    private void getDataFromCloud() {
        // Groups are requested first, then scenes (type "1"), key bindings (type "3") and
        // sub-devices. Each callback fills only its own manager, so no result depends on another.
        getGroup();

        // Reads the gateway id from the current device that onCreate set.
        HttpManage.getInstance().getGatewayInfo(DevicesManager.getInstance().getCurFentevelDevice().gatewayDeviceId,
                "1", new HttpManage.ResultCallback<String>() {
                    @Override
                    public void onError(Header[] headers, HttpManage.Error error) {
                        GatewayActivity.this.showToast(getString(R.string.text_network_error));
                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {

                        LogUtil.d("获取网关场景数据->" + response);
                        TypeToken<BaseRestfulListResult<List<GatewayInfoEntity>>> typeToken = new TypeToken<BaseRestfulListResult<List<GatewayInfoEntity>>>() {
                        };

                        Gson gson = new Gson();
                        BaseRestfulListResult<List<GatewayInfoEntity>> entityBaseResult = gson.fromJson(response, typeToken.getType());
                        // On code 0, each entry becomes a Scene. A non-null param holds a groups
                        // array listing the group settings that the scene applies.
                        if (entityBaseResult.getCode() == 0) {
                            //成功
                            List<Scene> list = new ArrayList<>();
                            for (int i = 0; i < entityBaseResult.getInfo().size(); i++) {
                                Scene scene = new Scene(entityBaseResult.getInfo().get(i).targetId,
                                        entityBaseResult.getInfo().get(i).name);
                                scene.placeGatewayId = entityBaseResult.getInfo().get(i).placeGatewayId;
                                scene.flag = entityBaseResult.getInfo().get(i).flag;

                                //如果存在param参数，则解析这些数据
                                if (null != entityBaseResult.getInfo().get(i).param) {
                                    List<SceneGroupData> groupDataList = new ArrayList<>();
                                    //这里解析成GROUP，一个scene属性，包含了GROUP1,GROUP2,GROUP3....
                                    try {
                                        JSONObject jsonObject = new JSONObject(entityBaseResult.getInfo().get(i).param);
                                        JSONArray array = jsonObject.getJSONArray("groups");
                                        for (int j = 0; j < array.length(); j++) {
                                            JSONObject itemObj = (JSONObject) array.get(j);

                                            String id = itemObj.getString("id");
                                            // groupAddress arrives as a decimal string and is
                                            // converted to an int; for example, "49152" becomes
                                            // 0xc000.
                                            int groupAddress = Integer.valueOf(itemObj.getString("groupAddress"));

                                            // Only two address ranges are kept, and addresses
                                            // outside both are skipped. In 0xc000–0xc03f
                                            // (49152–49215), isTurnOn, brightness and temperature
                                            // must all be present, because each get call throws if
                                            // its field is missing, and that ends parsing for the
                                            // scene.
                                            if (groupAddress >= 0xc000 && groupAddress <= 0xc03f) {
                                                boolean isTurnOn = itemObj.getBoolean("isTurnOn");
                                                int brightness = itemObj.getInt("brightness");
                                                int temp = itemObj.getInt("temperature");
                                                SceneGroupData sceneGroupData = new SceneGroupData();
                                                sceneGroupData.id = id;
                                                sceneGroupData.groupAddress = String.valueOf(groupAddress);
                                                sceneGroupData.isTurnOn = isTurnOn;
                                                sceneGroupData.brightness = brightness;
                                                sceneGroupData.temperature = temp;

                                                groupDataList.add(sceneGroupData);
                                            } else if (groupAddress >= 0xc060 && groupAddress <= 0xc07f) {
                                                // Curtain groups keep their stored settings (openness
                                                // in brightness) where present, so a re-sync sends them back.
                                                SceneGroupData sceneGroupData = new SceneGroupData();
                                                sceneGroupData.id = id;
                                                sceneGroupData.groupAddress = String.valueOf(groupAddress);
                                                // For 0xc060–0xc07f (49248–49279), optBoolean and
                                                // optInt return false or 0 for absent fields, so a
                                                // partial entry is still added. For example, an
                                                // entry with only id and groupAddress gets isTurnOn
                                                // false, brightness 0 and temperature 0.
                                                sceneGroupData.isTurnOn = itemObj.optBoolean("isTurnOn");
                                                sceneGroupData.brightness = itemObj.optInt("brightness");
                                                sceneGroupData.temperature = itemObj.optInt("temperature");

                                                groupDataList.add(sceneGroupData);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // Set after the catch, so a scene keeps every group parsed
                                    // before a failure.
                                    scene.setGroups(groupDataList);
                                }
                                list.add(scene);
                            }

                            // Replaces ScenesManager's whole scene list.
                            ScenesManager.getInstance().setSceneList(list);

                        } else if (entityBaseResult.getCode() == 1010) {
                            // Same lost-login handling as the group request.
                            String values = SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN");

                            if (!TextUtils.isEmpty(values)) {
                                showToast("登录失效或账号已在其他地方登录");

                                LinkKit.getInstance().deinit();
                                DevicesManager.getInstance().deleteDevice();
                                SharedPreferencesUtil.deleteValue("PREF_KEY_TOKEN");
                                SharedPreferencesUtil.deleteValue("PREF_KEY_PWD");

                                Intent intent = new Intent(GatewayActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        }
                    }
                });


        //获取按键绑定信息
        HttpManage.getInstance().getGatewayInfo(DevicesManager.getInstance().getCurFentevelDevice().gatewayDeviceId,
                "3", new HttpManage.ResultCallback<String>() {
                    @Override
                    public void onError(Header[] headers, HttpManage.Error error) {
                        GatewayActivity.this.showToast(getString(R.string.text_network_error));
                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        LogUtil.d("获取网关按键绑定数据->" + response);
                        TypeToken<BaseRestfulListResult<List<GatewayInfoEntity>>> typeToken = new TypeToken<BaseRestfulListResult<List<GatewayInfoEntity>>>() {
                        };

                        Gson gson = new Gson();
                        BaseRestfulListResult<List<GatewayInfoEntity>> entityBaseResult = gson.fromJson(response, typeToken.getType());
                        // Each key-binding entry becomes a SubDevice whose mac is the targetId and
                        // whose extendsParams is the raw param string, left unparsed here. The
                        // full list replaces SwitchBindManager's list.
                        if (entityBaseResult.getCode() == 0) {
                            //成功
                            List<SubDevice> list = new ArrayList<>();
                            for (int i = 0; i < entityBaseResult.getInfo().size(); i++) {
                                SubDevice subDevice = new SubDevice();
                                subDevice.setFlag(entityBaseResult.getInfo().get(i).flag);
                                subDevice.setPlaceGatewayId(entityBaseResult.getInfo().get(i).placeGatewayId);
                                subDevice.setMac(entityBaseResult.getInfo().get(i).targetId);
                                subDevice.setName(entityBaseResult.getInfo().get(i).name);
                                subDevice.setExtendsParams(entityBaseResult.getInfo().get(i).param);
                                list.add(subDevice);
                            }

                            SwitchBindManager.getInstance().setDeviceList(list);
                        } else if (entityBaseResult.getCode() == 1010) {
                            // Same lost-login handling as the group request.
                            String values = SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN");

                            if (!TextUtils.isEmpty(values)) {
                                showToast("登录失效或账号已在其他地方登录");

                                LinkKit.getInstance().deinit();
                                DevicesManager.getInstance().deleteDevice();
                                SharedPreferencesUtil.deleteValue("PREF_KEY_TOKEN");
                                SharedPreferencesUtil.deleteValue("PREF_KEY_PWD");

                                Intent intent = new Intent(GatewayActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        }
                    }
                });

        // This request is keyed by the gateway mac rather than gatewayDeviceId, and an error shows
        // a fixed toast.
        HttpManage.getInstance().subDevList(mac, new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                GatewayActivity.this.showToast("获取子设备接口异常");
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                LogUtil.d("subdev=" + response);
                TypeToken<BaseRestfulListResult<List<SubDevice>>> typeToken = new TypeToken<BaseRestfulListResult<List<SubDevice>>>() {
                };

                Gson gson = new Gson();
                BaseRestfulListResult<List<SubDevice>> entityBaseResult = gson.fromJson(response, typeToken.getType());
                // Only code 0 is handled here; 1010 and every other code leave both managers
                // unchanged.
                if (entityBaseResult.getCode() == 0) {
                    //成功
                    List<SubDevice> subDeviceList = new ArrayList<>();
                    // SubDeviceManager receives only entries with a non-null productKey and
                    // subType 1, while SwitchManager receives the full list. For example, entries
                    // with subTypes 1, 2 and 1, all with product keys, put two in SubDeviceManager
                    // and three in SwitchManager.
                    if (entityBaseResult.getInfo().size() > 0) {
                        for (int i = 0; i < entityBaseResult.getInfo().size(); i++) {
                            if (entityBaseResult.getInfo().get(i).getProductKey() != null) {
                                if (entityBaseResult.getInfo().get(i).getSubType() == 1) {
                                    subDeviceList.add(entityBaseResult.getInfo().get(i));
                                }
                            }
                        }
                    }

                    SubDeviceManager.getInstance().setDeviceList(subDeviceList);
                    SwitchManager.getInstance().setDeviceList(entityBaseResult.getInfo());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the subscriber lifetime matches this
        // activity's.
        EventBus.getDefault().register(this);

        StyledDialog.init(this);

        // mac is the only input. A mac that DevicesManager does not know leaves gwDevice null.
        mac = getIntent().getStringExtra("mac");
        gwDevice = DevicesManager.getInstance().getDeviceForMac(mac);
        if (gwDevice == null) {
            finish();
        }

        // Other code reads the current device through getCurFentevelDevice, including
        // getDataFromCloud and onReceive, so it is set here before any of them can run.
        DevicesManager.getInstance().setCurFentevelDevice(gwDevice);

        initData();

        // finish only schedules closing and does not end this method, so this return is what stops
        // the rest of onCreate from using a null gwDevice.
        if (gwDevice == null) {
            this.finish();
            return;
        }

        // An offline gateway gets the offline banner and a one-button alert, and no control
        // request is sent. An online gateway first requests control from the server and then hides
        // the banner.
        if (!gwDevice.onlineStatus) {
            offlineView.setVisibility(View.VISIBLE);

            StyledDialog.buildIosAlert("提示", "设备已离线", new MyDialogListener() {
                @Override
                public void onFirst() {

                }

                @Override
                public void onSecond() {

                }
            }).setBtnText(getString(R.string.ensure), null, null).show();
        } else {
            // The response only matters when it carries code 1010, which posts UserLogoutEvent.
            // Request errors and other codes are only logged.
            HttpManage.getInstance().requestControlDev(gwDevice.gatewayDeviceId, new HttpManage.ResultCallback<String>() {
                @Override
                public void onError(Header[] headers, HttpManage.Error error) {
                    LogUtil.d("requestControlDev, onError");
                }

                @Override
                public void onSuccess(int statusCode, String response) {

                    // Gson parses the reply into a BaseResult whose data type is a fastjson
                    // JSONObject, and only its code is read.
                    TypeToken<BaseResult<com.alibaba.fastjson.JSONObject>> type = new TypeToken<BaseResult<com.alibaba.fastjson.JSONObject>>() {
                    };

                    Gson gson = new Gson();
                    BaseResult<com.alibaba.fastjson.JSONObject> d = gson.fromJson(response, type.getType());
                    if (d.code != 0) {
                        if (d.code == 1010) {
                            EventBus.getDefault().post(new UserLogoutEvent());
                        }
                    }

                    LogUtil.d("requestControlDev->" + response);
                }
            });

            offlineView.setVisibility(View.GONE);
        }

        // The UI is built after the online check, and initView requires the non-null gwDevice
        // confirmed above.
        initView();
        updateDeviceUi();
        initData();

        // Builds the three tabs. onResume, which runs after onCreate, then starts the cloud fetch.
        setupViewPager(viewPager);

        LogUtil.d(gwDevice.productKey);
    }

    /**
     * tab点击
     */
    @OnClick({R.id.tab_control, R.id.tab_scene, R.id.tab_group, R.id.tab_add, R.id.top_right_iv})
    public void clickTab(View view) {
        // A tab click resets all three tabs to unselected, highlights the pressed one and moves
        // the pager to its index (0 control, 1 scene, 2 group). The settings icon and the add tab
        // instead open other screens and pass them the gateway mac.
        switch (view.getId()) {
            case R.id.tab_control:
                resetToDefaultIcon();
                ivControl.setImageResource(R.mipmap.control_sel_ic);
                tvControl.setTextColor(getResources().getColor(R.color.color_select));

                viewPager.setCurrentItem(0);
                break;
            case R.id.tab_scene:
                resetToDefaultIcon();
                ivScene.setImageResource(R.mipmap.scenes_sel_ic2);
                tvScene.setTextColor(getResources().getColor(R.color.color_select));

                viewPager.setCurrentItem(1);
                break;
            case R.id.tab_group:
                resetToDefaultIcon();
                ivGroup.setImageResource(R.mipmap.group_sel_ic2);
                tvGroup.setTextColor(getResources().getColor(R.color.color_select));

                viewPager.setCurrentItem(2);
                break;
            case R.id.top_right_iv:
                Intent intent = new Intent(this, DevSettingActivity.class);
                intent.putExtra("mac", mac);
                startActivity(intent);
                break;
            case R.id.tab_add:
                Intent intent1 = new Intent(this, AddSubDevActivity.class);
                intent1.putExtra("mac", mac);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Restores the unselected icons and colours on all three tabs, so only the tab that clickTab
     * then marks appears selected.
     */
    private void resetToDefaultIcon() {
        ivControl.setImageResource(R.mipmap.control_ic);
        ivScene.setImageResource(R.mipmap.scenes_ic2);
        ivGroup.setImageResource(R.mipmap.group_ic_2);
        tvControl.setTextColor(getResources().getColor(R.color.color_unselect));
        tvScene.setTextColor(getResources().getColor(R.color.color_unselect));
        tvGroup.setTextColor(getResources().getColor(R.color.color_unselect));
    }

    /**
     * Fragments and titles are added in the same order, so indices 0, 1 and 2 match the indices
     * clickTab uses.
     */
    private void setupViewPager(NoScrollViewPager viewPager) {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(ControlFragment.newInstance());
        fragments.add(SceneFragment.newInstance());
        fragments.add(GroupFragment.newInstance());

        List<String> titles = new ArrayList<>();
        titles.add("control");
        titles.add("scene");
        titles.add("group");

        BaseFragmentAdapter adapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);

        // A limit of 3 with three pages keeps every fragment alive off screen, so switching tabs
        // does not recreate them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int id) {
                // Every page change rebuilds the options menu.
                GatewayActivity.this.invalidateOptionsMenu();
            }

            @Override
            public void onPageScrolled(int id, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });


        // Opens on page 0, the control fragment.
        viewPager.setCurrentItem(0);
    }

    @Override
    protected GatewayActivityPresenter createPresenter() {
        return null;
    }

    /**
     * Supplies the layout whose views are bound above.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_gateway;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    /**
     * Clearing all handler callbacks stops a pending 500 ms retry or 10-second timeout from
     * touching views after destruction. Unregistering ends EventBus delivery.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    private void initData() {

    }

    private void updateDeviceUi() {

    }

    /**
     * Re-reads gwDevice from DevicesManager on every status update, whichever device it concerns,
     * then calls updateDeviceUi.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceStatusUpdate(DeviceStatusUpdate status) {
        gwDevice = DevicesManager.getInstance().getDeviceForMac(mac);
        updateDeviceUi();
    }

    /**
     * Any poster of GetDataFromCloudEvent makes this screen fetch all four data sets again for the
     * current gateway.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetDataFromCloudEvent(GetDataFromCloudEvent event) {
        getDataFromCloud();
    }

    /**
     * Closes this screen when the deleted device's id matches this gateway's id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceStatusUpdate(DelDeviceSuccess status) {
        if (status.deviceId == gwDevice.gatewayDeviceId) {
            finish();
        }
    }

    /**
     * Handles pushed JSON on the main thread. A message whose gateway.deviceName names another
     * gateway is dropped, while a message without that field is processed. For opt_code 117, each
     * data entry updates the matching Group in GroupsManager in place, then one
     * GroupListUpdateEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(ReceiveDataEvent event) {
        String data = event.data;

        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(data);
            if (jsonObject.has("gateway")) {
                //判断deviceMac
                org.json.JSONObject gwJson = jsonObject.getJSONObject("gateway");
                if (gwJson.has("deviceName")) {
                    String deviceMac = gwJson.getString("deviceName");
                    if (!DevicesManager.getInstance().getCurFentevelDevice().gatewayDeviceMac.equals(deviceMac)) {
                        LogUtil.d("不符合该设备deviceName");
                        return;
                    }
                }
            }

            if (jsonObject.has("opt_code")) {
                int op_code = jsonObject.getInt("opt_code");
                //分组状态上报
                if (op_code == 117) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
                        // Unknown group ids are skipped, and the event is still posted after the
                        // loop even if no id matched.
                        String groupId = jsonObjectItem.getString("group_id");

                        Group group = GroupsManager.getInstance().getGroupForId(groupId);
                        if (group != null) {
                            //更新状态
                            JSONObject property = jsonObjectItem.getJSONObject("property");
                            if (property.has("1")) {
                                JSONObject key1 = property.getJSONObject("1");
                                group.setTurnOn(key1.getBoolean("value"));
                            }
                            if (property.has("2")) {
                                JSONObject key2 = property.getJSONObject("2");
                                group.setBrightness(key2.getInt("value"));
                                group.setCurtainProgress(key2.getInt("value"));
                            }
                            if (property.has("3")) {
                                JSONObject key3 = property.getJSONObject("3");
                                group.setTemp(key3.getInt("value"));
                            }
                        }
                    }

                    EventBus.getDefault().post(new GroupListUpdateEvent());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Status 1 shows the loading dialog and arms a 10-second timeout. Clearing earlier messages
     * first restarts the timer on repeated events, so events at 0 s and 4 s close the dialog at 14
     * s unless another status arrives first. The clear also drops any pending onResume retry. Any
     * other status closes the dialog at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReconnect(ReconnectEvent event) {
        // status 1: reconnecting
        if (event.status == 1) {
            showLoading("");
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(100, 10000);
        } else {
            dismissLoading();
        }
    }

}
