/*
 * Screen for one gateway device, found from the "mac" intent extra. From it a user can toggle the
 * common-use flag, rename or delete the gateway, reset its stored information, open the OTA,
 * network, timer, subnet import and room screens, and see the firmware version. Changes for the
 * gateway go out as JSON through DevicesManager.sendCommand: each command has opt_code 83, sub_id
 * "0000" and one numbered property. Changes for the server go through HttpManage callbacks. Reset
 * has two phases: the click sends property 7 and sets isClear, and the server clearInfo call is
 * made only when an EventBus event later reports property 7.
 */
package com.fentevel.ap.modules.control.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentevel.ap.R;
import com.fentevel.ap.base.activity.AbsBaseActivity;
import com.fentevel.ap.base.presenter.BaseActivityPresenter;
import com.fentevel.ap.common.entity.BaseResult;
import com.fentevel.ap.common.entity.DeviceOta;
import com.fentevel.ap.common.entity.FentevelDevice;
import com.fentevel.ap.common.entity.Room;
import com.fentevel.ap.common.event.DelDeviceSuccess;
import com.fentevel.ap.common.event.DeviceListUpdate;
import com.fentevel.ap.common.event.GatewayUpdateEvent;
import com.fentevel.ap.common.event.HomeRoomUpdateEvent;
import com.fentevel.ap.common.event.ReceiveDataEvent;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.HomeManager;
import com.fentevel.ap.common.utils.CommonUtil;
import com.fentevel.ap.common.utils.ToastUtil;
import com.fentevel.ap.common.widget.SwitchView;
import com.fentevel.apkit.utils.LogUtil;
import com.fentevel.apkit.utils.buffer.WriteBuffer;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;

import java.io.UnsupportedEncodingException;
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
 * <p/>
 * 改变普遍使用：flag ---> 1;1->2; 2->1
 */

