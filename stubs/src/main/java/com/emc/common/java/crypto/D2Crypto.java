/*
 * Stand-in for the C6 common library: symmetric encryption of secrets (passwords in property files). AES-128/CBC with
 * a key derived (SHA-256) from the given key or the application key, random IV, Base64 text. decrypt() returns values
 * that are not in that form unchanged, so plain values in configuration files keep working.
 */
package com.emc.common.java.crypto;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public final class D2Crypto {

    static final String APP_KEY = "D2FS-C6-application-key";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final SecureRandom RANDOM = new SecureRandom();

    private D2Crypto() {
    }

    private static SecretKeySpec key(String key) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((key == null ? APP_KEY : key).getBytes(UTF8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    /** Encrypts with the given key (null: the application key). */
    public static String encrypt(String text, String key) {
        if (text == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(key), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(UTF8));
            byte[] all = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, all, 0, iv.length);
            System.arraycopy(encrypted, 0, all, iv.length, encrypted.length);
            return Base64.encodeBase64String(all);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts a value made by encrypt(); a value that is not such a cipher text is returned as it is. */
    public static String decrypt(String text, String key) {
        if (text == null || text.length() == 0) {
            return text;
        }
        String result = tryDecrypt(text, key);
        return result == null ? text : result;
    }

    /** The clear text, or null when the value is not a cipher text made with this key. */
    static String tryDecrypt(String text, String key) {
        if (!Base64.isBase64(text)) {
            return null;
        }
        byte[] all = Base64.decodeBase64(text);
        if (all.length < 32 || all.length % 16 != 0) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(key), new IvParameterSpec(all, 0, 16));
            byte[] clear = cipher.doFinal(all, 16, all.length - 16);
            String result = new String(clear, UTF8);
            return Arrays.equals(result.getBytes(UTF8), clear) ? result : null;
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
