package com.talmevan.vehiclemanagement.aes;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密：AES/CBC/PKCS5Padding，密文 Base64（无换行）。
 * The key and IV are a contract with the service; the code names none, so these are
 * placeholders (16 bytes each) that the stand-in service shares.
 */
public class AESOperator {
    public static String sKey = "PLACEHOLDER_AES_";
    public static String ivParameter = "0123456789abcdef";

    /**
     * 加密
     *
     * @param sSrc        明文
     * @param sKey        16 位密钥
     * @param ivParameter 16 位偏移量
     * @return Base64 编码的密文
     */
    public static String Encrypt(String sSrc, String sKey, String ivParameter) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec skeySpec = new SecretKeySpec(sKey.getBytes("utf-8"), "AES");
        IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes("utf-8"));
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        byte[] encrypted = cipher.doFinal(sSrc.getBytes("utf-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
