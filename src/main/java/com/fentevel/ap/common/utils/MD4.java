/*
 * Computes an MD4 digest over a padded copy of the input. It pads to whole 64-byte blocks, folds
 * each block into four state words through three rounds of 16 steps, then prints the words as hex.
 * Reading words and printing output both go lowest byte first.
 */
package com.fentevel.ap.common.utils;

import java.nio.charset.StandardCharsets;

/**
 * MD4 digest (RFC 1320) for signing the API calls.
 */
public class MD4 {

    private static final int[] S1 = {3, 7, 11, 19};
    private static final int[] S2 = {3, 5, 9, 13};
    private static final int[] S3 = {3, 9, 11, 15};
    private static final int[] K2 = {0, 4, 8, 12, 1, 5, 9, 13, 2, 6, 10, 14, 3, 7, 11, 15};
    private static final int[] K3 = {0, 8, 4, 12, 2, 10, 6, 14, 1, 9, 5, 13, 3, 11, 7, 15};

    /**
     * MD4 of the UTF-8 bytes of text, as 32 lower-case hex digits.
     */
    public static String md4Encrypt(String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        // Leaves room for the 0x80 marker and 8 length bytes: 10 bytes pad to 64, but 56 bytes
        // need 128.
        int padded = ((data.length + 8) / 64 + 1) * 64;
        byte[] msg = new byte[padded];
        System.arraycopy(data, 0, msg, 0, data.length);
        msg[data.length] = (byte) 0x80;
        long bits = (long) data.length * 8;
        for (int i = 0; i < 8; i++) {
            // The bit length fills the last 8 bytes, lowest byte first.
            msg[padded - 8 + i] = (byte) (bits >>> (8 * i));
        }

        int[] h = {0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476};
        int[] x = new int[16];
        for (int block = 0; block < padded; block += 64) {
            for (int i = 0; i < 16; i++) {
                int p = block + 4 * i;
                x[i] = (msg[p] & 0xff) | (msg[p + 1] & 0xff) << 8 | (msg[p + 2] & 0xff) << 16 | (msg[p + 3] & 0xff) << 24;
            }
            // The rounds work on a copy, which is added back into h after the block.
            int[] v = h.clone();
            for (int i = 0; i < 16; i++) {
                // Rotates which state word each step updates: steps 0, 1, 2 and 3 update words 0,
                // 3, 2 and 1, then the pattern repeats.
                int a = (4 - i % 4) % 4, b = (a + 1) % 4, c = (a + 2) % 4, d = (a + 3) % 4;
                v[a] = Integer.rotateLeft(v[a] + ((v[b] & v[c]) | (~v[b] & v[d])) + x[i], S1[i % 4]);
            }
            for (int i = 0; i < 16; i++) {
                int a = (4 - i % 4) % 4, b = (a + 1) % 4, c = (a + 2) % 4, d = (a + 3) % 4;
                v[a] = Integer.rotateLeft(v[a] + ((v[b] & v[c]) | (v[b] & v[d]) | (v[c] & v[d])) + x[K2[i]] + 0x5A827999, S2[i % 4]);
            }
            for (int i = 0; i < 16; i++) {
                int a = (4 - i % 4) % 4, b = (a + 1) % 4, c = (a + 2) % 4, d = (a + 3) % 4;
                v[a] = Integer.rotateLeft(v[a] + (v[b] ^ v[c] ^ v[d]) + x[K3[i]] + 0x6ED9EBA1, S3[i % 4]);
            }
            for (int i = 0; i < 4; i++) {
                h[i] += v[i];
            }
        }

        StringBuilder sb = new StringBuilder();
        for (int word : h) {
            for (int i = 0; i < 4; i++) {
                // Prints each word lowest byte first, two lower-case hex digits per byte.
                sb.append(String.format("%02x", (word >>> (8 * i)) & 0xff));
            }
        }
        return sb.toString();
    }
}
