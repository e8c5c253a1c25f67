/*
 * Holds the app's in-memory device list and runs its LinkKit MQTT link. Lookups tell entries apart
 * by their sort code (4, 2 and 1 are searched separately). init reads four stored credentials and
 * starts InitManager. On success it subscribes to "/<productKey>/<deviceName>/user/get", and
 * notifyListener turns incoming payloads into EventBus events. Failed starts and dropped
 * connections lead back into init, and sendCommand publishes to the matching "/user/update" topic.
 * The topic strings and init all read the same SharedPreferencesUtil keys, so deleting those keys
 * stops later starts.
 */
package com.fentevel.ap.common.manager;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.aliyun.alink.linkkit.api.LinkKit;
import com.aliyun.alink.linksdk.cmp.connect.channel.MqttPublishRequest;
import com.aliyun.alink.linksdk.cmp.connect.channel.MqttSubscribeRequest;
import com.aliyun.alink.linksdk.cmp.core.base.AMessage;
import com.aliyun.alink.linksdk.cmp.core.base.ARequest;
import com.aliyun.alink.linksdk.cmp.core.base.AResponse;
import com.aliyun.alink.linksdk.cmp.core.base.ConnectState;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectNotifyListener;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSendListener;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSubscribeListener;
import com.aliyun.alink.linksdk.tools.AError;
import com.fentevel.ap.common.entity.FentevelDevice;
import com.fentevel.ap.common.event.DeviceListUpdate;
import com.fentevel.ap.common.event.ReceiveDataEvent;
import com.fentevel.ap.common.event.ReconnectEvent;
import com.fentevel.ap.common.event.UserLogoutEvent;
import com.fentevel.ap.common.utils.NetUtils;
import com.fentevel.ap.common.utils.SharedPreferencesUtil;
import com.fentevel.ap.modules.FentevelApp;
import com.fentevel.apkit.utils.CommonUtils;
import com.fentevel.apkit.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DevicesManager {

    /**
     * getDeviceList returns this list itself, not a copy, so anything callers change shows up in
     * every lookup here.
     */
    private List<FentevelDevice> deviceList;


    public void setCurFentevelDevice(FentevelDevice curFentevelDevice) {
        this.curFentevelDevice = curFentevelDevice;
    }

    public FentevelDevice getCurFentevelDevice() {
        return curFentevelDevice;
    }
    /**
     * sendCommand returns early while this is null. It only gates sending; the topic is built from
     * stored preferences, not from this device.
     */
    FentevelDevice curFentevelDevice;

    /**
     * Double-checked locking: the volatile field lets threads that skip the synchronized block
     * still see a fully built instance.
     */
    public static DevicesManager getInstance() {
        if (instance == null) {
            synchronized (DevicesManager.class) {
                if (instance == null) {
                    instance =  new DevicesManager();
                }
            }
        }
        return instance;
    }

    private static volatile DevicesManager instance;

    private DevicesManager() {
        this.deviceList = new ArrayList<>();
    }




    /**
     * Clears the whole list; no single device is removed.
     */
    public void deleteDevice() {
        deviceList.clear();
    }


    /**
     * Drops every entry whose gatewayDeviceMac equals the new one, then appends. i-- makes the
     * next pass recheck the slot that the shifted element moved into. Example: [A(m), B(m), C(n)]
     * updated with D(m) removes A and then B at index 0, keeps C, and leaves [C, D]. A replaced
     * device therefore moves to the end.
     */
    public void updateDevice(FentevelDevice device) {
        for (int i=0;i<deviceList.size();i++){
            if(deviceList.get(i).gatewayDeviceMac.equals(device.gatewayDeviceMac)){
                deviceList.remove(i);
                i--;
            }
        }

        deviceList.add(device);
    }

    /**
     * Appends with no duplicate check; updateDevice or addDeviceList avoid duplicates.
     */
    public void addDevice(FentevelDevice device) {
        deviceList.add(device);
    }

    /**
     * A null list just leaves the device list empty.
     */
    public void setDeviceList(List<FentevelDevice> list) {
        deviceList.clear();
        if(list!=null){
            deviceList.addAll(list);
        }
    }

    /**
     * Adds only items not already present by FentevelDevice.equals. The check runs against the
     * growing list, so duplicates inside the input are also added once. Unlike setDeviceList, a
     * null list is not accepted.
     */
    public void addDeviceList(List<FentevelDevice> list) {
        for(int i=0;i<list.size();i++){
            if(!deviceList.contains(list.get(i))){
                deviceList.add(list.get(i));
            }
        }
    }

    public List<FentevelDevice> getDeviceList() {
        return deviceList;
    }

    /**
     * Builds a new list of sort 4 entries, skipping any already added by equals, so repeated
     * entries appear once.
     */
    public List<FentevelDevice> getGatewayList() {
        List<FentevelDevice> gateWayList=new ArrayList<FentevelDevice>();
        for(int i=0;i<deviceList.size();i++){
            if(deviceList.get(i).sort==4){
                if(!gateWayList.contains(deviceList.get(i))){
                    gateWayList.add(deviceList.get(i));
                }
            }
        }
        return gateWayList;
    }



    /**
     * Each lookup below scans in list order and returns the first match, or null. This one needs
     * sort 4 and an equal gatewayDeviceMac; getGatewayByID needs sort 4 and gatewayDeviceId;
     * getDeviceForID matches id alone; getSceneForTargetId needs sort 2 and targetId;
     * getSwitchForSwitchId needs sort 1 and id.
     */
    public FentevelDevice getDeviceForMac(String mac) {
        for(int i=0;i<deviceList.size();i++){
            if(deviceList.get(i).sort==4&& deviceList.get(i).gatewayDeviceMac.equals(mac) ){
                return deviceList.get(i);
            }
        }
        return null;
    }

    public FentevelDevice getGatewayByID(long gatewayDeviceId) {
        for(int i=0;i<deviceList.size();i++){
            if(deviceList.get(i).sort==4&& deviceList.get(i).gatewayDeviceId==gatewayDeviceId){
                return deviceList.get(i);
            }
        }
        return null;
    }

    public FentevelDevice getDeviceForID(long id) {
        for(int i=0;i<deviceList.size();i++){
            if(deviceList.get(i).id==id){
                return deviceList.get(i);
            }
        }
        return null;
    }

    public FentevelDevice getSceneForTargetId(String targetId) {
        for(int i=0;i<deviceList.size();i++){
            if(deviceList.get(i).sort==2&& deviceList.get(i).targetId.equals(targetId)  ){
                return deviceList.get(i);
            }
        }
        return null;
    }

    public FentevelDevice getSwitchForSwitchId(long switchId) {
        for(int i=0;i<deviceList.size();i++){
            if(deviceList.get(i).sort==1&& deviceList.get(i).id==switchId  ){
                return deviceList.get(i);
            }
        }
        return null;
    }



    /**
     * Set each time init really starts a connection. onError measures from it to decide whether to
     * retry at once or after a delay.
     */
    private long lastInitTime = 0;
    /**
     * The handler runs the delayed retry: it posts ReconnectEvent(1), the same event an immediate
     * retry sends, and calls init again. The no-argument Handler binds to the Looper of the thread
     * that builds this singleton.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EventBus.getDefault().post(new ReconnectEvent(1));
            init();
        }
    };

    /**
     * The two secrets are logged only as masked or empty. Nothing starts unless all four
     * credentials are non-empty. The endpoint is passed as stored, with no emptiness check.
     */
    public void init() {
        LogUtil.d("PRODUCT_KEY->" + SharedPreferencesUtil.queryValue("PREF_KEY_PRODUCT_KEY"));
        LogUtil.d("DEVICE_NAME->" + SharedPreferencesUtil.queryValue("PREF_KEY_DEVICE_NAME"));
        LogUtil.d("DEVICE_SECRET->" + (TextUtils.isEmpty(SharedPreferencesUtil.queryValue("PREF_KEY_DEIVCE_SECRET")) ? "" : "******"));
        LogUtil.d("PRODUCT_SECRET->" + (TextUtils.isEmpty(SharedPreferencesUtil.queryValue("PREF_KEY_PRODUCT_SECRET")) ? "" : "******"));

        if (!TextUtils.isEmpty(SharedPreferencesUtil.queryValue("PREF_KEY_PRODUCT_KEY"))
                && !TextUtils.isEmpty(SharedPreferencesUtil.queryValue("PREF_KEY_DEVICE_NAME"))
                && !TextUtils.isEmpty(SharedPreferencesUtil.queryValue("PREF_KEY_DEIVCE_SECRET"))
                && !TextUtils.isEmpty(SharedPreferencesUtil.queryValue("PREF_KEY_PRODUCT_SECRET"))) {

            // Stamped before the call so that an onError arriving soon after is measured from this
            // attempt.
            lastInitTime = System.currentTimeMillis();
            InitManager.init(FentevelApp.getInstance(), SharedPreferencesUtil.queryValue("PREF_KEY_PRODUCT_KEY"),
                    SharedPreferencesUtil.queryValue("PREF_KEY_DEVICE_NAME"), SharedPreferencesUtil.queryValue("PREF_KEY_DEIVCE_SECRET"),
                    SharedPreferencesUtil.queryValue("PREF_KEY_PRODUCT_SECRET"), SharedPreferencesUtil.queryValue("PREF_KEY_ENDPOINT"), new LinkKitInitCallback() {
                        @Override
                        public void onError(AError aError) {
                            LogUtil.d("aError.getCode()-" + aError.getCode());
                            LogUtil.d("onError() called with: aError = [" + aError.getMsg() + "]");

                            // This error code ends handling: no retry is scheduled.
                            if(aError.getCode() == 1101020){
                                return;
                            }

                            //判断网络是否正常
                            if (NetUtils.isWifiConnected(FentevelApp.getInstance()) || NetUtils.isMobileConnected(FentevelApp.getInstance())) {


                                // Example: an error 500 ms after the start clears any queued retry
                                // and queues one for 2000 ms later, so at most one delayed retry
                                // waits at a time. An error 3000 ms after the start retries at
                                // once.
                                if (System.currentTimeMillis() - lastInitTime < 2000) {
                                    LogUtil.d("上次初始化到本次不足2s，延迟初始化");
                                    mHandler.removeCallbacksAndMessages(null);
                                    mHandler.sendEmptyMessageDelayed(0, 2000);
                                } else {
                                    EventBus.getDefault().post(new ReconnectEvent(1));
                                    init();
                                }
                            }


                        }

                        @Override
                        public void onInitDone(Object data) {

                            // ReconnectEvent(2) marks a finished start; retries post
                            // ReconnectEvent(1).
                            EventBus.getDefault().post(new ReconnectEvent(2));

                            LogUtil.d("onInitDone() called with: data = [" + data.toString() + "]");
                            subscribeTopic();

                        }
                    });
        }
    }


    /**
     * Registers notifyListener on every call, including each successful re-init. A failed
     * subscribe is only logged and not retried.
     */
    public void subscribeTopic(){
        LinkKit.getInstance().registerOnPushListener(notifyListener);

        try {
            final MqttSubscribeRequest subscribeRequest = new MqttSubscribeRequest();
            subscribeRequest.isSubscribe = true;
            subscribeRequest.topic = "/" + SharedPreferencesUtil.queryValue("PREF_KEY_PRODUCT_KEY") + "/" + SharedPreferencesUtil.queryValue("PREF_KEY_DEVICE_NAME") + "/user/get";

            LinkKit.getInstance().subscribe(subscribeRequest, new IConnectSubscribeListener() {
                @Override
                public void onSuccess() {
                    LogUtil.d("订阅成功->" + subscribeRequest.topic);
                }

                @Override
                public void onFailure(AError aError) {
                    LogUtil.d("订阅失败 " + aError);
                }
            });
        } catch (Exception e) {
            LogUtil.d("数据异常");
        }

    }

    private IConnectNotifyListener notifyListener = new IConnectNotifyListener() {
        @Override
        public void onNotify(String connectId, String topic, AMessage aMessage) {
            LogUtil.d("收到下行消息 topic=" + topic);

            // Expects the payload as a byte array and decodes it with the platform default
            // charset.
            byte[] data = (byte[]) aMessage.getData();
            LogUtil.d(CommonUtils.getHexBinString(data));


            String parseData = new String(data);
            LogUtil.d("parseData =" + parseData);
            try {
                JSONObject jsonObject = new JSONObject(parseData);

                // messageType 1 asks listeners to refresh the gateway list. Type 5 deletes the
                // four stored credentials and posts UserLogoutEvent, so init will not connect
                // again until they are stored anew. Other types are ignored. A JSON object with no
                // messageType goes out whole as ReceiveDataEvent. A payload that is not a JSON
                // object only prints a stack trace and produces no event.
                if (jsonObject.has("messageType")) {
                    int messageType = jsonObject.getInt("messageType");

                    if (messageType == 1) {
                        //网关列表刷新
                        EventBus.getDefault().post(new DeviceListUpdate());
                    }else if (messageType == 5){
                        SharedPreferencesUtil.deleteValue("PREF_KEY_PRODUCT_KEY");
                        SharedPreferencesUtil.deleteValue("PREF_KEY_DEVICE_NAME");
                        SharedPreferencesUtil.deleteValue("PREF_KEY_DEIVCE_SECRET");
                        SharedPreferencesUtil.deleteValue("PREF_KEY_PRODUCT_SECRET");
                        EventBus.getDefault().post(new UserLogoutEvent());
                    }
                } else {
                    EventBus.getDefault().post(new ReceiveDataEvent(parseData));
                }



            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        // Returning true lets every topic reach onNotify.
        @Override
        public boolean shouldHandle(String s, String s1) {
            return true;
        }

        @Override
        public void onConnectStateChange(String connectId, ConnectState connectState) {

            LogUtil.d("onConnectStateChange" + connectId);
            // Reconnects only after a disconnect or a failed connect, and only while a token is
            // stored. init still returns without connecting if the credentials were cleared.
            if (connectState == ConnectState.DISCONNECTED || connectState == ConnectState.CONNECTFAIL) {

                if(!TextUtils.isEmpty(SharedPreferencesUtil.queryValue("PREF_KEY_TOKEN"))) {
                    init();
                }
            }
        }
    };


    /**
     * Publishes the given JSON string with QoS 1 and isRPC false. The response and failure
     * callbacks only log, so callers learn nothing of the outcome.
     */
    public void sendCommand(String payloadObj) {
        if(curFentevelDevice == null){
            LogUtil.d("curFentevelDevice null");
            return;
        }


        final MqttPublishRequest request = new MqttPublishRequest();
        request.isRPC = false;
        request.qos = 1;
        request.topic = "/" + SharedPreferencesUtil.queryValue("PREF_KEY_PRODUCT_KEY") + "/" + SharedPreferencesUtil.queryValue("PREF_KEY_DEVICE_NAME") + "/user/update";
        request.payloadObj = payloadObj;

        LogUtil.d("<sendCommand>  topic->" + request.topic + ",json=" + payloadObj);
        LinkKit.getInstance().publish(request, new IConnectSendListener() {
            @Override
            public void onResponse(ARequest aRequest, AResponse aResponse) {
                LogUtil.d("publish onResponse");
            }

            @Override
            public void onFailure(ARequest aRequest, AError aError) {
                LogUtil.d("publish onFailure");
            }
        });
    }

    /**
     * Only unregisters the push listener; subscribeTopic registers it again.
     */
    public void stop() {
        LinkKit.getInstance().unRegisterOnPushListener(notifyListener);
    }
}
