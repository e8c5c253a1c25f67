/*
 * Lets the user pick a sub-device kind (light or switch) for one gateway, asks the gateway to
 * scan, and binds the chosen results both on the gateway and in the cloud. Commands go out as JSON
 * strings through DevicesManager.sendCommand, and replies come back as ReceiveDataEvent on the
 * main thread. A tile tap sends opt_code 51, opt_code 52 replies fill the scan grid, and confirm
 * sends 53 (lights send 114 first, and its reply sends 53 and updates the group). An opt_code 54
 * reply triggers the HTTP bind and a reload. The bound list is fetched again on every resume, and
 * scan results are filtered against it.
 */
package com.fentevel.ap.modules.control.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.fentevel.ap.common.entity.BaseResult;
import com.fentevel.ap.common.entity.GatewayInfoEntity;
import com.fentevel.ap.common.entity.FentevelDevice;
import com.fentevel.ap.common.entity.Group;
import com.fentevel.ap.common.entity.ScanSubDev;
import com.fentevel.ap.common.entity.SubDevice;
import com.fentevel.ap.common.event.GetDataFromCloudEvent;
import com.fentevel.ap.common.event.GroupListUpdateEvent;
import com.fentevel.ap.common.event.ReceiveDataEvent;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.GroupsManager;
import com.fentevel.ap.common.manager.SubDeviceManager;
import com.fentevel.ap.common.manager.SwitchManager;
import com.fentevel.ap.common.utils.SharedPreferencesUtil;
import com.fentevel.ap.common.widget.AppDialog;
import com.fentevel.ap.modules.control.adapter.ScanSubDevListAdapter;
import com.fentevel.ap.modules.control.adapter.SubDevListAdapter;
import com.fentevel.ap.modules.user.activity.LoginActivity;
import com.fentevel.apkit.entity.BaseRestfulListResult;
import com.fentevel.apkit.utils.LogUtil;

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
import org.json.JSONObject;

/**
 * 添加子设备页面
 */
public class AddSubDevActivity extends AbsBaseActivity {
    @BindView(R.id.iv_type_light)
    ImageView ivTypeLight;
    @BindView(R.id.iv_type_switch)
    ImageView ivTypeSwitch;
    @BindView(R.id.tv_type_light)
    TextView tvTypeLight;
    @BindView(R.id.tv_type_switch)
    TextView tvTypeSwitch;
    @BindView(R.id.ly_type_light)
    View typeLightView;
    @BindView(R.id.ly_type_switch)
    View typeSwitchView;
    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView tvTitle;
    @BindView(R.id.rv_search_dev)
    RecyclerView rvSearchDev;
    @BindView(R.id.rv_sub_dev)
    RecyclerView rvSubDev;

    /**
     * 选择了哪种子设备类型
     */
    int type = -1;

    /**
     * 扫描到的子设备列表
     */
    List<ScanSubDev> scanSubDevList = new ArrayList<>();
    /**
     * 网关已绑定的子设备列表
     */
    List<SubDevice> subDevList = new ArrayList<>();
    /**
     * scanSubDevListAdapter also holds the user's selection (getSelectIDs), which the confirm,
     * group and sync paths all read.
     */
    ScanSubDevListAdapter scanSubDevListAdapter;
    SubDevListAdapter subDevListAdapter;

    /**
     * Product key from the latest opt_code 52 report; the opt_code 54 reply binds with it, and it
     * stays empty if no 52 report came first.
     */
    String subPid = "";

    @BindView(R.id.ly_search_dev)
    View searchDevView;

    /**
     * Gateway mac from the launching Intent; sent to bindMultipleSubDevice and passed to the
     * settings screen.
     */
    private String mac;

