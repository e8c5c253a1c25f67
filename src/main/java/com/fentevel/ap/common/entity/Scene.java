/*
 * Holds a gateway scene (its name and per-group settings) and sends it out two ways.
 * syncSceneDataToProp packs the scene into a byte record, and sendSceneProp wraps that record as
 * hex in an opt_code 83 JSON command sent through DevicesManager. delSceneDataToProp sends a
 * zeroed record and drops the scene from ScenesManager's list. syncDataToCloud saves the groups as
 * JSON for the current gateway and reports the result to an optional listener.
 */
package com.fentevel.ap.common.entity;

import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.ScenesManager;
import com.fentevel.ap.common.utils.CommonUtil;
import com.fentevel.apkit.utils.LogUtil;
import com.fentevel.apkit.utils.buffer.WriteBuffer;
import com.google.gson.Gson;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网关中的场景：由若干分组的设定组成
 */
public class Scene {

    public String id;
    public String name;
    public long placeGatewayId;
    /**
     * 2 常用
     */
    public int flag;
    /**
     * Starts empty; setGroups replaces the list object itself.
     */
    public List<SceneGroupData> groups = new ArrayList<>();

    public interface SyncDataListener {
        void onSuccess();

        void onFail();
    }

    public Scene(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public void setGroups(List<SceneGroupData> groups) {
        this.groups = groups;
    }

    /**
     * 把场景写入网关属性 id+132：16 字节 GB2312 名称、分组数，每组 4 字节（分组 id、开关、亮度、色温）
     */
    public void syncSceneDataToProp() {
        // Sized to fit: 16 name bytes, one count byte and four bytes per group, so two groups give
        // 25.
        WriteBuffer record = new WriteBuffer(16 + 1 + groups.size() * 4);
        try {
            WriteBuffer nameBuffer = new WriteBuffer(16);
            // The name goes through its own 16-byte buffer before joining the record.
            nameBuffer.writeBytes(name.getBytes("gb2312"));
            record.writeBytes(nameBuffer);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If GB2312 is unavailable, nothing is sent.
            return;
        }
        record.writeByte(groups.size());
        for (SceneGroupData group : groups) {
            // Each group adds id, on flag, brightness and temperature in that order; group.id must
            // parse as an int.
            record.writeByte(Integer.valueOf(group.id));
            record.writeByte(group.isTurnOn ? 1 : 0);
            record.writeByte(group.brightness);
            record.writeByte(group.temperature);
        }
        sendSceneProp(record.array());
    }

    /**
     * 从网关删除场景（属性 id+132 写 17 个 0 字节：空名称、0 个分组），并移出本地场景列表
     */
    public void delSceneDataToProp() {
        sendSceneProp(new byte[16 + 1]);
        // Removal matches this very object, because Scene keeps Object equality; it happens right
        // after sending.
        ScenesManager.getInstance().getSceneList().remove(this);
    }

    private void sendSceneProp(byte[] value) {
        Map<String, Object> prop = new HashMap<>();
        prop.put("type", 0);
        // Sends the bytes as upper-case hex, two digits per byte.
        prop.put("value", CommonUtil.getHexBinString2(value));
        Map<String, Object> property = new HashMap<>();
        // The property key is id plus 132, so scene "1" writes property "133".
        property.put("" + (Integer.valueOf(id) + 132), prop);
        Map<String, Object> data = new HashMap<>();
        data.put("sub_id", "0000");
        data.put("property", property);
        Map<String, Object> cmd = new HashMap<>();
        cmd.put("opt_code", 83);
        cmd.put("data", data);
        DevicesManager.getInstance().sendCommand(new Gson().toJson(cmd));
    }

    public void syncDataToCloud() {
        syncDataToCloud(null);
    }

    /**
     * 保存到云端（当前网关，type "1"），param 为 {"groups":[{id,groupAddress,isTurnOn,brightness,temperature}]}
     */
    public void syncDataToCloud(SyncDataListener listener) {
        FentevelDevice gateway = DevicesManager.getInstance().getCurFentevelDevice();
        if (gateway == null) {
            // With no current gateway, the listener fails at once and no request is made.
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        // Gson writes each SceneGroupData's public fields under "groups".
        String param = new Gson().toJson(Collections.singletonMap("groups", groups));
        HttpManage.getInstance().addGatewayInfo(gateway.gatewayDeviceId, "1", name, id, param, id, new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                LogUtil.d("scene syncDataToCloud error");
                if (listener != null) {
                    listener.onFail();
                }
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                LogUtil.d("scene syncDataToCloud->" + response);
                BaseResult result = new Gson().fromJson(response, BaseResult.class);
                if (listener != null) {
                    // HTTP success alone is not enough: the listener hears onSuccess only when the
                    // body parses with code 0.
                    if (result != null && result.code == 0) {
                        listener.onSuccess();
                    } else {
                        listener.onFail();
                    }
                }
            }
        });
    }
}
