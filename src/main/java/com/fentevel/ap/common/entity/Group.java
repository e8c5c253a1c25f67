/*
 * Keeps a gateway group's state (on/off, brightness, temperature, curtain progress and member
 * macs) and saves it to the cloud. The constructor and setSubs_mac point both member-list fields
 * at one list, so addSubdev and removeSubdev change what getSubs_mac returns. syncDataToCloud
 * merges the state into the param JSON and sends it with the current gateway from DevicesManager.
 */
package com.fentevel.ap.common.entity;

import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.widget.AppDialog;
import com.fentevel.apkit.utils.LogUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 网关中的分组。param 为云端保存的 JSON（groupAddress、subs_mac、subs_id、isTurnOn、brightness、
 * temperature、curtainProgress）。
 */
public class Group {

    /**
     * Must parse as a decimal int when param has no groupAddress, or saving stops.
     */
    public String id;
    public String name;
    public String param;
    public long placeGatewayId;
    /**
     * 2 常用
     */
    public int flag;
    public boolean isTurnOn;
    public int brightness;
    public int temp;
    public int curtainProgress;
    /**
     * 成员子设备 mac；与 subs_mac 为同一个列表
     */
    public List<String> sub_ids;
    /**
     * Same list object as sub_ids, read through getSubs_mac.
     */
    private List<String> subs_mac;

    public Group(String id, String name) {
        this.id = id;
        this.name = name;
        this.sub_ids = this.subs_mac = new ArrayList<>();
    }

    public String getId() {
        return id;
    }

    public void setTurnOn(boolean turnOn) {
        isTurnOn = turnOn;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public int getCurtainProgress() {
        return curtainProgress;
    }

    public void setCurtainProgress(int curtainProgress) {
        this.curtainProgress = curtainProgress;
    }

    public List<String> getSub_ids() {
        return sub_ids;
    }

    public List<String> getSubs_mac() {
        return subs_mac;
    }

    public void setSubs_mac(List<String> subs_mac) {
        this.sub_ids = this.subs_mac = subs_mac;
    }

    public void addSubdev(String mac) {
        // Skips a mac that is already present, so adding only through here keeps each mac once.
        if (!sub_ids.contains(mac)) {
            sub_ids.add(mac);
        }
    }

    public void removeSubdev(String mac) {
        // Removes the first equal mac; an absent mac changes nothing.
        sub_ids.remove(mac);
    }

    /**
     * 本分组的控制命令，见 {@link AppDialog#getGroupControl}
     */
    public String getGroupControl(String keyId, int keyType, Object value) {
        return AppDialog.getGroupControl(id, keyId, keyType, value);
    }

    /**
     * 把分组状态写入 param 并保存到云端（当前网关，type "2"）。param 中已有的键（如 groupAddress）
     * 保留；没有 groupAddress 时按灯组地址 0xC000 + id - 1 补上；"property" 去掉，以免覆盖新状态。
     */
    public void syncDataToCloud() {
        syncDataToCloud(null);
    }

    /**
     * 同 {@link #syncDataToCloud()}；云端保存成功后运行 onSaved（可为 null）
     */
    public void syncDataToCloud(Runnable onSaved) {
        FentevelDevice gateway = DevicesManager.getInstance().getCurFentevelDevice();
        // With no current gateway, nothing is built or sent and onSaved does not run.
        if (gateway == null) {
            return;
        }
        try {
            // Starting from the saved param keeps every key this method does not write.
            JSONObject json = param == null ? new JSONObject() : new JSONObject(param);
            json.remove("property");
            if (!json.has("groupAddress")) {
                // Example: id "3" gives 0xC000 - 1 + 3 = 0xC002 (49154). A saved groupAddress is
                // never replaced.
                json.put("groupAddress", 0xC000 - 1 + Integer.valueOf(id));
            }
            // subs_mac and subs_id get the same member list.
            json.put("subs_mac", new JSONArray(sub_ids));
            json.put("subs_id", new JSONArray(sub_ids));
            json.put("isTurnOn", isTurnOn);
            json.put("brightness", brightness);
            json.put("temperature", temp);
            json.put("curtainProgress", curtainProgress);
            // param changes before the request, so it holds the new state even if the save fails.
            param = json.toString();
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        HttpManage.getInstance().addGatewayInfo(gateway.gatewayDeviceId, "2", name, id, param, id, new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                // A failed request is only logged, and onSaved is skipped.
                LogUtil.d("group syncDataToCloud error");
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                LogUtil.d("group syncDataToCloud->" + response);
                // Runs on any successful HTTP reply; the reply's code field is not checked here.
                if (onSaved != null) {
                    onSaved.run();
                }
            }
        });
    }
}
