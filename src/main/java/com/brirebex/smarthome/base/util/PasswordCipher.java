package com.brirebex.smarthome.base.util;

/**
 * 密码加密：请求里的密码用 DesCrypto 加密后的十六进制文本。
 */
public final class PasswordCipher {

    private PasswordCipher() {
    }

    public static String encrypt(String password) {
        if (password == null) return null;
        try {
            return DesCrypto.encrypt(password);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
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
