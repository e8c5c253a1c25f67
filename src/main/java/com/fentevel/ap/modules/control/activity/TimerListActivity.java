/*
 * Shows and edits the gateway's timers, which live in device properties "40" to "49", each a
 * 4-byte value that parseTimer splits into the repeat, hour, min and sceneId fields. On create,
 * getTimer fetches the properties over HTTP and rebuilds timerList from them, and the adapter
 * displays that list. Later gateway reports arrive through EventBus and update the same list
 * through parseTimer. Delete and switch actions send an opt_code 83 command through DevicesManager
 * and arm a 10 second timeout on mHandler, which a matching opt_code 82 report cancels. Adding and
 * editing are handed to AddTimerActivity.
 */
package com.fentevel.ap.modules.control.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentevel.ap.R;
import com.fentevel.ap.base.activity.AbsBaseActivity;
import com.fentevel.ap.common.entity.BaseResult;
import com.fentevel.ap.common.entity.Timer;
import com.fentevel.ap.common.event.ReceiveDataEvent;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.utils.CommonUtil;
import com.fentevel.ap.modules.control.adapter.TimerListAdapter;
import com.fentevel.ap.modules.control.contract.TimerListActivityContract;
import com.fentevel.ap.modules.control.presenter.TimerListActivityPresenter;
import com.fentevel.apkit.utils.LogUtil;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;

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

public class TimerListActivity extends AbsBaseActivity<TimerListActivityPresenter> implements TimerListActivityContract.View {


    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView tvTitle;
    @BindView(R.id.rv_timer)
    RecyclerView rvTimer;

    /**
     * Created in initView around timerList itself, so every change to timerList must be followed
     * by setData to reach the screen.
     */
    TimerListAdapter timerListAdapter;

    /**
     * Holds at most one Timer per dpId, and only ids "40" to "49" ever enter it, because getTimer
     * and onReceive only pass those keys to parseTimer.
     */
    private List<Timer> timerList=new ArrayList<>();
    private String delDPId;

