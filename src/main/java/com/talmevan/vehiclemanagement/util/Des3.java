/*
 * Encrypts and decrypts strings with Triple DES in CBC mode with PKCS5 padding. Both directions
 * use one fixed key and IV, so decode reverses encode. Ciphertext travels as Base64 text, and
 * plaintext is encoded as UTF-8.
 */
package com.talmevan.vehiclemanagement.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Des3 {

    private static final String encoding = "utf-8";
    private static final String secretKey = "PLACEHOLDER_3DES_KEY_24B";
    private static final String iv = "01234567";

    /**
     * 加密方法
     *
     * @param src 源字符串
     * @return Base64编码的密文
     */
    public static String encode(String src) throws Exception {
        // DESedeKeySpec reads the first 24 bytes of the key and throws if fewer are supplied.
        DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes());
        SecretKey deskey = SecretKeyFactory.getInstance("desede").generateSecret(spec);
        Cipher c1 = Cipher.getInstance("desede/CBC/PKCS5Padding");
        c1.init(Cipher.ENCRYPT_MODE, deskey, new IvParameterSpec(iv.getBytes()));

        byte[] bt = c1.doFinal(src.getBytes(encoding));

        return Base64.encode(bt);
    }

    /**
     * 解密函数
     *
     * @param src Base64编码的密文
     * @return 明文
     */
    public static String decode(String src) throws Exception {
        DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes());
        SecretKey deskey = SecretKeyFactory.getInstance("desede").generateSecret(spec);
        Cipher c1 = Cipher.getInstance("desede/CBC/PKCS5Padding");
        c1.init(Cipher.DECRYPT_MODE, deskey, new IvParameterSpec(iv.getBytes()));

        // Damaged Base64 or a mismatched key makes decoding or doFinal throw, and the exception
        // goes to the caller.
        byte[] bt = c1.doFinal(Base64.decode(src));
        return new String(bt, encoding);
    }

}
