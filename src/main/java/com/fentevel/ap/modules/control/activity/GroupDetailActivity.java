/*
 * Shows one gateway group: its name, id, member devices and a common-use switch. The user can move
 * members to another group, rename and save the group, open its room or key binding, or delete it.
 * onCreate either refills GroupsManager from the gateway info request (when started with
 * isFromHome) or uses what it already holds, then runs initView and then showGroup, since
 * showGroup feeds the adapter that initView builds. The fields groupID, group and subDevList are
 * shared by all handlers, and the click, switch and removal actions read group, so they only work
 * after showGroup has run. Changes reach the gateway as JSON commands through
 * DevicesManager.sendCommand and reach the server through HttpManage and Group.syncDataToCloud,
 * while EventBus delivers HomeRoomUpdateEvent from onCreate to onDestroy.
 */
package com.fentevel.ap.modules.control.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.fentevel.ap.common.entity.BaseResult;
import com.fentevel.ap.common.entity.GatewayInfoEntity;
import com.fentevel.ap.common.entity.Group;
import com.fentevel.ap.common.entity.SubDevice;
import com.fentevel.ap.common.event.DeviceListUpdate;
import com.fentevel.ap.common.event.HomeRoomUpdateEvent;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.GroupsManager;
import com.fentevel.ap.common.manager.HomeManager;
import com.fentevel.ap.common.utils.CommonUtil;
import com.fentevel.ap.common.widget.AppDialog;
import com.fentevel.ap.common.widget.SwitchView;
import com.fentevel.ap.modules.control.adapter.GroupSubDevListAdapter;
import com.fentevel.apkit.entity.BaseRestfulListResult;
import com.fentevel.apkit.utils.LogUtil;
import com.fentevel.apkit.utils.buffer.WriteBuffer;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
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

public class GroupDetailActivity extends AbsBaseActivity {


    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView tvTitle;
    @BindView(R.id.top_right)
    TextView tvRight;
    @BindView(R.id.rv_dev)
    RecyclerView rvGroupDev;
    @BindView(R.id.tv_name)
    TextView tvGroupName;
    @BindView(R.id.switch_view)
    SwitchView switchView;

    /**
     * Set to "-1" for a new group. showGroup then replaces it with the first free id.
     */
    String groupID;
    /**
     * The group on screen; it stays null until showGroup sets it, and every click, switch and
     * removal handler relies on it.
     */
    Group group;

    GroupSubDevListAdapter subDevListAdapter;

    /**
     * Members shown in the list, rebuilt by showGroup from the group's MAC list; the adapter only
     * sees a new list through setData.
     */
    List<SubDevice> subDevList=new ArrayList<>();

    @BindView(R.id.tv_id)
    TextView tvId;

