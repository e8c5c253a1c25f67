/*
 * Lets the user bind one key of a wall switch to a scene or a group, chosen by the "type" and "id"
 * extras. The list shows SwitchManager's devices. Picking a switch and then a key merges that
 * choice into the switch's saved bindings from SwitchBindManager, saves the whole set to the
 * cloud, and, without waiting, sends a single-key property command to the device. After the cloud
 * save succeeds, getDataFromCloud reloads every switch's bindings into SwitchBindManager and
 * redraws the list.
 */
package com.fentevel.ap.modules.control.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentevel.ap.R;
import com.fentevel.ap.base.activity.AbsBaseActivity;
import com.fentevel.ap.base.presenter.BaseActivityPresenter;
import com.fentevel.ap.common.entity.GatewayInfoEntity;
import com.fentevel.ap.common.entity.Group;
import com.fentevel.ap.common.entity.Scene;
import com.fentevel.ap.common.entity.SubDevice;
import com.fentevel.ap.common.entity.SwitchBindStatus;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.GroupsManager;
import com.fentevel.ap.common.manager.ScenesManager;
import com.fentevel.ap.common.manager.SwitchBindManager;
import com.fentevel.ap.common.manager.SwitchManager;
import com.fentevel.ap.common.utils.parse.SwitchBindUtils;
import com.fentevel.ap.common.widget.AppDialog;
import com.fentevel.ap.modules.control.adapter.BindKeyListAdapter;
import com.fentevel.apkit.entity.BaseRestfulListResult;
import com.fentevel.apkit.utils.LogUtil;
import com.hss01248.dialog.StyledDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class SceneBindKeyActivity extends AbsBaseActivity {


    
    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView tvTitle;
    @BindView(R.id.tv_scene_name)
    TextView tvSceneName;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.tv_tips2)
    TextView tvTips2;
    @BindView(R.id.rv_key)
    RecyclerView rvKey;
    
    BindKeyListAdapter bindKeyListAdapter;
    /**
     * Scene shown when type is 0; showBindTarget builds a placeholder from sceneId if
     * ScenesManager has none.
     */
    Scene scene;
    String sceneId;

    /**
     * Group shown for any non-zero type, filled the same way from GroupsManager.
     */
    Group group;
    String groupId;

    int type = 0;//0场景 1分组


    @Override
    protected int getLayoutId() {
        return R.layout.activity_scene_bind_key;
    }

    @Override
    protected BaseActivityPresenter createPresenter() {
        return null;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than 0 is treated as a group and "id" goes into groupId; sceneId then
        // stays null, and the reverse holds for scenes.
        type = getIntent().getIntExtra("type", 0);
        if(type==0){
            sceneId = getIntent().getStringExtra("id");
        }else {
            groupId = getIntent().getStringExtra("id");
        }

        initView();
        showBindTarget();
    }

    private void initView() {
        setSupportActionBar(topToolbar);
        tvTitle.setText(getString(R.string.text_bind_key));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rvKey.setLayoutManager(new LinearLayoutManager(this));
        // The adapter lists SwitchManager's devices, while saved bindings are read from
        // SwitchBindManager only when a key is chosen.
        bindKeyListAdapter = new BindKeyListAdapter(SwitchManager.getInstance().getDeviceList());
        bindKeyListAdapter.setOnItemClickListener(new BindKeyListAdapter.OnItemClickListener() {
            @Override
            public void onSettingClick(SubDevice subDevice) {
                List<String> keyList = new ArrayList<>();
                // Offers keys "1" to "8" as strings, since i starts at 1 and stops below 9.
                for (int i = 1; i < 9; i++) {
                    keyList.add(i+"");
                }
                AppDialog.keySelectBind(SceneBindKeyActivity.this, subDevice.getMac(), keyList, new AppDialog.DialogGroupSelectListener() {
                    @Override
                    public void onSelect(String keyId) {
                        //状态列表
                        List<SwitchBindStatus> bindStatusList = new ArrayList<>();
                        // Starts from the switch's saved bindings. A switch that SwitchBindManager
                        // doesn't know keeps the empty list, so the new binding becomes its only
                        // entry.
                        SubDevice subDeviceBind = SwitchBindManager.getInstance().getSwitchForMac(subDevice.getMac());
                        if(subDeviceBind!=null){
                            bindStatusList = SwitchBindUtils.parseBindStatus(subDeviceBind.getExtendsParams());
                        }
                        boolean isFind = false;
                        // Overwrites the entry for the same key instead of adding a duplicate. For
                        // example, if key "2" is saved as scene A, choosing key "2" in group mode
                        // with groupId 7 turns it into group/7, while choosing key "3" appends a
                        // new entry.
                        for (int i = 0; i < bindStatusList.size(); i++) {
                            if (bindStatusList.get(i).keyId.equals(keyId)) {
                                bindStatusList.get(i).bindMode = type == 0 ? "scene" : "group";
                                bindStatusList.get(i).bindId = type == 0 ? sceneId : groupId;
                                isFind = true;
                                break;
                            }
                        }
                        if(!isFind){
                            bindStatusList.add(new SwitchBindStatus(keyId,  type == 0 ? "scene" : "group",type == 0 ? sceneId : groupId));
                        }

                        // The full merged list goes to the cloud, but only the chosen key goes to
                        // the device; the two calls run one after the other without waiting for
                        // each other.
                        syncToCloud(subDevice.getMac(),subDevice.getName(),bindStatusList);
                        syncDataToProp(subDevice.getMac(),keyId,(type == 0 ? "scene" : "group")+":"+(type == 0 ? sceneId : groupId));
                    }
                }).show();
            }
        });
        rvKey.setAdapter(bindKeyListAdapter);
    }

    /**
     * Saves the switch's bindings as its type "3" row (targetId = switch mac), then reloads them.
     */
    private void syncToCloud(String mac, String name, List<SwitchBindStatus> bindStatusList) {
        showLoading("");
        // The list is wrapped under "keys" and sent as one JSON string parameter.
        Map<String, Object> param = new HashMap<>();
        param.put("keys", bindStatusList);
        HttpManage.getInstance().addGatewayInfo(DevicesManager.getInstance().getCurFentevelDevice().gatewayDeviceId, "3", name, mac, new Gson().toJson(param), mac, new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                dismissLoading();
                showToast(getString(R.string.text_network_error));
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                // Loading stays shown here; getDataFromCloud dismisses it when its own request
                // ends.
                getDataFromCloud();
            }
        });
    }

    public void getDataFromCloud() {
        //获取网关关联的 type 3 开关按键绑定信息
        HttpManage.getInstance().getGatewayInfo(DevicesManager.getInstance().getCurFentevelDevice().gatewayDeviceId, "3", new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                dismissLoading();
                showToast(getString(R.string.text_network_error));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // Dismissed on any reply. A non-zero code leaves SwitchBindManager unchanged and
                // shows no message.
                dismissLoading();
                LogUtil.d("获取网关按键绑定数据->" + content);
                BaseRestfulListResult<List<GatewayInfoEntity>> baseResult = new Gson().fromJson(content, new TypeToken<BaseRestfulListResult<List<GatewayInfoEntity>>>() {
                }.getType());
                if (baseResult.getCode() == 0) {
                    List<SubDevice> deviceList = new ArrayList<>();
                    // Each returned row becomes a SubDevice, with targetId as the mac, the row's
                    // name, and the stored param JSON as extendsParams, which is the form
                    // parseBindStatus reads when a key is chosen.
                    for (int i = 0; i < baseResult.getInfo().size(); i++) {
                        SubDevice subDevice = new SubDevice();
                        subDevice.setMac(baseResult.getInfo().get(i).targetId);
                        subDevice.setName(baseResult.getInfo().get(i).name);
                        subDevice.setExtendsParams(baseResult.getInfo().get(i).param);
                        deviceList.add(subDevice);
                    }
                    // Replaces the whole bind list, so any switch missing from the reply loses its
                    // saved bindings locally.
                    SwitchBindManager.getInstance().setDeviceList(deviceList);
                    bindKeyListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    // 设置按键绑定信息
    // {
    //    "opt_code": 0x53,
    //    "data": {
    //        "sub_id": sub_id,
    //        "property": {
    //            "11": {
    //                "type": xx,
    //                "value": xx
    //            },
    //            "12": {
    //                "type": xx,
     //               "value": xx
     //           }
     //       }
     //   }
     //   }

    //sub_id:子设备mac
    public void syncDataToProp(String mac,  String keyId,String value) {
        Map<String, Object> dataMap = new HashMap<>();
        // 0x53 is 83 in decimal, and Gson writes it as a plain number.
        dataMap.put("opt_code", 0x53);

        Map<String, Object> val = new HashMap<>();
        val.put("sub_id", mac);

        Map<String, Object> temp = new HashMap<>();
        Map<String, Object> tempStyle = new HashMap<>();
        // type is fixed at 3 for every binding sent from here.
        tempStyle.put("type", 3);
        tempStyle.put("value", value);//场景：“scene:场景ID”；分组：“group:分组ID”
        // Keys "1" to "9" map to properties "11" to "19", and any other key id gives an empty
        // property name. For example, key "4" with value "group:7" gives property "14" holding
        // type 3 and value "group:7".
        temp.put(keyId.equals("1") ? "11" : keyId.equals("2") ? "12" :
                keyId.equals("3") ? "13" : keyId.equals("4") ? "14" : keyId.equals("5") ? "15" : keyId.equals("6") ? "16" : keyId.equals("7") ? "17" : keyId.equals("8") ? "18" : keyId.equals("9") ? "19" : "", tempStyle);

        val.put("property", temp);
        dataMap.put("data", val);
        // The JSON goes out through DevicesManager; no reply is awaited here.
        DevicesManager.getInstance().sendCommand(new Gson().toJson(dataMap));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Initialises StyledDialog with this activity on each resume, before any key dialog opens.
        StyledDialog.init(this);
    }

    private void showBindTarget() {
        if (type == 0) {
            scene = ScenesManager.getInstance().getSceneForId(sceneId);
            // If the scene isn't known locally, a placeholder Scene built from the id supplies the
            // name shown.
            if(scene==null){
                scene = new Scene(sceneId,"场景"+sceneId);
            }
            tvSceneName.setText(scene.name);
            tvTips.setText(getString(R.string.text_cur_scene));
            tvTips2.setText(getString(R.string.text_cur_scene_tips));
        } else {
            group = GroupsManager.getInstance().getGroupForId(groupId);
            if(group==null){
                group = new Group(groupId,"分组"+groupId);
            }
            tvSceneName.setText(group.name);
            tvTips.setText(getString(R.string.text_cur_group));
            tvTips2.setText(getString(R.string.text_cur_group_tips));
        }
    }

    @OnClick({})
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }
}