    /**
     * Its gatewayDeviceId keys the HTTP lookup, and its gatewayDeviceMac filters incoming gateway
     * messages.
     */
    private FentevelDevice gwDevice;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_sub_dev;
    }

    /**
     * Wires the 3-column scan grid and the bound list to the current list instances, and opens
     * settings for a bound sub-device.
     */
    private void initView() {
        setSupportActionBar(topToolbar);
        tvTitle.setText("子设备");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        scanSubDevListAdapter = new ScanSubDevListAdapter(scanSubDevList);
        rvSearchDev.setLayoutManager(new GridLayoutManager(this, 3));
        rvSearchDev.setAdapter(scanSubDevListAdapter);

        subDevListAdapter = new SubDevListAdapter(subDevList);
        rvSubDev.setLayoutManager(new LinearLayoutManager(this));
        rvSubDev.setAdapter(subDevListAdapter);
        // The settings screen gets the gateway mac, plus the sub-device's product key, mac and
        // name under sub_pid, sub_mac and sub_name.
        subDevListAdapter.setOnItemClickListener(new SubDevListAdapter.OnItemClickListener() {
            @Override
            public void onSettingClick(SubDevice subDevice) {
                Intent intent = new Intent(AddSubDevActivity.this, SubDevSettingActivity.class);
                intent.putExtra("mac", mac);
                intent.putExtra("sub_pid", subDevice.getProductKey());
                intent.putExtra("sub_mac", subDevice.getMac());
                intent.putExtra("sub_name", subDevice.getName());
                startActivity(intent);
            }
        });

    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected BaseActivityPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, including the return from SubDevSettingActivity, keeps the
        // list that scan reports are checked against current.
        getSubDevFromGateway();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the gwDevice check; onDestroy unregisters, and it also runs after the
        // early finish.
        EventBus.getDefault().register(this);
        // gwDevice is looked up from this mac and later dereferenced without a null check, so with
        // no device for the mac in DevicesManager the screen closes.
        mac = getIntent().getStringExtra("mac");
        gwDevice = DevicesManager.getInstance().getDeviceForMac(mac);
        if (gwDevice == null) {
            finish();
            return;
        }
        initView();
        // With type still -1, initTypeUi hides the scan panel and leaves both tiles unselected.
        initTypeUi();


    }

    /**
     * 获取子设备
     */
    private void getSubDevFromGateway() {
        // Until a code-0 reply replaces it, subDevList is this empty list, so opt_code 52 reports
        // arriving meanwhile match no bound device.
        subDevList = new ArrayList<>();

        // Both callbacks call dismissLoading, so any indicator still shown from a confirm path
        // closes when this request ends.
        HttpManage.getInstance().getGatewayInfo(gwDevice.gatewayDeviceId, "4", new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                dismissLoading();
            }

            @Override
            public void onSuccess(int code, String result) {
                dismissLoading();
                LogUtil.d("获取子设备绑定数据->" + result);
                BaseRestfulListResult<List<GatewayInfoEntity>> gatewayInfoEntityList = new Gson().fromJson(result, new TypeToken<BaseRestfulListResult<List<GatewayInfoEntity>>>() {
                }.getType());

                // The code picks the branch: 0 rebuilds the bound list, 1010 forces a logout, and
                // any other code leaves the adapter and managers untouched.
                if(gatewayInfoEntityList.getCode()==0) {

                    // The entity's targetId becomes the sub-device mac and its own mac becomes
                    // rMac. This same list instance goes to the adapter, SwitchManager and
                    // SubDeviceManager, and is the bound list the scan report is checked against.
                    subDevList = new ArrayList<>();
                    // Each GatewayInfoEntity maps field by field to one SubDevice, in the order of
                    // the info list.
                    for (int i = 0; i < gatewayInfoEntityList.getInfo().size(); i++) {
                        SubDevice subDevice = new SubDevice();
                        subDevice.setFlag(gatewayInfoEntityList.getInfo().get(i).flag);
                        subDevice.setPlaceGatewayId(gatewayInfoEntityList.getInfo().get(i).placeGatewayId);
                        subDevice.setMac(gatewayInfoEntityList.getInfo().get(i).targetId);
                        subDevice.setrMac(gatewayInfoEntityList.getInfo().get(i).mac);
                        subDevice.setId(gatewayInfoEntityList.getInfo().get(i).id);
                        subDevice.setImgSmall(gatewayInfoEntityList.getInfo().get(i).iconUrl);
                        subDevice.setName(gatewayInfoEntityList.getInfo().get(i).name);
                        subDevice.setExtendsParams(gatewayInfoEntityList.getInfo().get(i).param);
                        subDevice.setSubType(gatewayInfoEntityList.getInfo().get(i).subType);
                        subDevice.setProductKey(gatewayInfoEntityList.getInfo().get(i).productKey);
                        subDevList.add(subDevice);
                    }
                    subDevListAdapter.setData(subDevList);
                    SwitchManager.getInstance().setDeviceList(subDevList);
                    SubDeviceManager.getInstance().setDeviceList(subDevList);


                }else if(gatewayInfoEntityList.getCode()==1010){
                    //登录失效，触发退出登录
                    if(TextUtils.isEmpty(SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"))){
                        // With no stored token, the toast and logout steps below are skipped
                        // entirely.
                        return;
                    }
                    showToast("登录失效或账号已在其他地方登录");
                    // Logout order: stop LinkKit, drop cached devices, remove the stored token and
                    // password, then open LoginActivity.
                    LinkKit.getInstance().deinit();
                    DevicesManager.getInstance().deleteDevice();
                    SharedPreferencesUtil.deleteValue("PREF_KEY_TOKEN");
                    SharedPreferencesUtil.deleteValue("PREF_KEY_PWD");
                    // NEW_TASK with CLEAR_TASK removes every activity in the task, this one
                    // included, so back cannot return here.
                    Intent intent=new Intent(AddSubDevActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 同步已绑定完成的子设备到云端
     *
     * @param subDevIDs
     */
    private void syncSubDevToCloud(List<String> subDevIDs, String subPid) {
        // Joins the ids with commas, e.g. [A, B, C] gives "A,B,C" and [A] gives "A"; the only
        // caller passes a non-empty list.
        String subDevs = "";
        for (int i = 0; i < subDevIDs.size(); i++) {
            subDevs += subDevIDs.get(i);
            if (i != subDevIDs.size() - 1) {
                subDevs += ",";
            }
        }
        LogUtil.d("subDevs=" + subDevs);
        // The gateway mac, the joined ids and the product key go in one request; loading is
        // dismissed on both outcomes.
        HttpManage.getInstance().bindMultipleSubDevice(mac, subDevs, subPid, new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                dismissLoading();
                showToast("同步子设备接口异常");
            }

            @Override
            public void onSuccess(int code, String result) {
                BaseResult baseResult = new Gson().fromJson(result, new TypeToken<BaseResult>() {
                }.getType());
                dismissLoading();
                // On code 0, GetDataFromCloudEvent is posted and the bound list reloads, so the
                // new devices drop out of later scan results. initTypeUi then empties the grid and
                // selection but keeps the current type.
                if (baseResult.code == 0) {
                    EventBus.getDefault().post(new GetDataFromCloudEvent());
                    getSubDevFromGateway();
                    initTypeUi();
                } else {
                    // Any other code shows the server's tip text and leaves the scan grid and
                    // selection as they were.
                    showToast(baseResult.tip);
                }
            }
        });
    }

    private void showSelectGroupDialog() {
        // Only the light path comes here; nothing is sent until a group is chosen.
        AppDialog.selectGroupDialog(this, new AppDialog.DialogGroupSelectListener() {
            @Override
            public void onSelect(String groupID) {
                showLoading("");

                // The selection is copied element by element into a new list before it goes into
                // the command.
                List<String> subIds = new ArrayList<>();
                for (int i = 0; i < scanSubDevListAdapter.getSelectIDs().size(); i++) {
                    subIds.add(scanSubDevListAdapter.getSelectIDs().get(i));
                }

                Map<String, Object> cmd = new HashMap<>();
                cmd.put("opt_code", 114);
                Map<String, Object> map = new HashMap<>();
                // selectGroupID must be set before sending, because syncDataToCloud reads it when
                // onReceive handles the opt_code 114 reply.
                selectGroupID = groupID;
                map.put("group_id", groupID);
                map.put("subs_id", subIds);
                cmd.put("data", map);
                // The loading shown above is dismissed only later, by syncSubDevToCloud's
                // callbacks after the gateway's opt_code 54 reply.
                DevicesManager.getInstance().sendCommand(new Gson().toJson(cmd));

            }
        }).show();
    }

    /**
     * Resets both tiles to the unselected look, then highlights the one that matches type; it runs
     * on every tile tap and after a successful cloud bind.
     */
    private void initTypeUi() {
        ivTypeLight.setImageResource(R.mipmap.light_ic);
        ivTypeSwitch.setImageResource(R.mipmap.switch_ic);
        tvTypeLight.setTextColor(getColor(R.color.color_282A30));
        tvTypeSwitch.setTextColor(getColor(R.color.color_282A30));
        typeLightView.setBackgroundResource(R.drawable.rect_corner_white2);
        typeSwitchView.setBackgroundResource(R.drawable.rect_corner_white2);
        switch (type) {
            case 1://灯
                ivTypeLight.setImageResource(R.mipmap.light_sel_ic);
                tvTypeLight.setTextColor(getColor(R.color.color_ffffff));
                typeLightView.setBackgroundResource(R.drawable.rect_corner_blue2);
                searchDevView.setVisibility(View.VISIBLE);
                break;
            case 2://开关
                ivTypeSwitch.setImageResource(R.mipmap.switch_sel_ic);
                tvTypeSwitch.setTextColor(getColor(R.color.color_ffffff));
                typeSwitchView.setBackgroundResource(R.drawable.rect_corner_blue2);
                searchDevView.setVisibility(View.VISIBLE);
                break;
            // Any other type, including the initial -1, hides the scan panel.
            default:
                typeLightView.setBackgroundResource(R.drawable.rect_corner_white2);
                typeSwitchView.setBackgroundResource(R.drawable.rect_corner_white2);
                searchDevView.setVisibility(View.GONE);
                break;
        }
        // A fresh list and an empty selection go to the adapter, so results from an earlier type
        // or scan do not carry over; onReceive appends to this new list.
        scanSubDevList = new ArrayList<>();
        scanSubDevListAdapter.setSubType(type);
        scanSubDevListAdapter.setSelectIDs(new ArrayList<>());
        scanSubDevListAdapter.setData(scanSubDevList);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The opt_code 50 stop command goes out on every destroy, whether or not a scan was
        // started.
        stopScanSubDev();
        EventBus.getDefault().unregister(this);
    }

    private void startScanSubDev() {
        // Sends opt_code 51 with the current type as sub_type and add_mode 1; results arrive later
        // as opt_code 52 messages.
        Map<String, Object> cmd = new HashMap<>();
        cmd.put("opt_code", 51);
        Map<String, Object> map = new HashMap<>();
        map.put("sub_type", type);
        map.put("add_mode", 1);
        cmd.put("data", map);
        DevicesManager.getInstance().sendCommand(new Gson().toJson(cmd));
    }

    private void stopScanSubDev() {
        Map<String, Object> cmd = new HashMap<>();
        cmd.put("opt_code", 50);
        Map<String, Object> map = new HashMap<>();
        map.put("add_sub", false);
        cmd.put("data", map);
        DevicesManager.getInstance().sendCommand(new Gson().toJson(cmd));
    }

    private void ensureAddSub() {


        // Sends the selected ids under subs with opt_code 53; onReceive binds the subs list of the
        // opt_code 54 reply in the cloud.
        List<String> subIds = new ArrayList<>();
        for (int i = 0; i < scanSubDevListAdapter.getSelectIDs().size(); i++) {
            subIds.add(scanSubDevListAdapter.getSelectIDs().get(i));
        }

        Map<String, Object> cmd = new HashMap<>();
        cmd.put("opt_code", 53);
        Map<String, Object> map = new HashMap<>();
        map.put("subs", subIds);
        cmd.put("data", map);
        DevicesManager.getInstance().sendCommand(new Gson().toJson(cmd));

    }

    @OnClick({R.id.ly_type_light, R.id.ly_type_switch, R.id.btn_ensure_add})
    public void onClick(View view) {
        // A tile tap sets the type, clears the previous scan and starts a new one; tapping the
        // same tile again restarts the scan.
        switch (view.getId()) {
            case R.id.ly_type_light://灯
                type = 1;
                initTypeUi();
                startScanSubDev();
                break;
            case R.id.ly_type_switch://开关
                type = 2;
                initTypeUi();
                startScanSubDev();
                break;
            case R.id.btn_ensure_add://确认添加
                // Confirm needs at least one selected scan result; otherwise a toast asks for a
                // selection.
                if (scanSubDevListAdapter.getSelectIDs().size() > 0) {
                    // Lights go through group selection first (opt_code 114); switches skip it and
                    // send opt_code 53 directly.
                    if (type == 1) {
                        showSelectGroupDialog();
                    } else {
                        showLoading("");
                        ensureAddSub();
                    }

                } else {
                    showToast(getString(R.string.text_select_sub_dev));
                }
                break;
        }
    }


    /**
     * Gateway messages arrive here on the main thread. A malformed or incomplete message throws
     * JSONException, which is only printed, so that message is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(ReceiveDataEvent event) {
        String json = event.data;
        try {
            JSONObject jsonObject = new JSONObject(json);

            // A message naming another gateway in gateway.deviceName is ignored; one without a
            // gateway object or a deviceName passes through.
            if (jsonObject.has("gateway")) {
                JSONObject gateway = jsonObject.getJSONObject("gateway");
                if (gateway.has("deviceName")) {
                    String deviceName = gateway.getString("deviceName");
                    if (!gwDevice.gatewayDeviceMac.equals(deviceName)) {
                        LogUtil.d("不符合该设备deviceName");
                        return;
                    }

                }
            }

            if (jsonObject.has("opt_code")) {
                int optCode = jsonObject.getInt("opt_code");
                // Scan report: sub_pid is kept for the later bind, and each reported mac is
                // checked against the bound list.
                if (optCode == 52) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    subPid = data.getString("sub_pid");

                    JSONArray subs = data.getJSONArray("subs");

                    // Example: for subs [m1, m2] with m1 already in subDevList, only m2 is
                    // appended. The scan list is not cleared here, so reports accumulate until
                    // initTypeUi runs.
                    for (int i = 0; i < subs.length(); i++) {
                        boolean hasBind = false;
                        for (int j = 0; j < subDevList.size(); j++) {
                            if (subDevList.get(j).getMac().equals(subs.get(i))) {
                                hasBind = true;
                            }
                        }
                        if (!hasBind) {
                            scanSubDevList.add(new ScanSubDev(subPid, (String) subs.get(i)));
                        }
                    }
                    scanSubDevListAdapter.setData(scanSubDevList);
                } else if (optCode == 54) {
                    // Binds the listed subs in the cloud with the saved subPid; an empty subs
                    // array does nothing.
                    List<String> subDevIDs = new ArrayList<>();
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray subs = data.getJSONArray("subs");
                    for (int i = 0; i < subs.length(); i++) {
                        subDevIDs.add((String) subs.get(i));
                    }
                    if (subDevIDs.size() > 0) {
                        syncSubDevToCloud(subDevIDs, subPid);
                    }
                } else if (optCode == 114) {
                    // Group reply on the light path: it sends the opt_code 53 add, then adds the
                    // selected ids to the group in selectGroupID.
                    ensureAddSub();
                    syncDataToCloud();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Group chosen in the dialog; syncDataToCloud reads it when the opt_code 114 reply arrives.
     */
    private String selectGroupID;


    /**
     * Merges the group's existing sub ids with the current selection, adds each one to the group,
     * and calls the group's own syncDataToCloud.
     */
    private void syncDataToCloud() {
        List<String> subs = new ArrayList<>();

        Group group = GroupsManager.getInstance().getGroupForId(selectGroupID);
        // An unknown id gets a new Group named "组" plus the id, e.g. id 3 gives "组3", turned on
        // with temp and brightness 100.
        if (group == null) {
            group = new Group(selectGroupID, "组" + selectGroupID);
            group.setTemp(100);
            group.setBrightness(100);
            group.setTurnOn(true);
        }

        // Existing members come first, then the selected ids, e.g. members [a] and selection [b,
        // c] give [a, b, c].
        for (int i = 0; i < group.getSub_ids().size(); i++) {
            subs.add(group.getSub_ids().get(i));
        }

        for (int i = 0; i < scanSubDevListAdapter.getSelectIDs().size(); i++) {
            subs.add(scanSubDevListAdapter.getSelectIDs().get(i));
        }

        Map<String, Object> map = new HashMap<>();
        map.put("subs_id", subs);
        map.put("isTurnOn", group.isTurnOn);
        map.put("brightness", group.getBrightness());
        map.put("temperature", group.getTemp());
        for (String mac : subs) {
            group.addSubdev(mac);
        }
        group.syncDataToCloud();
    }

    /**
     * Redraws the scan grid when the group list changes, without touching its data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupListUpdate(GroupListUpdateEvent event) {
        scanSubDevListAdapter.notifyDataSetChanged();
    }
}
