package com.fentevel.ap.common.utils;

/**
 * Hex text to bytes and back, for the gateway commands.
 */
public class CommonUtil {

    /**
     * "0a1B" -> {0x0a, 0x1b}; either case.
     */
    public static byte[] HexStringToByteArray(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((Character.digit(hex.charAt(2 * i), 16) << 4) | Character.digit(hex.charAt(2 * i + 1), 16));
        }
        return bytes;
    }

    /**
     * {0x0a, 0x1b} -> "0A1B": two upper-case digits per byte, no separators.
     */
    public static String getHexBinString2(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
