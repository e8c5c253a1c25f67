/*
 * Stand-in for Aliyun LinkKit (the MQTT link to the gateways). Written from the callers in this
 * project. There is no broker and no gateway here: init and subscribe succeed (kept in
 * LinkKit.initParams and LinkKit.subscribed), every publish is
 * kept in LinkKit.published and answered with success, and a test hands the app a push with
 * LinkKit.deliver. All listeners are answered on the main thread.
 */
package com.aliyun.alink.linkkit.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.linksdk.cmp.connect.channel.MqttPublishRequest;
import com.aliyun.alink.linksdk.cmp.connect.channel.MqttSubscribeRequest;
import com.aliyun.alink.linksdk.cmp.core.base.AMessage;
import com.aliyun.alink.linksdk.cmp.core.base.AResponse;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectNotifyListener;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSendListener;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSubscribeListener;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LinkKit {

    private static final String CONNECT_ID = "LINK_PERSISTENT";

    /**
     * Every request published since start, oldest first. Tests read (and may clear) it.
     */
    public static final List<MqttPublishRequest> published = new CopyOnWriteArrayList<>();

    /**
     * What the last init connected with, and every topic subscribed since start, oldest first.
     */
    public static volatile LinkKitInitParams initParams;
    public static final List<String> subscribed = new CopyOnWriteArrayList<>();

    private static final LinkKit instance = new LinkKit();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IConnectNotifyListener> pushListeners = new CopyOnWriteArrayList<>();

    public static LinkKit getInstance() {
        return instance;
    }

    /**
     * Hands a push on topic to the registered push listeners, as the gateway would, with the
     * payload as UTF-8 bytes. It arrives on the main thread.
     */
    public static void deliver(final String topic, String payload) {
        final byte[] data = payload.getBytes(StandardCharsets.UTF_8);
        instance.handler.post(new Runnable() {
            @Override
            public void run() {
                for (IConnectNotifyListener listener : instance.pushListeners) {
                    if (listener.shouldHandle(CONNECT_ID, topic)) {
                        listener.onNotify(CONNECT_ID, topic, new AMessage(data));
                    }
                }
            }
        });
    }

    public void init(Context context, LinkKitInitParams params, final ILinkKitConnectListener listener) {
        initParams = params;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitDone("connected");
            }
        });
    }

    public void registerOnPushListener(IConnectNotifyListener listener) {
        if (!pushListeners.contains(listener)) {
            pushListeners.add(listener);
        }
    }

    public void unRegisterOnPushListener(IConnectNotifyListener listener) {
        pushListeners.remove(listener);
    }

    public void subscribe(MqttSubscribeRequest request, final IConnectSubscribeListener listener) {
        subscribed.add(request.topic);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    public void publish(final MqttPublishRequest request, final IConnectSendListener listener) {
        published.add(request);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(request, new AResponse());
            }
        });
    }

    /**
     * Ends the link: the push listeners are dropped.
     */
    public void deinit() {
        pushListeners.clear();
    }
}
