/*
 * Lets a user rename, re-flag or delete one sub-device of a gateway. onCreate reads the intent
 * extras and then takes one of two paths. One path fetches the gateway's bound list from the
 * server into SubDeviceManager before wiring the views; the other wires them straight from the
 * list the manager already holds. Both paths look the sub-device up by mac and then by targetId
 * and name. The rename dialog, the delete dialog and the switch each start a loading indicator and
 * make network calls, changing subDevName or subDevice only after success. The loading from a
 * switch change ends on an EventBus HomeRoomUpdateEvent, so the registration in onCreate and the
 * unregistration in onDestroy bracket the screen.
 */
package com.fentevel.ap.modules.control.activity;

import android.content.Context;
import android.content.Intent;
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
import com.fentevel.ap.common.entity.GatewayInfoEntity;
import com.fentevel.ap.common.entity.FentevelDevice;
import com.fentevel.ap.common.entity.Group;
import com.fentevel.ap.common.entity.SubDevice;
import com.fentevel.ap.common.event.DeviceListUpdate;
import com.fentevel.ap.common.event.HomeRoomUpdateEvent;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.GroupsManager;
import com.fentevel.ap.common.manager.HomeManager;
import com.fentevel.ap.common.manager.SubDeviceManager;
import com.fentevel.ap.common.utils.ToastUtil;
import com.fentevel.ap.common.widget.SwitchView;
import com.fentevel.apkit.entity.BaseRestfulListResult;
import com.fentevel.apkit.utils.LogUtil;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Settings screen for one gateway sub-device. It shows the name from the intent (renamed through
 * the cloud), a switch that is on when the flag is 2, and a delete action. The sub-device comes
 * either from a fresh server list (isFromHome) or from SubDeviceManager's current list.
 */
