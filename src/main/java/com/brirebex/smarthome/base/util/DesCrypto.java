/*
 * Encrypts and decrypts strings with DES under a fixed key literal. Encryption UTF-8 encodes the
 * text, encrypts it and renders the bytes as hex through ByteUtils, and decrypt undoes those steps
 * in reverse order. The byte-level helpers build the key and the cipher anew on every call.
 */
package com.brirebex.smarthome.base.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密
 */
public final class DesCrypto {

    private final static String DES = "DES";


    public static String encrypt(String data) throws Exception {
        // DESKeySpec uses only the first 8 bytes of the key and throws if fewer are given.
        byte[] bt = encrypt(data.getBytes("UTF-8"), "PLACEHOLDER_DES_KEY".getBytes("UTF-8"));
        return ByteUtils.toHex(bt);
    }

    public static String decrypt(String data) throws Exception {
        byte[] buf = ByteUtils.fromHex(data);
        byte[] bt = decrypt(buf, "PLACEHOLDER_DES_KEY".getBytes("UTF-8"));
        // No exception is caught here, so decoding or cipher failures reach the caller instead of
        // a null result.
        return new String(bt,"UTF-8");
    }

    /**
     * 根据数据源data和密钥key 进行DES加密
     *
     * @param data  原文数据
     * @param key   加解密密钥
     * @return 返回加密后的数据
     * @throws Exception
     */
    private static byte[] encrypt(byte[] data, byte[] key)
            throws Exception {
        SecureRandom sr = new SecureRandom();
        DESKeySpec dks = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        SecretKey secretKey = keyFactory.generateSecret(dks);
        // Mode and padding come from the provider's defaults for the bare name DES. Encrypt and
        // decrypt request the same name, so they match.
        Cipher cipher = Cipher.getInstance(DES);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, sr);
        return cipher.doFinal(data);
    }

    /**
     * 根据数据源data和密钥key 进行DES解码
     *
     * @param data 原文数据
     * @param key  加解密密钥
     * @return 返回解密后的数据
     * @throws Exception
     */
    private static byte[] decrypt(byte[] data, byte[] key)
            throws Exception {
        SecureRandom sr = new SecureRandom();
        DESKeySpec dks = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        SecretKey secretKey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance(DES);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, sr);
        return cipher.doFinal(data);
    }
}
