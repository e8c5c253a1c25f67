/*
 * Stand-in for the device maker's kit (com.fentevel.apkit): its hex helper, used to log MQTT
 * payloads. Written from the callers in this project.
 */
package com.fentevel.apkit.utils;

public class CommonUtils {

    /**
     * Upper-case hex, two digits per byte, no separators. A null array gives "".
     */
    public static String getHexBinString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
