package com.brirebex.smarthome.base.util;

/**
 * 登录密码的加密/解密（登录请求与记住的密码），同 PasswordCipher 的 DesCrypto 加密。
 */
public final class PasswordCipher2 {

    private PasswordCipher2() {
    }

    public static String encrypt(String password) {
        return PasswordCipher.encrypt(password);
    }

    /**
     * Gives null for text that was not made by encrypt.
     */
    public static String decrypt(String cipherText) {
        if (cipherText == null) return null;
        try {
            return DesCrypto.decrypt(cipherText);
        } catch (Exception e) {
            return null;
        }
    }
}
