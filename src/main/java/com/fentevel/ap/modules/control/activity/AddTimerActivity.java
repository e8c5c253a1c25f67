/*
 * Screen for creating or editing one timer made of a weekday repeat mask, an hour and minute, and
 * a scene id, all held in the Timer field and redrawn by setSel after each change. Saving first
 * queries the current gateway's properties over HTTP, rebuilds timerList from the keys "40" to
 * "49", rejects an exact duplicate, and then sends a JSON command through DevicesManager with a
 * 10-second timeout armed on mHandler. Deleting sends the same command shape with four zero bytes.
 * A matching EventBus reply in onReceive cancels the timeout and closes the screen, so the
 * EventBus registration in onCreate must stay paired with the unregister in onDestroy.
 */
package com.fentevel.ap.modules.control.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentevel.ap.R;
import com.fentevel.ap.base.activity.AbsBaseActivity;
import com.fentevel.ap.common.entity.BaseResult;
import com.fentevel.ap.common.entity.Scene;
import com.fentevel.ap.common.entity.Timer;
import com.fentevel.ap.common.event.ReceiveDataEvent;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.ScenesManager;
import com.fentevel.ap.common.utils.CommonUtil;
import com.fentevel.ap.common.widget.AppDialog;
import com.fentevel.ap.modules.control.contract.AddTimerActivityContract;
import com.fentevel.ap.modules.control.presenter.AddTimerActivityPresenter;
import com.fentevel.apkit.utils.LogUtil;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 添加定时
 */
public class AddTimerActivity extends AbsBaseActivity<AddTimerActivityPresenter> implements AddTimerActivityContract.View {


