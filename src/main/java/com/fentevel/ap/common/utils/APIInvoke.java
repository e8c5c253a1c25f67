/*
 * Builds the signed parameter map for an API call. The data is AES-encrypted with appKey as both
 * key and IV, then Base64-encoded, then signed by MD4 over a fixed concatenation of the same
 * fields that are put in the map.
 */
package com.fentevel.ap.common.utils;

import java.util.HashMap;
import java.util.Map;

public class APIInvoke {

    public static Map<String,Object> invokeMethod(long appId, String appKey, String sessionId, String data)throws Exception{
        Map<String,Object> result = new HashMap<String,Object>();
        //用应用密钥对数据进行AES加密
        byte[] bytes = AESCoder.encrypt(data, appKey,appKey);

        String strData=Base64Method.encodeBase64(bytes);
        String timestamp = TimeUtils.getTime();
        //MD4摘要,得到sign
        String sign = MD4.md4Encrypt(appKey+appId+strData+"json"+sessionId+timestamp+"2.0"+appKey);

        result.put("appid", appId);//应用标识
        result.put("format", "json");
        result.put("data", strData);//数据
        result.put("v", "2.0");//api协议版本号
        result.put("sign", sign);//签名
        result.put("sessionid",sessionId);
        result.put("timestamp",timestamp);
        return result;
    }

}