public class DevSettingActivity extends AbsBaseActivity {
    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView tvTitle;
    /**
     * Read from the launching intent in onCreate and used to look up gwDevice. It is shown in
     * tvMac, matched against the home's rooms, and passed on to OtaActivity and RoomEditActivity.
     */
    private String mac;
    @BindView(R.id.tv_mac)
    TextView tvMac;
    @BindView(R.id.tv_name)
    TextView tvName;
    /**
     * Device found for mac in onCreate. Its flag and name are changed in place, but only after the
     * server reports success.
     */
    private FentevelDevice gwDevice;
    @BindView(R.id.switch_view)
    SwitchView switchView;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_room)
    TextView tvRoom;
    @BindView(R.id.ly_clear)
    View lyClear;
    @BindView(R.id.ly_config)
    View lyConfig;
    /**
     * Set once the reset command is sent. The first incoming report of property 7 consumes it and
     * makes the clearInfo call, so later reports don't reach the server again.
     */
    private boolean isClear = false;
    /**
     * Set by the version check in onResume. The OTA row opens OtaActivity only while this is true.
     */
    private boolean isNewVersion = false;

    /**
     * Needs mac and gwDevice already set by onCreate. The switch starts on only when flag is 2, so
     * a device with flag 1 shows off.
     */
    private void initView() {
        //设置点击反馈震动
        final Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        setSupportActionBar(topToolbar);
        tvTitle.setText("网关设置");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvMac.setText(mac);
        tvName.setText(gwDevice.name);
        if (gwDevice != null) {
            switchView.setOpened(gwDevice.flag == 2);
            switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                @Override
                public void toggleToOn(SwitchView view) {
                    // A current home with type above 2 is treated as an ordinary member. The
                    // switch isn't moved, no request is sent, and only a toast shows.
                    if (HomeManager.getInstance().getCurHome().type > 2) {
                        showToast("普通成员无法进行该操作");
                        return;
                    }
                    // The switch moves before the request so the UI responds at once. If the
                    // request fails, updateCommonUse moves it back to match the stored flag.
                    view.setOpened(true);
                    updateCommonUse();
                    vibrator.vibrate(100);
                }

                @Override
                public void toggleToOff(SwitchView view) {
                    if (HomeManager.getInstance().getCurHome().type > 2) {
                        showToast("普通成员无法进行该操作");
                        return;
                    }
                    view.setOpened(false);
                    updateCommonUse();
                    vibrator.vibrate(100);
                }
            });
        }
        // Members whose home type is above 2 don't see the reset and subnet import rows at all.
        if (HomeManager.getInstance().getCurHome().type > 2) {
            lyClear.setVisibility(View.GONE);
            lyConfig.setVisibility(View.GONE);
        }
        //初始化房间名称
        List<Room> rooms = HomeManager.getInstance().getCurHome().getAllRoom();
        // The loop has no break, so if several rooms report this gateway, the last match in list
        // order sets the room name. With no match the text keeps its layout value.
        for (int i = 0; i < rooms.size(); i++) {
            if (rooms.get(i).isHaveGatewayDev(mac)) {
                tvRoom.setText(rooms.get(i).room.name);
            }
        }
    }

    /**
     * Sends 2 when flag is 1 and 1 for any other value, matching the class note's 1->2, 2->1 swap.
     * On success gwDevice keeps the flag sent, and DeviceListUpdate is posted.
     */
    private void updateCommonUse() {
        showLoading("");
        final int flag = gwDevice.flag == 1 ? 2 : 1;
        HttpManage.getInstance().updateGatewayFlag(gwDevice.id, flag, new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                dismissLoading();
                // Nothing changed on the server, so the switch goes back to the stored flag.
                switchView.setOpened(gwDevice.flag == 2);
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                // The flag is stored only on success, so the next toggle works from the confirmed
                // state. For example, after 2 is accepted the next call sends 1.
                gwDevice.flag = flag;
                EventBus.getDefault().post(new DeviceListUpdate());
            }
        });
    }

    /**
     * One handler serves eight rows and picks the action by view id.
     * DevSettingActivity_ViewBinding routes each of these views here.
     */
    @OnClick({R.id.btn_del, R.id.ly_room, R.id.ly_clear, R.id.ly_ota, R.id.ly_net_setting, R.id.ly_config, R.id.ly_name, R.id.ly_timer_setting})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_del://删除
                if (HomeManager.getInstance().getCurHome().type > 2) {
                    showToast("普通成员无法进行该操作");
                    return;
                }
                // Deletion runs only from the confirm button (onFirst). onSecond does nothing
                // here.
                StyledDialog.buildIosAlert("", getString(R.string.text_ensure_del_subdev), new MyDialogListener() {
                    @Override
                    public void onFirst() {
                        showLoading("");
                        //1\如果在线，先通知网关
                        if (gwDevice.onlineStatus) {
                            Map<String, Object> command = new HashMap<>();
                            command.put("opt_code", 83);
                            Map<String, Object> data = new HashMap<>();
                            data.put("sub_id", "0000");
                            Map<String, Object> property = new HashMap<>();
                            Map<String, Object> propertyValue = new HashMap<>();
                            propertyValue.put("type", 1);
                            propertyValue.put("value", true);
                            // Property 8 with boolean true is the delete notice to the gateway. It
                            // is sent without waiting for any reply before the unbind request
                            // starts.
                            property.put("8", propertyValue);
                            data.put("property", property);
                            command.put("data", data);
                            DevicesManager.getInstance().sendCommand(new Gson().toJson(command));
                        }
                        //2\ 通知服务器，删除记录
                        HttpManage.getInstance().unbindDevice(gwDevice.id, new HttpManage.ResultCallback<String>() {
                            @Override
                            public void onSuccess(int statusCode, String response) {
                                dismissLoading();
                                BaseResult result = new Gson().fromJson(response, new TypeToken<BaseResult>() {
                                }.getType());
                                // Code 0 means success: listeners get DelDeviceSuccess with
                                // gatewayDeviceId and a list refresh, then the screen closes. Any
                                // other code shows the server tip and the screen stays open.
                                if (result.code == 0) {
                                    EventBus.getDefault().post(new DelDeviceSuccess(gwDevice.gatewayDeviceId));
                                    EventBus.getDefault().post(new DeviceListUpdate());
                                    finish();
                                } else {
                                    showToast(result.tip);
                                }
                            }

                            @Override
                            public void onError(Header[] headers, HttpManage.Error error) {
                                dismissLoading();
                            }
                        });
                    }

                    @Override
                    public void onSecond() {
                    }
                }).show();
                break;
            case R.id.ly_name:
                // The first input of the dialog is prefilled with the current name.
                StyledDialog.buildNormalInput(getString(R.string.text_device_name), getString(R.string.text_device_name_hint), "", gwDevice.name, "",
                        new MyDialogListener() {
                            @Override
                            public void onFirst() {
                            }

                            @Override
                            public void onSecond() {
                            }

                            @Override
                            public boolean onInputValid(CharSequence input1, CharSequence input2, EditText editText, EditText editText1) {
                                // Empty input, or input longer than 10 characters, only shows a
                                // toast, and no command or request is sent. The return value comes
                                // from the listener's default here, as it does after a send.
                                if (TextUtils.isEmpty(input1)) {
                                    ToastUtil.getInstance().shortToast(getString(R.string.text_device_name_hint));
                                    return super.onInputValid(input1, input2, editText, editText1);
                                } else if (input1.toString().length() > 10) {
                                    ToastUtil.getInstance().shortToast(getString(R.string.text_device_name_too_long));
                                    return super.onInputValid(input1, input2, editText, editText1);
                                }
                                //1、通知网关
                                Map<String, Object> command = new HashMap<>();
                                command.put("opt_code", 83);
                                Map<String, Object> data = new HashMap<>();
                                data.put("sub_id", "0000");
                                Map<String, Object> property = new HashMap<>();
                                Map<String, Object> propertyValue = new HashMap<>();
                                propertyValue.put("type", 0);
                                // The name is encoded as GB2312 into a 16-byte WriteBuffer. The
                                // buffer is then hex-encoded by CommonUtil.getHexBinString2 and
                                // sent as property 9 with type 0.
                                WriteBuffer writeBuffer = new WriteBuffer(16);
                                try {
                                    writeBuffer.writeBytes(input1.toString().getBytes("gb2312"));
                                } catch (UnsupportedEncodingException e) {
                                    // If GB2312 isn't available, the buffer stays as it was
                                    // created, and that content is what gets hex-encoded and sent.
                                    e.printStackTrace();
                                }
                                propertyValue.put("value", CommonUtil.getHexBinString2(writeBuffer.array()));
                                property.put("9", propertyValue);
                                data.put("property", property);
                                command.put("data", data);
                                // The gateway command goes out before the server call and doesn't
                                // depend on its result.
                                DevicesManager.getInstance().sendCommand(new Gson().toJson(command));
                                //2、通知服务器
                                showLoading("");
                                HttpManage.getInstance().updateGatewayName(gwDevice.id, input1.toString(), new HttpManage.ResultCallback<String>() {
                                    @Override
                                    public void onSuccess(int statusCode, String response) {
                                        dismissLoading();
                                        BaseResult result = new Gson().fromJson(response, new TypeToken<BaseResult>() {
                                        }.getType());
                                        // On code 0 the name is updated in three places: gwDevice,
                                        // tvName and the device that DevicesManager returns for
                                        // gatewayDeviceMac.
                                        if (result.code == 0) {
                                            gwDevice.name = input1.toString();
                                            tvName.setText(gwDevice.name);
                                            //更新本地的对象
                                            DevicesManager.getInstance().getDeviceForMac(gwDevice.gatewayDeviceMac).name = input1.toString();
                                        } else {
                                            showToast(result.tip);
                                        }
                                    }

                                    @Override
                                    public void onError(Header[] headers, HttpManage.Error error) {
                                        dismissLoading();
                                        showToast(getString(R.string.text_network_error));
                                    }
                                });
                                return super.onInputValid(input1, input2, editText, editText1);
                            }
                        }).setBtnColor(R.color.color_select, R.color.color_select, R.color.color_select)
                        .setBtnText(getString(R.string.ensure), getString(R.string.cancel))
                        .show();
                break;
            case R.id.ly_clear://清空信息
                if (HomeManager.getInstance().getCurHome().type > 2) {
                    showToast("家庭成员无法进行重置操作");
                    return;
                }
                // Reset needs the gateway online, because completion is detected from its own
                // report of property 7.
                if (!gwDevice.onlineStatus) {
                    showToast("离线设备无法进行重置");
                    return;
                }
                StyledDialog.buildIosAlert("", getString(R.string.text_ensure_clear_info), new MyDialogListener() {
                    @Override
                    public void onFirst() {
                        showLoading("");
                        Map<String, Object> command = new HashMap<>();
                        command.put("opt_code", 83);
                        Map<String, Object> data = new HashMap<>();
                        data.put("sub_id", "0000");
                        Map<String, Object> property = new HashMap<>();
                        Map<String, Object> propertyValue = new HashMap<>();
                        propertyValue.put("type", 1);
                        propertyValue.put("value", true);
                        // Property 7 with true asks the gateway to reset. The loading shown above
                        // stays until a property 7 report triggers clearInfo, whose callback
                        // dismisses it.
                        property.put("7", propertyValue);
                        data.put("property", property);
                        command.put("data", data);
                        DevicesManager.getInstance().sendCommand(new Gson().toJson(command));
                        // Set after the send. It marks the next property 7 report as the answer to
                        // this request.
                        isClear = true;
                    }

                    @Override
                    public void onSecond() {
                    }
                }).show();
                break;
            case R.id.ly_net_setting://网络设置
                startActivity(new Intent(this, NetSettingActivity.class));
                break;
            case R.id.ly_timer_setting://定时管理
                startActivity(new Intent(this, TimerListActivity.class));
                break;
            case R.id.ly_ota:
                // Unless onResume found an available upgrade, the tap does nothing.
                if (isNewVersion) {
                    Intent intent = new Intent(this, OtaActivity.class);
                    intent.putExtra("mac", mac);
                    startActivity(intent);
                }
                break;
            case R.id.ly_config://导入子网
                if (HomeManager.getInstance().getCurHome().type > 2) {
                    showToast("家庭成员无法进行导入子网操作");
                    return;
                }
                startActivity(new Intent(this, DevConfigListActivity.class));
                break;
            case R.id.ly_room://房间编辑
                Intent intent2 = new Intent(this, RoomEditActivity.class);
                intent2.putExtra("mac", mac);
                startActivity(intent2);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册EventBus事件
        EventBus.getDefault().register(this);
        // The "mac" extra is required. gwDevice is looked up from it, and initView uses both; with
        // no device for the mac the screen closes.
        mac = getIntent().getStringExtra("mac");
        gwDevice = DevicesManager.getInstance().getDeviceForMac(mac);
        if (gwDevice == null) {
            finish();
            return;
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the register call in onCreate. That call runs before the
        // gwDevice check, so it also happened when onCreate closed the screen early.
        super.onDestroy();
        //取消注册EventBus事件
        EventBus.getDefault().unregister(this);
    }

    /**
     * <p/>
     * 初始化对话框
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, before any dialog is built in onClick.
        StyledDialog.init(DevSettingActivity.this);
        // Checks the version on every resume. gatewayDeviceId becomes a string by joining it with
        // an empty string. On error nothing changes, so the version text and isNewVersion keep
        // their previous values.
        HttpManage.getInstance().getMcuNewVersion(gwDevice.gatewayDeviceId + "", new HttpManage.ResultCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String response) {
                LogUtil.d("getMcuNewVersion->" + response);
                BaseResult<DeviceOta> result = new Gson().fromJson(response, new TypeToken<BaseResult<DeviceOta>>() {
                }.getType());
                if (result.code == 0) {
                    tvVersion.setText(result.info.currentVersion);
                    // setBounds is needed because setCompoundDrawables draws the drawable with the
                    // bounds it already has. The arrow uses the drawable's minimum size.
                    if (result.info.isUpgrade) {
                        isNewVersion = true;
                        Drawable drawable = getResources().getDrawable(R.mipmap.arrow);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tvVersion.setCompoundDrawables(null, null, drawable, null);
                    } else {
                        isNewVersion = false;
                        tvVersion.setCompoundDrawables(null, null, null, null);
                    }
                }
            }

            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeRoomUpdate(HomeRoomUpdateEvent event) {
        // Only hides the loading indicator; no other state changes on a room update.
        dismissLoading();
    }

    /**
     * Messages whose gateway.deviceName differs from the gatewayDeviceMac of DevicesManager's
     * current device are dropped, and messages without that field pass through. Only opt_code 82
     * is acted on, and only for entries whose property object has key 7. JSON errors are caught
     * below and only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(ReceiveDataEvent event) {
        String data = event.data;
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("gateway")) {
                JSONObject gateway = jsonObject.getJSONObject("gateway");
                if (gateway.has("deviceName")) {
                    String deviceName = gateway.getString("deviceName");
                    if (!DevicesManager.getInstance().getCurFentevelDevice().gatewayDeviceMac.equals(deviceName)) {
                        LogUtil.d("不符合该设备deviceName");
                        return;
                    }
                }
            }
            if (!jsonObject.has("opt_code")) {
                return;
            }
            int opt_code = jsonObject.getInt("opt_code");
            switch (opt_code) {
                case 82:
                    //接收到网关数据
                    JSONArray array = jsonObject.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = (JSONObject) array.get(i);
                        JSONObject property = json.getJSONObject("property");
                        if (property.has("7")) {
                            // isClear is cleared before the request, so a second property 7 entry
                            // in the same array, or a later event, doesn't send clearInfo again.
                            if (isClear) {
                                isClear = false;
                                HttpManage.getInstance().clearInfo(gwDevice.gatewayDeviceId, new HttpManage.ResultCallback<String>() {
                                    @Override
                                    public void onError(Header[] headers, HttpManage.Error error) {
                                        dismissLoading();
                                    }

                                    @Override
                                    public void onSuccess(int statusCode, String response) {
                                        LogUtil.d(response);
                                        dismissLoading();
                                        BaseResult result = new Gson().fromJson(response, new TypeToken<BaseResult>() {
                                        }.getType());
                                        // Only code 0 shows the success toast; any other code just
                                        // hides the loading.
                                        if (result.code == 0) {
                                            showToast("设备重置成功");
                                        }
                                    }
                                });
                            }
                        }
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reset completion as onReceive, but driven by a property object that is already parsed.
     * Whichever event reports property 7 first consumes isClear.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGatewayDataUpdate(GatewayUpdateEvent event) {
        if (event.data.has("7")) {
            if (isClear) {
                isClear = false;
                HttpManage.getInstance().clearInfo(gwDevice.gatewayDeviceId, new HttpManage.ResultCallback<String>() {
                    @Override
                    public void onError(Header[] headers, HttpManage.Error error) {
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        LogUtil.d(response);
                        dismissLoading();
                        BaseResult result = new Gson().fromJson(response, new TypeToken<BaseResult>() {
                        }.getType());
                        if (result.code == 0) {
                            showToast("设备重置成功");
                        }
                    }
                });
            }
        }
    }

    /**
     * No presenter is used; network work goes straight through HttpManage.
     */
    @Override
    protected BaseActivityPresenter createPresenter() {
        return null;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        // Its ids are the ones looked up by DevSettingActivity_ViewBinding.
        return R.layout.activity_dev_setting;
    }
}
