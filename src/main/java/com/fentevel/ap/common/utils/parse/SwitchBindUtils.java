/*
 * Turns a switch's JSON extends-params string into one SwitchBindStatus per entry of its keys
 * array, reading keyId, bindMode and bindId as strings.
 */
package com.fentevel.ap.common.utils.parse;

import com.fentevel.ap.common.entity.SwitchBindStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 开关按键绑定解析
 */
public class SwitchBindUtils {

    /**
     * 解析 {"keys":[{"keyId":..,"bindMode":..,"bindId":..}]}。总是返回可修改的列表，
     * 空或无法解析时返回空列表（已解析的条目保留）。
     */
    public static List<SwitchBindStatus> parseBindStatus(String extendsParams) {
        List<SwitchBindStatus> list = new ArrayList<>();
        if (extendsParams == null) {
            return list;
        }
        // An entry that is missing a field throws inside the loop, so entries before it stay in
        // the list and the rest are dropped; for example, three keys where the second lacks bindId
        // yield one status.
        try {
            JSONArray keys = new JSONObject(extendsParams).getJSONArray("keys");
            for (int i = 0; i < keys.length(); i++) {
                JSONObject key = keys.getJSONObject(i);
                // getString also accepts non-string values and turns them into text, so a numeric
                // keyId 2 becomes "2".
                list.add(new SwitchBindStatus(key.getString("keyId"), key.getString("bindMode"), key.getString("bindId")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
