/*
 * Wraps javax.crypto AES for text and byte arrays. Each method builds a Cipher, keys it with the
 * given bytes as an AES key and IV, and runs doFinal. On any exception it prints the stack trace
 * and returns null instead of throwing. The String overloads use AES/CBC/PKCS5Padding with UTF-8
 * text, while the byte overloads may take another transformation. encodeBytes turns bytes into a
 * string made only of letters.
 */
package com.fentevel.ap.common.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCoder {
    /**
     * CBC needs a 16-byte IV and a 16, 24 or 32-byte key; any other length makes init throw, which
     * becomes a null return.
     */
    private static final String DEFAULT_CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";//默认的加密算法

    private static final String KEY_ALGORITHM="AES";
    /**
     * aes加密
     */
    public static byte[] encrypt(String data, String key, String iv) throws Exception {
        try{
            Cipher cipher = Cipher.getInstance( DEFAULT_CIPHER_ALGORITHM);
            // Key and IV bytes come from the platform default charset, while the String decrypt
            // reads the key as ASCII; the two agree for ASCII keys.
            byte[] raw = key.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw,KEY_ALGORITHM);

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec,new IvParameterSpec(iv.getBytes()));
            // PKCS5 padding rounds up to whole 16-byte blocks: 5 bytes of UTF-8 give 16 bytes of
            // ciphertext, and 16 bytes give 32.
            return cipher.doFinal(data.getBytes("utf-8"));//加密
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * aes加密
     */
    public static byte[] encrypt(byte[] data, byte[] key, byte[] iv, String transformation) throws Exception {
        try{
            // The transformation string decides mode and padding; with NoPadding the data length
            // must already be a multiple of 16.
            Cipher cipher = Cipher.getInstance( transformation);

            SecretKeySpec skeySpec = new SecretKeySpec(key,KEY_ALGORITHM);

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec,new IvParameterSpec(iv));
            return cipher.doFinal(data);//加密
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static String decrypt(byte[] bv, String key, String iv)
            throws Exception {
        try {

            byte[] raw = key.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, KEY_ALGORITHM);

            Cipher cipher = Cipher.getInstance( DEFAULT_CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec,new IvParameterSpec(iv.getBytes()));
            // A wrong key or IV usually surfaces here as a BadPaddingException, which is caught
            // below so the method returns null.
            byte[] original = cipher.doFinal(bv);

            // The plaintext bytes are read back as UTF-8, matching the encrypt side.
            return new String(original, "utf-8");

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public static String decrypt(byte[] bv, byte[] key, byte[] iv)
            throws Exception {
        try {

            SecretKeySpec skeySpec = new SecretKeySpec(key, KEY_ALGORITHM);

            Cipher cipher = Cipher.getInstance( DEFAULT_CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec,new IvParameterSpec(iv));
            byte[] original = cipher.doFinal(bv);

            return new String(original, "utf-8");

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public static String decrypt(byte[] bv, byte[] key, byte[] iv, String transformation)
            throws Exception {
        try {

            Cipher cipher = Cipher.getInstance( transformation);
            // Decryption must use the same transformation, key and IV as the matching encrypt
            // call.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, KEY_ALGORITHM),new IvParameterSpec(iv));
            byte[] original = cipher.doFinal(bv);

            return new String(original, "utf-8");

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }


    public static String encodeBytes(byte[] bytes) {
        StringBuffer strBuf = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            // Each byte becomes two letters from 'a' to 'p', high nibble first, so 0x3C gives 'd'
            // then 'm'. Masking with 0xF keeps negative bytes in range, so (byte)0xF0 gives 'p'
            // then 'a'.
            strBuf.append((char) (((bytes[i] >> 4) & 0xF) + ((int) 'a')));
            strBuf.append((char) (((bytes[i]) & 0xF) + ((int) 'a')));
        }

        // The output is always twice as long as the input.
        return strBuf.toString();
    }
}