public class SubDevSettingActivity extends AbsBaseActivity {
    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView tvTitle;
    /**
     * The resolved sub-device; it stays null when neither the mac nor the targetId lookup matches,
     * and then the switch gets no listener.
     */
    private SubDevice subDevice;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ly_room)
    View lyRoom;
    @BindView(R.id.ly_common_use)
    View lyCommonUse;
    @BindView(R.id.switch_view)
    SwitchView switchView;
    private boolean isFromHome;
    /**
     * Intent extras read once in onCreate; subDevName is also overwritten after a successful
     * rename, so the dialog opens with the new name next time.
     */
    private String subDevPid;
    private String subDevMac;
    private String subDevName;
    private String mac;
    private String targetId;
    private long id;
    /**
     * Gateway found by the intent's mac; only its gatewayDeviceId is read, to fetch the sub-device
     * list on the isFromHome path.
     */
    private FentevelDevice gwDevice;


    @Override
    protected boolean isDarkMode() {
        return false;
    }

    /**
     * No presenter: the screen calls HttpManage and the managers directly.
     */
    @Override
    protected BaseActivityPresenter createPresenter() {
        return null;
    }

    private void initView() {
        setSupportActionBar(topToolbar);
        tvTitle.setText("设备设置");
        // Relies on the toolbar installed two lines above as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_sub_dev_setting;
    }

    /**
     * One handler for the three views wired in the ViewBinding class; it dispatches on the clicked
     * view's id.
     */
    @OnClick({R.id.ly_name, R.id.ly_room, R.id.btn_del})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_name:
                // The input is prefilled with the current subDevName.
                StyledDialog.buildNormalInput(getString(R.string.text_device_name), getString(R.string.text_device_name_hint), "", subDevName, "",
                        new MyDialogListener() {
                            @Override
                            public void onFirst() {
                            }

                            @Override
                            public void onSecond() {
                            }

                            @Override
                            public boolean onInputValid(CharSequence input1, CharSequence input2, EditText editText, EditText editText1) {
                                // Same name rule as the gateway's own rename: 1 to 10 chars.
                                if (TextUtils.isEmpty(input1)) {
                                    ToastUtil.getInstance().shortToast(getString(R.string.text_device_name_hint));
                                    return super.onInputValid(input1, input2, editText, editText1);
                                } else if (input1.toString().length() > 10) {
                                    ToastUtil.getInstance().shortToast(getString(R.string.text_device_name_too_long));
                                    return super.onInputValid(input1, input2, editText, editText1);
                                }
                                // Example: "Lamp" (4 chars) reaches this point and sends the
                                // rename, while an 11-char name shows the too-long toast and sends
                                // nothing.
                                showLoading("");
                                HttpManage.getInstance().renameSubDev(subDevMac, input1.toString(), new HttpManage.ResultCallback<String>() {
                                    @Override
                                    public void onSuccess(int statusCode, String response) {
                                        dismissLoading();
                                        BaseResult result = new Gson().fromJson(response, new TypeToken<BaseResult>() {
                                        }.getType());
                                        // The label and the local sub-device change only after the
                                        // server accepts the rename.
                                        if (result.code == 0) {
                                            subDevName = input1.toString();
                                            tvName.setText(subDevName);
                                            if (subDevice != null) {
                                                subDevice.setName(subDevName);
                                            }
                                        } else {
                                            // On a rejected rename the label keeps the old name
                                            // and the server's tip is shown.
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
            case R.id.ly_room:
                Intent intent = new Intent(this, SubDevRoomEditActivity.class);
                // Reads subDevice directly, so it expects the lookup in onCreate or
                // querySubDevList to have found the sub-device.
                intent.putExtra("id", subDevice.getPlaceGatewayId());
                startActivity(intent);
                break;
            case R.id.btn_del:
                StyledDialog.buildIosAlert("", getString(R.string.text_ensure_del_subdev), new MyDialogListener() {
                    @Override
                    public void onFirst() {
                        // This loading is dismissed only in the delSubDev callbacks below, not by
                        // the branch-specific requests.
                        showLoading("");
                        // Sub-devices with this one pid are only removed from their local Group;
                        // all others get a gateway command and a gateway-info delete. Both
                        // branches then call delSubDev.
                        if (subDevPid.equals("LAbaEQu0PqB7AzMy")) {
                            Group group = GroupsManager.getInstance().getGroupFromSubDevMac(subDevMac);
                            if (group != null) {
                                group.removeSubdev(subDevMac);
                            }
                        } else {
                            Map<String, Object> params = new HashMap<>();
                            // The payload is {"opt_code":55,"data":{"subs":[mac]}}, listing the
                            // single mac, and goes out through DevicesManager's command channel.
                            params.put("opt_code", 55);
                            Map<String, Object> param = new HashMap<>();
                            List<String> list = new ArrayList<>();
                            list.add(subDevMac);
                            param.put("subs", list);
                            params.put("data", param);
                            Gson gson = new Gson();
                            DevicesManager.getInstance().sendCommand(gson.toJson(params));
                            // Uses DevicesManager's current device rather than gwDevice; success
                            // is ignored and only a failure toast is shown.
                            HttpManage.getInstance().delGatewayInfo(DevicesManager.getInstance().getCurFentevelDevice().gatewayDeviceId, "3", subDevMac, new HttpManage.ResultCallback<String>() {
                                @Override
                                public void onSuccess(int statusCode, String response) {
                                }

                                @Override
                                public void onError(Header[] headers, HttpManage.Error error) {
                                    showToast(getString(R.string.text_network_error));
                                }
                            });
                        }
                        HttpManage.getInstance().delSubDev(subDevMac, new HttpManage.ResultCallback<String>() {
                            @Override
                            public void onSuccess(int statusCode, String response) {
                                dismissLoading();
                                Gson gson = new Gson();
                                BaseResult baseResult = gson.fromJson(response, new TypeToken<BaseResult>() {
                                }.getType());
                                // The screen closes only when the sub-device delete returns code
                                // 0; otherwise it stays open with the server's tip.
                                if (baseResult.code == 0) {
                                    finish();
                                } else {
                                    showToast(baseResult.tip);
                                }
                            }

                            @Override
                            public void onError(Header[] headers, HttpManage.Error error) {
                                dismissLoading();
                                showToast(getString(R.string.text_network_error));
                            }
                        });
                    }

                    @Override
                    public void onSecond() {
                    }
                }).show();
                break;
        }
    }




    /**
     * Fetches the gateway's info of type "4" and replaces SubDeviceManager's whole list with it
     * before resolving this screen's sub-device. The views are wired only on code 0, so a non-zero
     * code leaves the title, name and switch untouched with no message.
     */
    private void querySubDevList(String gatewayId) {
        showLoading("");
        HttpManage.getInstance().getGatewayInfo(Long.valueOf(gatewayId), "4", new HttpManage.ResultCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String response) {
                dismissLoading();
                LogUtil.d("获取子设备绑定数据->" + response);
                Gson gson = new Gson();
                BaseRestfulListResult<List<GatewayInfoEntity>> baseResult =
                        gson.fromJson(response, new TypeToken<BaseRestfulListResult<List<GatewayInfoEntity>>>() {
                        }.getType());
                if (baseResult.getCode() == 0) {
                    List<SubDevice> list = new ArrayList<>();
                    // Each GatewayInfoEntity becomes one SubDevice, and its targetId is stored as
                    // the mac that the lookup below compares with subDevMac.
                    for (int i = 0; i < baseResult.getInfo().size(); i++) {
                        SubDevice subDevice = new SubDevice();
                        subDevice.setFlag(baseResult.getInfo().get(i).flag);
                        subDevice.setPlaceGatewayId(baseResult.getInfo().get(i).placeGatewayId);
                        subDevice.setMac(baseResult.getInfo().get(i).targetId);
                        subDevice.setId(baseResult.getInfo().get(i).id);
                        subDevice.setName(baseResult.getInfo().get(i).name);
                        subDevice.setExtendsParams(baseResult.getInfo().get(i).param);
                        subDevice.setSubType(baseResult.getInfo().get(i).subType);
                        list.add(subDevice);
                    }
                    SubDeviceManager.getInstance().setDeviceList(list);
                    initView();
                    subDevice = SubDeviceManager.getInstance().getDeviceForMac(subDevMac);
                    // Fallback when the mac lookup finds nothing: match by the intent's targetId
                    // and name.
                    if (subDevice == null)
                        subDevice = SubDeviceManager.getInstance().getDeviceForTargetId(targetId, subDevName);
                    tvName.setText(subDevName);
                    // Captured by the switch listeners below to give a 100 ms buzz after an
                    // accepted toggle.
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    if (subDevice != null) {
                        // The switch shows on only for flag 2; for example, flag 1 or 0 shows off.
                        switchView.setOpened(subDevice.getFlag() == 2);
                        switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                            @Override
                            public void toggleToOn(SwitchView view) {
                                // A home type above 2 only shows a toast: setOpened is not called
                                // and no request is sent.
                                if (HomeManager.getInstance().getCurHome().type > 2) {
                                    showToast("普通成员无法进行该操作");
                                } else {
                                    // The switch is set before updateCommonUse, whose error path
                                    // resets it from the still-unchanged stored flag.
                                    view.setOpened(true);
                                    updateCommonUse();
                                    vibrator.vibrate(100);
                                }

                            }

                            @Override
                            public void toggleToOff(SwitchView view) {
                                if (HomeManager.getInstance().getCurHome().type > 2) {
                                    showToast("普通成员无法进行该操作");
                                } else {
                                    view.setOpened(false);
                                    updateCommonUse();
                                    vibrator.vibrate(100);
                                }
                            }
                        });
                        // The common-use row is shown only for subType 1, and the home-type check
                        // below hides it again for types above 2.
                        if (subDevice.getSubType() == 1) {
                            lyCommonUse.setVisibility(View.VISIBLE);
                        } else {
                            lyCommonUse.setVisibility(View.GONE);
                        }

                    }
                    if (HomeManager.getInstance().getCurHome().type > 2) {
                        lyCommonUse.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                dismissLoading();
                showToast(getString(R.string.text_network_error));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request, so the HomeRoomUpdateEvent that ends updateCommonUse's
        // loading can reach this screen.
        EventBus.getDefault().register(this);
        mac = getIntent().getStringExtra("mac");
        subDevMac = getIntent().getStringExtra("sub_mac");
        subDevName = getIntent().getStringExtra("sub_name");
        subDevPid = getIntent().getStringExtra("sub_pid");
        targetId = getIntent().getStringExtra("targetId");
        id = getIntent().getLongExtra("id", 0);
        gwDevice = DevicesManager.getInstance().getDeviceForMac(mac);
        isFromHome = getIntent().getBooleanExtra("isFromHome", false);
        // The home path defers all view setup to querySubDevList's success; the other path reads
        // the manager's current list synchronously.
        if (isFromHome) {
            // The id is turned into a string here and parsed back with Long.valueOf inside
            // querySubDevList.
            querySubDevList("" + gwDevice.gatewayDeviceId);
        } else {
            initView();
            subDevice = SubDeviceManager.getInstance().getDeviceForMac(subDevMac);
            if (subDevice == null) subDevice = SubDeviceManager.getInstance().getDeviceForTargetId(targetId, subDevName);
            tvName.setText(subDevName);
            if (subDevice != null) {
                switchView.setOpened(subDevice.getFlag() == 2);
                // Unlike the home path, these listeners neither check the home type nor vibrate.
                switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                    @Override
                    public void toggleToOn(SwitchView view) {
                        view.setOpened(true);
                        updateCommonUse();
                    }

                    @Override
                    public void toggleToOff(SwitchView view) {
                        view.setOpened(false);
                        updateCommonUse();
                    }
                });
                // Here subType 1 shows both the room row and the common-use row; any other subType
                // hides both.
                if (subDevice.getSubType() == 1) {
                    lyCommonUse.setVisibility(View.VISIBLE);
                    lyRoom.setVisibility(View.VISIBLE);
                } else {
                    lyCommonUse.setVisibility(View.GONE);
                    lyRoom.setVisibility(View.GONE);
                }
                if (HomeManager.getInstance().getCurHome().type > 2) {
                    lyCommonUse.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so EventBus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends the opposite of the current flag: flag 2 sends 1, any other value sends 2, and success
     * keeps the flag sent. The loading shown here is dismissed on error, or after success
     * only when a HomeRoomUpdateEvent arrives, because onSuccess just posts DeviceListUpdate.
     */
    private void updateCommonUse() {
        showLoading("");
        final int flag = subDevice.getFlag() == 2 ? 1 : 2;
        HttpManage.getInstance().updateGateway(subDevice.getPlaceGatewayId(), Long.valueOf(HomeManager.getInstance().getCurHome().id), flag, new HttpManage.ResultCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // The stored flag changes only here, so a later toggle computes its flag from the
                // value the server accepted.
                subDevice.setFlag(flag);
                EventBus.getDefault().post(new DeviceListUpdate());
            }

            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                dismissLoading();
                showToast(getString(R.string.text_network_error));
                // Nothing changed on the server, so the switch goes back to the stored flag.
                switchView.setOpened(subDevice.getFlag() == 2);
            }
        });
    }

    /**
     * Runs on the main thread because it touches the loading UI; it dismisses whatever loading is
     * showing, whichever request started it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeRoomUpdate(HomeRoomUpdateEvent event) {
        dismissLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StyledDialog is initialised again with this activity each time it returns to the
        // foreground, ahead of the dialogs built in onClick.
        StyledDialog.init(this);
    }
}