    /**
     * Read from the launching intent; true makes onCreate fetch the group list from the server
     * first.
     */
    boolean isFromHome=false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_detail;
    }

    @Override
    protected BaseActivityPresenter createPresenter() {
        // No presenter; every request on this screen goes through HttpManage directly.
        return null;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onHomeRoomUpdate is only called while
        // this screen exists.
        EventBus.getDefault().register(this);
        groupID=getIntent().getStringExtra("id");
        isFromHome = getIntent().getBooleanExtra("isFromHome", false);
        // When opened from home, GroupsManager is refilled from the server before the lookups in
        // showGroup. Otherwise the list it already holds is used.
        if (isFromHome) {
            HttpManage.getInstance().getGatewayInfo(DevicesManager.getInstance().getCurFentevelDevice().gatewayDeviceId, "2", new HttpManage.ResultCallback<String>() {
                @Override
                public void onError(Header[] headers, HttpManage.Error error) {
                    dismissLoading();
                    showToast(getString(R.string.text_network_error));
                    // The group cannot be looked up without the list, so the screen closes.
                    finish();
                }

                @Override
                public void onSuccess(int code, String response) {
                    dismissLoading();
                    LogUtil.d("获取网关分组数据->" + response);
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseRestfulListResult<List<GatewayInfoEntity>>>() {
                    }.getType();
                    BaseRestfulListResult<List<GatewayInfoEntity>> entity = gson.fromJson(response, type);
                    // For any other code neither initView nor showGroup runs; the server's
                    // tip is shown and the screen closes, as on a network error.
                    if (entity.getCode() == 0) {
                        List<Group> groupList = new ArrayList<>();
                        // Each entry becomes a Group whose targetId is its group id; the param
                        // JSON string supplies the member MACs and the light state.
                        for (int i = 0; i < entity.getInfo().size(); i++) {
                            Group group=new Group(entity.getInfo().get(i).targetId, entity.getInfo().get(i).name);
                            group.placeGatewayId=entity.getInfo().get(i).placeGatewayId;
                            group.flag=entity.getInfo().get(i).flag;
                            group.param=entity.getInfo().get(i).param;
                            List<String> subsmac=new ArrayList<>();
                            try {
                                JSONObject param = new JSONObject(entity.getInfo().get(i).param);
                                JSONArray macList = param.getJSONArray("subs_mac");
                                // subs_mac entries are stored as text; a number such as 12 becomes
                                // "12".
                                for (int j = 0; j < macList.length(); j++) {
                                    //判断当前位置元素数据类型
                                    if (macList.get(j) instanceof String) {
                                        subsmac.add((String) macList.get(j));
                                    } else {
                                        subsmac.add(macList.get(j) + "");
                                    }
                                }
                                //获取群组参数
                                if (param.has("isTurnOn")){
                                    group.setTurnOn(param.getBoolean("isTurnOn"));
                                }
                                if (param.has("brightness")){
                                    group.setBrightness(param.getInt("brightness"));
                                }
                                if (param.has("temperature")){
                                    group.setTemp(param.getInt("temperature"));
                                }
                                // The property object, when present, is read after the top-level
                                // keys and overrides them: with isTurnOn false and property 1
                                // holding value true, the group ends up on.
                                if (param.has("property")){
                                    JSONObject property = param.getJSONObject("property");
                                    if (property.has("1")){
                                        JSONObject switchJson = (JSONObject) property.get("1");
                                        boolean state = switchJson.getBoolean("value");
                                        if (state) {
                                            group.setTurnOn(true);
                                        }else{
                                            group.setTurnOn(false);
                                        }
                                    }
                                    if (property.has("2")){
                                        JSONObject brightJson = (JSONObject) property.get("2");
                                        group.setBrightness(brightJson.getInt("value"));
                                    }
                                    if (property.has("3")){
                                        JSONObject tempJson = (JSONObject) property.get("3");
                                        group.setTemp(tempJson.getInt("value"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            group.setSubs_mac(subsmac);
                            groupList.add(group);
                        }
                        // Replaces the manager's whole list, so the lookups in showGroup see
                        // exactly what the server returned.
                        GroupsManager.getInstance().setGroupList(groupList);
                        // initView must come first, because showGroup uses the adapter it
                        // creates.
                        initView();
                        showGroup();
                    } else {
                        showToast(gson.fromJson(response, BaseResult.class).tip);
                        finish();
                    }
                }
            });
        }else{
            initView();
            showGroup();
        }


    }

    private void initView() {
        setSupportActionBar(topToolbar);
        tvTitle.setText(getString(R.string.text_group_detail));
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rvGroupDev.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts on the empty list; showGroup later hands it the real one through
        // setData.
        subDevListAdapter = new GroupSubDevListAdapter(subDevList);
        subDevListAdapter.setDevRemoveListener(new GroupSubDevListAdapter.DevRemoveListener() {
            // Removing a device means moving it: the dialog picks a target group, and choosing the
            // current group changes nothing.
            @Override
            public void onRemove(SubDevice subDevice) {
                //判断所属组，是否是当前组
                AppDialog.selectMoveGroupDialog(GroupDetailActivity.this, group.id, new AppDialog.DialogGroupSelectListener() {
                    @Override
                    public void onSelect(String groupId) {
                        if (!groupId.equals(group.id)) {
                            // The MAC leaves this group both locally and in the cloud before the
                            // gateway is told where it goes.
                            group.removeSubdev(subDevice.getDeviceMac());
                            group.syncDataToCloud();
                            // opt_code 114 puts the device into the chosen group on the gateway.
                            List<String> subs = new ArrayList<>();
                            subs.add(subDevice.getDeviceMac());
                            Map map=new HashMap();
                            map.put("opt_code",114);
                            Map params=new HashMap();
                            params.put("group_id",groupId);
                            params.put("subs_id",subs);
                            map.put("data", params);
                            String cmd = new Gson().toJson(map);
                            // The command goes to the gateway before the target group is updated
                            // in the manager and the cloud.
                            DevicesManager.getInstance().sendCommand(cmd);
                            //分组存在
                            if (GroupsManager.getInstance().getGroupForId(groupId)!= null){
                                GroupsManager.getInstance().getGroupForId(groupId).addSubdev(subDevice.getDeviceMac());
                                GroupsManager.getInstance().getGroupForId(groupId).syncDataToCloud();
                                subDevList.remove(subDevice);
                                subDevListAdapter.setData(subDevList);
                            }else{//新建分组
                                // This local group shadows the field, so the field still points at
                                // the group on screen; the new group starts on, at 100 brightness
                                // and 100 temperature, with only this device.
                                Group group=new Group(groupId,"组"+groupId);
                                group.setTemp(100);
                                group.setBrightness(100);
                                group.setTurnOn(true);
                                group.addSubdev(subDevice.getDeviceMac());
                                group.syncDataToCloud();
                                subDevList.remove(subDevice);
                                subDevListAdapter.setData(subDevList);
                            }

                        }
                    }
                }).show();

            }
        });
        rvGroupDev.setAdapter(subDevListAdapter);
        tvRight.setVisibility(View.GONE);//隐藏删除
        tvRight.setText(getString(R.string.text_delete));
        tvRight.setTextColor(getColor(R.color.color_ee8080));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it EventBus would keep this activity
        // as a subscriber.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hands the dialog library this activity on every resume, before any dialog in onClick is
        // built.
        StyledDialog.init(this);
    }

    private void showGroup() {
        // For a new group, ids 1 to 32 are tried in order and the first one GroupsManager lacks is
        // taken: with groups 1, 2 and 4 present, the new id is "3". If all 32 are taken, groupID
        // stays "-1".
        if(groupID.equals("-1")){
            for (int i = 1; i <33 ; i++) {
                if(GroupsManager.getInstance().getGroupForId(i+"")==null){
                    groupID=i+"";
                    break;
                }
            }
            group=new Group(groupID,"组"+groupID);
            tvGroupName.setText(group.name);
            subDevList=new ArrayList<>();
            subDevListAdapter.setData(subDevList);
        }else{
            // Here groupID must name a group GroupsManager holds; the next lines read it directly.
            group=GroupsManager.getInstance().getGroupForId(groupID);

            subDevList = new ArrayList<>();
            // Only each member's MAC is known here, so every SubDevice is built from the MAC list
            // with a fixed product key.
            for (int i=0;i<group.getSubs_mac().size();i++) {
                SubDevice subDevice=new SubDevice();
                subDevice.setProductKey("YOUR_PRODUCT_KEY");
                subDevice.setDeviceMac(group.getSubs_mac().get(i));
                subDevList.add(subDevice);
            }

            tvGroupName.setText(group.name);
            // When param is not valid JSON or lacks groupAddress, the error is only logged and
            // setGroupAddress is skipped; the list is still filled below.
            try {
                JSONObject param = new JSONObject(group.param);
                int groupAddress = param.getInt("groupAddress");
                subDevListAdapter.setGroupAddress(groupAddress);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            subDevListAdapter.setData(subDevList);


        }
        tvId.setText(groupID);
        // Fetched once and captured by both switch callbacks for a 100 ms buzz after each accepted
        // toggle.
        Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        // The switch shows on exactly when flag is 2; updateCommonUse derives the value to send
        // from flag, not from the switch.
        switchView.setOpened(group.flag==2);
        switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                // When the current home's type is above 2, the method returns before setOpened, so
                // the switch is not set and no request is sent.
                if (HomeManager.getInstance().getCurHome().type>2){
                    showToast("家庭成员无法进行该操作");
                    return;
                }
                view.setOpened(true);
                updateCommonUse();
                vibrator.vibrate(100);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                // Same check as in toggleToOn; otherwise the switch is set first, and
                // updateCommonUse keeps it on success or resets it from flag on error.
                if (HomeManager.getInstance().getCurHome().type>2){
                    showToast("家庭成员无法进行该操作");
                    return;
                }
                view.setOpened(false);
                updateCommonUse();
                vibrator.vibrate(100);

            }
        });
    }

    private void updateCommonUse() {
        showLoading("");
        // Sends the opposite of the switch: 2 becomes 1, and any other value becomes 2.
        final int flag = group.flag == 2 ? 1 : 2;
        // Worked example: flag 2 shows the switch on; toggling off sends 1, and on success flag
        // becomes 1, so the switch and flag agree again.
        HttpManage.getInstance().updateGateway(group.placeGatewayId, Long.valueOf(HomeManager.getInstance().getCurHome().id), flag, new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                dismissLoading();
                // Nothing changed on the server, so the switch goes back to the stored flag.
                switchView.setOpened(group.flag == 2);
            }

            @Override
            public void onSuccess(int i, String s) {
                // Success keeps the flag sent and broadcasts DeviceListUpdate; this method does
                // not dismiss the loading dialog.
                group.flag = flag;
                EventBus.getDefault().post( new DeviceListUpdate());
            }
        });
    }


    /**
     * Matches the clicked view's id against the R.id cases below; a clicked id that matches none
     * of them does nothing.
     */
    @OnClick({2131296566, 2131296545, 2131296348, 2131296757, 2131296579})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ly_name:
                // The name is shown here; 保存 sends it to the gateway and saves it.
                StyledDialog.buildNormalInput("分组名称", getString(R.string.text_input_home_name), "", group.name, "",
                        new MyDialogListener() {
                            @Override
                            public void onFirst() {
                            }

                            @Override
                            public void onSecond() {
                            }

                            @Override
                            public boolean onInputValid(CharSequence input1, CharSequence input2, EditText editText, EditText editText1) {
                                // An empty name shows a toast and leaves group.name unchanged;
                                // both paths return the superclass result.
                                if (TextUtils.isEmpty(input1)) {
                                    showToast(getString(R.string.text_input_home_name));
                                    return super.onInputValid(input1, input2, editText, editText1);
                                }
                                group.name = input1.toString();
                                tvGroupName.setText(group.name);
                                return super.onInputValid(input1, input2, editText, editText1);
                            }
                        }).setBtnColor(R.color.color_select, R.color.color_select, R.color.color_select)
                        .setBtnText(getString(R.string.ensure), getString(R.string.cancel))
                        .show();
                break;
            case R.id.btn_ensure_add:
                showLoading("");
                //修改名字
                Map map=new HashMap();
                map.put("opt_code",83);
                Map data = new HashMap();
                data.put("sub_id","0000");
                Map property = new HashMap();
                Map propertyList=new HashMap();
                propertyList.put("type",0);
                // The value is one byte of group id followed by the name in gb2312, in a 17-byte
                // buffer, which leaves 16 bytes for the name; each Chinese character takes 2
                // there, so 组3 needs 3. The buffer is then hex-encoded into property 12 with type
                // 0.
                WriteBuffer writeB=new WriteBuffer(17);
                // Integer.valueOf needs a numeric groupID and throws NumberFormatException
                // otherwise.
                writeB.writeByte(Integer.valueOf(groupID));
                try {
                    writeB.writeBytes(group.name.getBytes("gb2312"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                propertyList.put("value", CommonUtil.getHexBinString2(writeB.array()));
                property.put("12",propertyList);
                data.put("property", property);
                map.put("data", data);
                DevicesManager.getInstance().sendCommand(new Gson().toJson(map));
                // Saved to the cloud too, so the new group is listed (and counted) from now on. The
                // home reload that follows the save closes the loading (onHomeRoomUpdate).
                group.syncDataToCloud(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new DeviceListUpdate());
                    }
                });
                break;
            case R.id.ly_room:
                Intent intent = new Intent(this, SubDevRoomEditActivity.class);
                // The room editor is keyed by the group's placeGatewayId, not by its group id.
                intent.putExtra("id", group.placeGatewayId);
                startActivity(intent);
                break;

            case R.id.ly_bind_key:
                intent = new Intent(this, SceneBindKeyActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("id",groupID);
                startActivity(intent);
                break;
            case R.id.top_right:
                // Deletion runs only when the alert's first button is pressed; the second does
                // nothing.
                StyledDialog.buildIosAlert("", getString(R.string.text_ensure_del_group), new MyDialogListener() {
                    @Override
                    public void onFirst() {
                        showLoading("");
                        Map map=new HashMap();
                        map.put("opt_code",113);
                        Map params=new HashMap();
                        params.put("group_id",groupID);
                        map.put("data", params);
                        String cmd = new Gson().toJson(map);
                        // opt_code 113 with the group id goes to the gateway before any server
                        // record is removed.
                        DevicesManager.getInstance().sendCommand(cmd);

                        //删除分组下设备
                        for (int i=0;i<group.getSub_ids().size();i++){
                            // Each member is deleted on the server with its result ignored;
                            // nothing waits for these calls.
                            HttpManage.getInstance().delSubDev(group.getSub_ids().get(i), new HttpManage.ResultCallback<String>() {
                                @Override
                                public void onError(Header[] headers, HttpManage.Error error) {

                                }

                                @Override
                                public void onSuccess(int i, String s) {

                                }
                            });
                        }
                        // The gateway info record is removed 1500 ms later on a fixed timer, not
                        // after the member deletions answer; only its success closes the screen,
                        // while an error just closes the loading dialog.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                HttpManage.getInstance().delGatewayInfo(DevicesManager.getInstance().getCurFentevelDevice().gatewayDeviceId, "2",groupID, new HttpManage.ResultCallback<String>() {
                                    @Override
                                    public void onError(Header[] headers, HttpManage.Error error) {
                                        LogUtil.d("delGatewayInfo error");
                                        dismissLoading();
                                    }

                                    @Override
                                    public void onSuccess(int i, String s) {
                                        dismissLoading();
                                        LogUtil.d("delGatewayInfo success");
                                        finish();
                                    }
                                });

                            }
                        },1500);


                    }

                    @Override
                    public void onSecond() {

                    }
                }).show();


                break;

        }
    }

    /**
     * Any HomeRoomUpdateEvent posted while this screen is registered closes the loading dialog on
     * the main thread, whichever action opened it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeRoomUpdate(HomeRoomUpdateEvent event) {
        dismissLoading();
    }
}