    /**
     * Any message means the device did not answer in time. onDelete and onSwitch arm it with a 10
     * second delay, and a timer report in onReceive cancels it.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissLoading();
            showToast("操作超时");
        }
    };

    private void initView() {

        setSupportActionBar(topToolbar);
        tvTitle.setText(getString(R.string.text_timer2));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


         timerListAdapter=new TimerListAdapter(timerList);
        rvTimer.setLayoutManager(new LinearLayoutManager(this));
        rvTimer.setItemAnimator(new DefaultItemAnimator());
        rvTimer.setAdapter(timerListAdapter);

        timerListAdapter.setOnItemClickListener(new TimerListAdapter.OnItemClickListener() {
            @Override
            public void onSettingClick(Timer timer) {
                Intent intent=new Intent(TimerListActivity.this,AddTimerActivity.class);
                intent.putExtra("timer",timer);
                startActivity(intent);

            }

            @Override
            public void onDelete(Timer timer) {
                StyledDialog.buildIosAlert("删除定时", "是否确定删除定时任务？", new MyDialogListener() {
                    @Override
                    public void onFirst() {
                        showLoading("");
                        // Clears any pending timeout before arming a new one, so only the latest
                        // operation can raise the timeout toast.
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.sendEmptyMessageDelayed(0,10000);
                        Map<String,Object> map=new HashMap<>();
                        map.put("opt_code",83);
                        Map<String,Object> value=new HashMap<>();
                        value.put("sub_id","0000");//子设备ID
                        Map<String,Object> property=new HashMap<>();
                        Map<String,Object> value_action=new HashMap<>();
                        value_action.put("type",0);
                        // All four bytes are zero, which is exactly the value parseTimer treats as
                        // a removed slot when the device reports it back.
                        byte[] command=new byte[4];

                        command[0]=0;
                        command[1]=0;
                        command[2]=0;
                        command[3]=0;

                        value_action.put("value", CommonUtil.getHexBinString2(command));
                        // The property is keyed by the timer's own dpId, so only that one slot is
                        // written.
                        property.put(timer.dpId,value_action);
                        value.put("property",property);
                        map.put("data",value);
                        String json=new Gson().toJson(map);
                        DevicesManager.getInstance().sendCommand(json);

                        delDPId = timer.dpId;

                    }

                    @Override
                    public void onSecond() {

                    }


                }).setBtnColor(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary)
                        .setBtnText(getString(R.string.confirm),getString(R.string.cancel)).show();
            }

            @Override
            public void onSwitch(Timer timer) {
                // A timer with repeat 0 is not toggled here; it is opened in the editor instead.
                if(timer.repeat==0) {

                    Intent intent = new Intent(TimerListActivity.this, AddTimerActivity.class);
                    intent.putExtra("timer", timer);
                    startActivity(intent);
                }else{
                    showLoading("");
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendEmptyMessageDelayed(0,10000);

                    Map<String,Object> map=new HashMap<>();
                    map.put("opt_code",83);
                    Map<String,Object> value=new HashMap<>();
                    value.put("sub_id","0000");//子设备ID
                    Map<String,Object> property=new HashMap<>();
                    Map<String,Object> value_action=new HashMap<>();
                    value_action.put("type",0);
                    byte[] command=new byte[4];

                    // Byte 0 is sent as 0 while hour, minute and scene are kept. If those three
                    // are also 0, the value is all zeros, and parseTimer reads it back as a
                    // deletion.
                    command[0]=0;
                    command[1]=timer.hour;
                    command[2]=timer.min;
                    command[3]=timer.sceneId;

                    value_action.put("value", CommonUtil.getHexBinString2(command));
                    property.put(timer.dpId,value_action);
                    value.put("property",property);
                    map.put("data",value);
                    String json=new Gson().toJson(map);
                    DevicesManager.getInstance().sendCommand(json);

                    delDPId = timer.dpId;
                }

            }


        });

    }


    @OnClick({R.id.btn_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                // The cap of 10 matches the ten slots 40 to 49. Since timerList holds unique ids
                // from that range, any size below 10 leaves a free id for getNewId.
                if(timerList.size()==10){
                    showToast("最多只能创建10个定时");
                    break;
                }
                Intent intent=new Intent(this,AddTimerActivity.class);
                intent.putExtra("newId",getNewId());
                startActivity(intent);

                break;

        }
    }

    /**
     * Returns the lowest id from 40 to 49 not used by any timer. For example, if timers 40, 41 and
     * 43 exist, 40 and 41 are skipped and "42" is returned. It returns "" only when all ten are
     * taken, which onClick prevents.
     */
    private String getNewId() {
        for(int i=40;i<50;i++){
            boolean isExist=false;

            for(int j=0;j<timerList.size();j++){
                if(timerList.get(j).dpId.equals(i+"")){
                    isExist=true;

                }
            }
            if(!isExist){
                return i+"";
            }
        }
        return "";
    }

    @Override
    protected TimerListActivityPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the first query lets reports that arrive while the query is pending
        // reach onReceive.
        EventBus.getDefault().register(this);
        initView();

        getTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending timeout so it cannot show a toast or touch the loading dialog after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_timer_list;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        StyledDialog.init(this);
    }

    public void getTimer() {
        // The query uses the current device's gateway id. On error only a toast is shown and the
        // list keeps its old contents.
        HttpManage.getInstance().queryDevProp(DevicesManager.getInstance().getCurFentevelDevice().gatewayDeviceId+"", new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error e) {
                LogUtil.d("queryTime onError");
                showToast(getString(R.string.text_network_error));
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                LogUtil.d("queryTime response=" + response);

                Gson gson = new Gson();
                Type type = new TypeToken<BaseResult<JSONObject>>() {
                }.getType();
                BaseResult<JSONObject> baseResult = gson.fromJson(response, type);

                // A nonzero code leaves the list and adapter untouched.
                if (baseResult.code == 0) {
                    // Clearing first means parseTimer can only append here, so the list ends up in
                    // slot order 40 to 49 with absent keys skipped.
                    timerList.clear();
                    if(baseResult.info.containsKey("40")){
                        String hexValue= (String) baseResult.info.get("40");
                        parseTimer("40",hexValue);
                    }
                    if(baseResult.info.containsKey("41")){
                        String hexValue= (String) baseResult.info.get("41");
                        parseTimer("41",hexValue);
                    }
                    if(baseResult.info.containsKey("42")){
                        String hexValue= (String) baseResult.info.get("42");
                        parseTimer("42",hexValue);
                    }
                    if(baseResult.info.containsKey("43")){
                        String hexValue= (String) baseResult.info.get("43");
                        parseTimer("43",hexValue);
                    }
                    if(baseResult.info.containsKey("44")){
                        String hexValue= (String) baseResult.info.get("44");
                        parseTimer("44",hexValue);
                    }
                    if(baseResult.info.containsKey("45")){
                        String hexValue= (String) baseResult.info.get("45");
                        parseTimer("45",hexValue);
                    }
                    if(baseResult.info.containsKey("46")){
                        String hexValue= (String) baseResult.info.get("46");
                        parseTimer("46",hexValue);
                    }
                    if(baseResult.info.containsKey("47")){
                        String hexValue= (String) baseResult.info.get("47");
                        parseTimer("47",hexValue);
                    }
                    if(baseResult.info.containsKey("48")){
                        String hexValue= (String) baseResult.info.get("48");
                        parseTimer("48",hexValue);
                    }
                    if(baseResult.info.containsKey("49")){
                        String hexValue= (String) baseResult.info.get("49");
                        parseTimer("49",hexValue);
                    }
                    timerListAdapter.setData(timerList);

                }
            }


        });
    }

    /**
     * Applies one slot's hex value to timerList. An empty value is ignored, an all-zero value
     * removes the slot's entry, and any other value updates the entry with the same dpId or
     * appends a new one. The decoded value must hold at least four bytes.
     */
    private void parseTimer(String dpId, String hexValue) {
        if(TextUtils.isEmpty(hexValue)){
            return;
        }
        byte[] command= CommonUtil.HexStringToByteArray(hexValue);
        // an all-zero value means the timer slot was deleted
        if(command[0]==0&&command[1]==0&&command[2]==0&&command[3]==0){

            for(int j=0;j<timerList.size();j++){
                if(timerList.get(j).dpId.equals(dpId)){
                    timerList.remove(j);
                    return;
                }
            }

            return;
        }

        // Bytes are stored as read, so an hour byte of 0x17 gives hour 23.
        byte repeat=command[0];
        byte hour=command[1];
        byte min=command[2];
        byte sceneId=command[3];

        for(int j=0;j<timerList.size();j++){
            if(timerList.get(j).dpId.equals(dpId)){

                Timer timer=timerList.get(j);
                timer.dpId=dpId;
                timer.repeat=repeat;
                timer.hour=hour;
                timer.min=min;
                timer.sceneId=sceneId;//场景
                return;
            }
        }

        Timer timer=new Timer();
        timer.dpId=dpId;
        timer.repeat=repeat;
        timer.hour=hour;
        timer.min=min;
        timer.sceneId=sceneId;//场景
        timerList.add(timer);

    }


    //接收到网关上报的网关json格式数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(ReceiveDataEvent receiveDataEvent) {
        String receiveData = receiveDataEvent.data;
        try {
            org.json.JSONObject response = new org.json.JSONObject(receiveData);
            if(response.has("gateway")){
                org.json.JSONObject gatewayObject = response.getJSONObject("gateway");
                if(gatewayObject.has("deviceName")){
                    String deviceName=gatewayObject.getString("deviceName");
                    // Reports naming another gateway are dropped. A report without a gateway
                    // deviceName passes this check.
                    if(!DevicesManager.getInstance().getCurFentevelDevice().gatewayDeviceMac.equals(deviceName)){
                        LogUtil.d("不符合该设备deviceName");
                        return;
                    }
                }
            }
            if (response.has("opt_code")){
                int opt_code=response.getInt("opt_code");
                if(opt_code==82){
                    JSONArray cmdArr=response.getJSONArray("data");

                    for(int i=0;i<cmdArr.length();i++){
                        org.json.JSONObject eachObj= (org.json.JSONObject) cmdArr.get(i);
                        org.json.JSONObject propertyObj=eachObj.getJSONObject("property");
                    // Each slot key found in the report cancels the timeout, hides loading and
                    // refreshes the adapter. A report touching several slots therefore refreshes
                    // once per slot.
                    for(int j=40;j<50;j++){

                        if(propertyObj.has(j+"")){
                            org.json.JSONObject dataObj=propertyObj.getJSONObject(j+"");

                            mHandler.removeCallbacksAndMessages(null);
                            dismissLoading();
                            parseTimer(j+"",dataObj.getString("value"));

                            timerListAdapter.setData(timerList);
                        }
                    }
                    }
                }
            }

        } catch (JSONException e) {
            // Malformed JSON is only printed; the list and any pending timeout stay as they were.
            e.printStackTrace();
        }


    }

}