    /**
     * Read once in onCreate and used only to give a new timer the current hour and minute.
     */
    Calendar curCal;

    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView tvTitle;
    @BindView(R.id.top_right)
    TextView tvRight;
    @BindView(R.id.tv_mon)
    TextView tvMon;
    @BindView(R.id.tv_thues)
    TextView tvTue;
    @BindView(R.id.tv_wed)
    TextView tvWed;
    @BindView(R.id.tv_thri)
    TextView tvThu;
    @BindView(R.id.tv_fri)
    TextView tvFri;
    @BindView(R.id.tv_sat)
    TextView tvSat;
    @BindView(R.id.tv_sun)
    TextView tvSun;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_action)
    TextView tvAction;
    /**
     * The timer being edited, either passed in through the intent or built in onCreate; every
     * click handler mutates it in place.
     */
    private Timer timer;
    /**
     * Set only when a new timer is created; it becomes that timer's dpId.
     */
    private String newId;
    /**
     * Timeout for device commands: a message sent with a 10000 ms delay dismisses the loading view
     * and shows a timeout toast unless onReceive or onDestroy removes it first.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissLoading();
            showToast("操作超时");
        }
    };
    /**
     * Rebuilt from the device properties on each successful checkTimer and used only for the
     * duplicate check.
     */
    private List<Timer> timerList = new ArrayList<>();

    @Override
    protected AddTimerActivityPresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_timer;
    }


    /**
     * Redraws the screen from the timer: bit 6 down to bit 0 of repeat map Monday down to Sunday.
     * For example, repeat 0x41 highlights Monday and Sunday and leaves the other five days grey.
     */
    private void setSel() {
        //Monday		0x40
        if (getBit(timer.repeat, 6) == 1) {
            tvMon.setBackgroundResource(R.drawable.circle_sel);
            tvMon.setTextColor(getColor(android.R.color.white));
        } else {
            tvMon.setBackgroundResource(R.drawable.circle_unsel);
            tvMon.setTextColor(Color.parseColor("#BEC4C9"));
        }
        //Tuesday	0x20
        if (getBit(timer.repeat, 5) == 1) {
            tvTue.setBackgroundResource(R.drawable.circle_sel);
            tvTue.setTextColor(getColor(android.R.color.white));
        } else {
            tvTue.setBackgroundResource(R.drawable.circle_unsel);
            tvTue.setTextColor(Color.parseColor("#BEC4C9"));
        }
        //Wednesday	0x10
        if (getBit(timer.repeat, 4) == 1) {
            tvWed.setBackgroundResource(R.drawable.circle_sel);
            tvWed.setTextColor(getColor(android.R.color.white));
        } else {
            tvWed.setBackgroundResource(R.drawable.circle_unsel);
            tvWed.setTextColor(Color.parseColor("#BEC4C9"));
        }
        //Thursday	0x08
        if (getBit(timer.repeat, 3) == 1) {
            tvThu.setBackgroundResource(R.drawable.circle_sel);
            tvThu.setTextColor(getColor(android.R.color.white));
        } else {
            tvThu.setBackgroundResource(R.drawable.circle_unsel);
            tvThu.setTextColor(Color.parseColor("#BEC4C9"));
        }
        //Friday		0x04
        if (getBit(timer.repeat, 2) == 1) {
            tvFri.setBackgroundResource(R.drawable.circle_sel);
            tvFri.setTextColor(getColor(android.R.color.white));
        } else {
            tvFri.setBackgroundResource(R.drawable.circle_unsel);
            tvFri.setTextColor(Color.parseColor("#BEC4C9"));
        }
        //Saturday	0x02
        if (getBit(timer.repeat, 1) == 1) {
            tvSat.setBackgroundResource(R.drawable.circle_sel);
            tvSat.setTextColor(getColor(android.R.color.white));
        } else {
            tvSat.setBackgroundResource(R.drawable.circle_unsel);
            tvSat.setTextColor(Color.parseColor("#BEC4C9"));
        }
        //Sunday		0x01
        if (getBit(timer.repeat, 0) == 1) {
            tvSun.setBackgroundResource(R.drawable.circle_sel);
            tvSun.setTextColor(getColor(android.R.color.white));
        } else {
            tvSun.setBackgroundResource(R.drawable.circle_unsel);
            tvSun.setTextColor(Color.parseColor("#BEC4C9"));
        }

        // zero pads each part, so 7:05 is shown as "07:05".
        tvTime.setText(zero(timer.hour) + ":" + zero(timer.min));
        // A sceneId of -1 means no scene is chosen; the action text then keeps whatever it already
        // had, and the save button relies on that text being empty.
        if (timer.sceneId != -1) {
            tvAction.setText("执行场景" + timer.sceneId);
        }
    }

    private void initView() {
        setSupportActionBar(topToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        StyledDialog.init(this);
        curCal = Calendar.getInstance();
        // A "timer" extra means edit mode; without it a new timer is built from the "newId" extra
        // and the current time.
        timer = (Timer) getIntent().getSerializableExtra("timer");
        if (timer == null) {
            timer = new Timer();
            newId = getIntent().getStringExtra("newId");
            timer.dpId = newId;
            // HOUR_OF_DAY is 0 to 23 and MINUTE is 0 to 59, so both fit in a byte.
            timer.hour = (byte) curCal.get(Calendar.HOUR_OF_DAY);
            timer.min = (byte) curCal.get(Calendar.MINUTE);
            tvTitle.setText(getString(R.string.text_add_timer));
        } else {
            tvTitle.setText(getString(R.string.text_edit_timer));
            // Only edit mode shows the delete action in the toolbar.
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(getString(R.string.text_delete));
            tvRight.setTextColor(getColor(R.color.color_ee8080));
        }
        initView();
        // Must run after timer is assigned, because setSel reads every field of it.
        setSel();
    }


    /**
     * A single handler for every clickable view, dispatched by view id.
     */
    @OnClick({R.id.btn_add, R.id.tv_sun, R.id.tv_sat, R.id.tv_fri, R.id.tv_thri, R.id.tv_thues, R.id.tv_wed, R.id.tv_mon, R.id.ly_time, R.id.ly_action, R.id.top_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_right:
                // On confirmation, the delete writes four zero bytes to this timer's dpId;
                // parseTimer treats an all-zero value as no timer for that key.
                StyledDialog.buildIosAlert("", getString(R.string.text_ensure_del_timer), new MyDialogListener() {
                    @Override
                    public void onFirst() {
                        showLoading("");
                        // Clearing any earlier pending timeout before arming a new one leaves at
                        // most one timeout toast queued.
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.sendEmptyMessageDelayed(0, 10000);
                        Map<String, Object> topMap = new HashMap<>();
                        topMap.put("opt_code", 83);
                        Map<String, Object> dataMap = new HashMap<>();
                        dataMap.put("sub_id", "0000");
                        Map<String, Object> propertyMap = new HashMap<>();
                        Map<String, Object> timerMap = new HashMap<>();
                        timerMap.put("type", 0);
                        timerMap.put("value", CommonUtil.getHexBinString2(new byte[]{0, 0, 0, 0}));
                        // The property is keyed by the timer's dpId, the same key onReceive looks
                        // for in the reply before closing the screen.
                        propertyMap.put(timer.dpId, timerMap);
                        dataMap.put("property", propertyMap);
                        topMap.put("data", dataMap);
                        Gson gson = new Gson();
                        DevicesManager.getInstance().sendCommand(gson.toJson(topMap));
                    }

                    @Override
                    public void onSecond() {

                    }
                }).show();
                break;
            // Each weekday view flips its own bit in repeat and redraws. The bit numbers match
            // setSel, so Tuesday is bit 5 and Wednesday bit 4, even though those cases appear in a
            // different order below.
            case R.id.tv_sun:
                // Example: with repeat 0x41, tapping Sunday clears bit 0 and gives 0x40.
                if (getBit(timer.repeat, 0) == 1) {
                    timer.repeat = setBitValue(timer.repeat, 0, (byte) 0);
                } else {
                    timer.repeat = setBitValue(timer.repeat, 0, (byte) 1);
                }
                setSel();
                break;
            case R.id.tv_sat:
                if (getBit(timer.repeat, 1) == 1) {
                    timer.repeat = setBitValue(timer.repeat, 1, (byte) 0);
                } else {
                    timer.repeat = setBitValue(timer.repeat, 1, (byte) 1);
                }
                setSel();
                break;
            case R.id.tv_fri:
                if (getBit(timer.repeat, 2) == 1) {
                    timer.repeat = setBitValue(timer.repeat, 2, (byte) 0);
                } else {
                    timer.repeat = setBitValue(timer.repeat, 2, (byte) 1);
                }
                setSel();
                break;
            case R.id.tv_thri:
                if (getBit(timer.repeat, 3) == 1) {
                    timer.repeat = setBitValue(timer.repeat, 3, (byte) 0);
                } else {
                    timer.repeat = setBitValue(timer.repeat, 3, (byte) 1);
                }
                setSel();
                break;
            case R.id.tv_thues:
                if (getBit(timer.repeat, 5) == 1) {
                    timer.repeat = setBitValue(timer.repeat, 5, (byte) 0);
                } else {
                    timer.repeat = setBitValue(timer.repeat, 5, (byte) 1);
                }
                setSel();
                break;
            case R.id.tv_wed:
                if (getBit(timer.repeat, 4) == 1) {
                    timer.repeat = setBitValue(timer.repeat, 4, (byte) 0);
                } else {
                    timer.repeat = setBitValue(timer.repeat, 4, (byte) 1);
                }
                setSel();
                break;
            case R.id.tv_mon:
                if (getBit(timer.repeat, 6) == 1) {
                    timer.repeat = setBitValue(timer.repeat, 6, (byte) 0);
                } else {
                    timer.repeat = setBitValue(timer.repeat, 6, (byte) 1);
                }
                setSel();
                break;
            case R.id.ly_time:
                AppDialog.showSetTime(this, timer.hour, timer.min, new AppDialog.TimerSetListener() {
                    @Override
                    public void setTimer(int hour, int minutes) {
                        // The dialog returns an hour of 0 to 23 and minutes of 0 to 59, which fit
                        // in a byte without changing sign.
                        timer.hour = (byte) hour;
                        timer.min = (byte) minutes;
                        LogUtil.d("hour:" + hour + ",minutes:" + minutes);
                        setSel();
                    }
                }).show();
                break;
            case R.id.ly_action:
                // The current sceneId is turned into a string to look up the scene to preselect;
                // an unset timer looks up "-1".
                AppDialog.selectScene(this, ScenesManager.getInstance().getSceneForId(timer.sceneId + ""), new AppDialog.DialogSceneSelectListener() {
                    @Override
                    public void onSelect(Scene scene) {
                        // Byte.parseByte throws NumberFormatException for an id that is not a
                        // number from -128 to 127.
                        timer.sceneId = Byte.parseByte(scene.id);
                        setSel();
                    }
                }).show();
                break;
            case R.id.btn_add:
                // setSel fills tvAction only once a scene id is set, so empty text here means no
                // action has been chosen.
                if (TextUtils.isEmpty(tvAction.getText().toString())) {
                    showToast("请选择执行动作");
                    return;
                }
                if (TextUtils.isEmpty(tvTime.getText().toString())) {
                    showToast("请选择执行时间");
                    return;
                }
                // no weekday selected: mark as a one-time timer via bit 7
                if (getBit(timer.repeat, 6) == 0 && getBit(timer.repeat, 5) == 0
                        && getBit(timer.repeat, 4) == 0 && getBit(timer.repeat, 3) == 0 &&
                        getBit(timer.repeat, 2) == 0 && getBit(timer.repeat, 1) == 0 && getBit(timer.repeat, 0) == 0) {
                    timer.repeat = setBitValue(timer.repeat, 7, (byte) 1);
                } else {
                    // Example: repeat 0x00 becomes 0x80, while 0x41 keeps bit 7 clear. This runs
                    // before checkTimer, so the duplicate check compares the final byte.
                    timer.repeat = setBitValue(timer.repeat, 7, (byte) 0);
                }
                // The loading view is closed by checkTimer on a network error, a non-zero code or
                // a duplicate; otherwise the timeout or onReceive closes it.
                showLoading("");
                checkTimer();

                break;
        }
    }

    /**
     * Saves the timer in two steps: first fetch every timer the gateway reports, then send the
     * write command only if no identical timer is found.
     */
    public void checkTimer() {
        // Queries the properties of the gateway for the device currently selected in
        // DevicesManager.
        HttpManage.getInstance().queryDevProp(DevicesManager.getInstance().getCurFentevelDevice().gatewayDeviceId + "", new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error e) {
                dismissLoading();
                LogUtil.d("queryTime onError");
                showToast(getString(R.string.text_network_error));
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                LogUtil.d("queryTime response=" + response);
                BaseResult<JSONObject> data = new Gson().fromJson(response, new TypeToken<BaseResult<JSONObject>>() {
                }.getType());
                // Any code other than 0 only dismisses the loading view, with no message to the
                // user.
                if (data.code == 0) {
                    // Cleared first so that the list reflects only this response and not an
                    // earlier save attempt.
                    timerList.clear();
                    // Keys "40" to "49" are checked in order; absent keys are skipped, and each
                    // present value is cast to String and parsed with its key as the dpId.
                    if ((data.info).containsKey("40")) {
                        String timerStr = (String) data.info.get("40");
                        parseTimer("40", timerStr);
                    }
                    if ((data.info).containsKey("41")) {
                        String timerStr = (String) data.info.get("41");
                        parseTimer("41", timerStr);
                    }
                    if ((data.info).containsKey("42")) {
                        String timerStr = (String) data.info.get("42");
                        parseTimer("42", timerStr);
                    }
                    if ((data.info).containsKey("43")) {
                        String timerStr = (String) data.info.get("43");
                        parseTimer("43", timerStr);
                    }
                    if ((data.info).containsKey("44")) {
                        String timerStr = (String) data.info.get("44");
                        parseTimer("44", timerStr);
                    }
                    if ((data.info).containsKey("45")) {
                        String timerStr = (String) data.info.get("45");
                        parseTimer("45", timerStr);
                    }
                    if ((data.info).containsKey("46")) {
                        String timerStr = (String) data.info.get("46");
                        parseTimer("46", timerStr);
                    }
                    if ((data.info).containsKey("47")) {
                        String timerStr = (String) data.info.get("47");
                        parseTimer("47", timerStr);
                    }
                    if ((data.info).containsKey("48")) {
                        String timerStr = (String) data.info.get("48");
                        parseTimer("48", timerStr);
                    }
                    if ((data.info).containsKey("49")) {
                        String timerStr = (String) data.info.get("49");
                        parseTimer("49", timerStr);
                    }
                    // A timer counts as existing only when repeat, hour, minute and scene id all
                    // match; dpId is not compared.
                    boolean isTimerExist = false;
                    for (int i = 0; i < timerList.size(); i++) {
                        if (timerList.get(i).hour == timer.hour &&
                                timerList.get(i).min == timer.min &&
                                timerList.get(i).repeat == timer.repeat &&
                                timerList.get(i).sceneId == timer.sceneId) {
                            isTimerExist = true;
                        }
                    }
                    if (isTimerExist) {
                        dismissLoading();
                        showToast("定时已存在");
                        return;
                    }
                    // The timeout is armed only once the duplicate check passes, since the loading
                    // view stays open from here until a reply or the timeout.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendEmptyMessageDelayed(0, 10000);
                    // 创建定时
                    Map<String, Object> topMap = new HashMap<>();
                    topMap.put("opt_code", 83);
                    Map<String, Object> dataMap = new HashMap<>();
                    dataMap.put("sub_id", "0000");
                    Map<String, Object> propertyMap = new HashMap<>();
                    Map<String, Object> timerMap = new HashMap<>();
                    timerMap.put("type", 0);
                    // Byte order is repeat, hour, minute, scene id, the same order parseTimer
                    // reads. For example, repeat 0x41 at 07:05 with scene 3 is encoded from the
                    // bytes {0x41, 7, 5, 3}.
                    timerMap.put("value", CommonUtil.getHexBinString2(new byte[]{timer.repeat, timer.hour, timer.min, timer.sceneId}));
                    propertyMap.put(timer.dpId, timerMap);
                    dataMap.put("property", propertyMap);
                    topMap.put("data", dataMap);
                    Gson gson = new Gson();
                    DevicesManager.getInstance().sendCommand(gson.toJson(topMap));
                } else {
                    dismissLoading();
                }
            }
        });
    }

    /**
     * Turns one hex property value into a Timer in timerList, keyed by dpId: it updates the entry
     * with the same dpId or appends a new one.
     */
    private void parseTimer(String dpId, String timerStr) {
        // An empty or null value adds nothing to timerList.
        if (TextUtils.isEmpty(timerStr)) {
            return;
        }
        // The first four bytes are read below, so the decoded value needs at least four bytes.
        byte[] timerData = CommonUtil.HexStringToByteArray(timerStr);
        // All four bytes zero is the value the delete command writes, so such a key yields no
        // timer, and an entry with that dpId is removed if one is present.
        if (timerData[0] == 0 && timerData[1] == 0 && timerData[2] == 0 && timerData[3] == 0) {
            for (int j = 0; j < timerList.size(); j++) {
                if (timerList.get(j).dpId.equals(dpId)) {
                    timerList.remove(j);
                    return;
                }
            }
        } else {
            byte repeat = timerData[0];
            byte hour = timerData[1];
            byte min = timerData[2];
            byte sceneId = timerData[3];
            boolean isNoId = true;
            // At most one entry per dpId is kept; the loop stops at the first match.
            for (int j = 0; j < timerList.size(); j++) {
                if (timerList.get(j).dpId.equals(dpId)) {
                    isNoId = false;
                    Timer timer1 = timerList.get(j);
                    timer1.dpId = dpId;
                    timer1.repeat = repeat;
                    timer1.hour = hour;
                    timer1.min = min;
                    timer1.sceneId = sceneId;
                    break;
                }
            }
            if (isNoId) {
                Timer timer1 = new Timer();
                timer1.dpId = dpId;
                timer1.repeat = repeat;
                timer1.hour = hour;
                timer1.min = min;
                timer1.sceneId = sceneId;
                timerList.add(timer1);
            }
        }
    }

    /**
     * Pads to two digits for the time text: zero(5) gives "05" and zero(12) gives "12".
     */
    public String zero(int i) {
        if (i < 10) {
            return "0" + i;
        } else {
            return i + "";
        }
    }


    /**
     * Runs on the main thread, so the dialog, toast and finish calls below are made on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(ReceiveDataEvent event) {
        String data = event.data;
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(data);
            // Messages that name a gateway with a different deviceName than the current device's
            // MAC are dropped; messages without a gateway or deviceName field pass through.
            if (jsonObject.has("gateway")) {
                org.json.JSONObject jsonObject1 = jsonObject.getJSONObject("gateway");
                if (jsonObject1.has("deviceName") &&
                        !DevicesManager.getInstance().getCurFentevelDevice().gatewayDeviceMac.equals(jsonObject1.getString("deviceName"))) {
                    LogUtil.d("不符合该设备deviceName");
                    return;
                }
            }
            // Only opt_code 82 replies are handled, and each element of their "data" array must
            // hold a "property" object.
            if (jsonObject.has("opt_code") &&
                    jsonObject.getInt("opt_code") == 82) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Any element whose properties contain this timer's dpId confirms the save or
                    // delete: the timeout is cancelled, loading is dismissed and the screen
                    // closes.
                    if (((org.json.JSONObject) jsonArray.get(i)).getJSONObject("property").has(timer.dpId)) {
                        mHandler.removeCallbacksAndMessages(null);
                        dismissLoading();
                        finish();
                    }
                }
            }
        } catch (JSONException e) {
            // A missing "data" or "property" field, or data that is not JSON, throws JSONException
            // and ends up here, and the timeout stays armed.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending messages stops the timeout toast from firing after the screen is gone,
        // and unregistering stops onReceive calls.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    /**
     * Shifts the bit down and masks it: getBit(0x41, 6) is 1 and getBit(0x41, 5) is 0. For bit 7
     * of a negative byte, the shift keeps the sign, but the mask still returns 1.
     */
    public static int getBit(byte b, int offset) {
        return ((b >> offset) & 1);
    }

    /**
     * Sets the bit for any positive value and clears it otherwise: setBitValue(0x05, 1, 1) gives
     * 0x07, and setBitValue(0x05, 0, 0) gives 0x04.
     */
    public static byte setBitValue(byte b, int offset, byte value) {
        byte mask = (byte) (1 << offset);
        return (byte) (value > 0 ? b | mask : b & ~mask);
    }
}
