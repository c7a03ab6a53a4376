/* Stand-in for the C6 common library: light obfuscation of request parameters: UTF-8 bytes XOR key, hex encoded. */
package com.emc.common.java.crypto;

import java.nio.charset.Charset;

public final class XORCrypto {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private XORCrypto() {
    }

    private static byte[] xor(byte[] data, String key) {
        byte[] k = (key == null || key.length() == 0 ? "C6" : key).getBytes(UTF8);
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ k[i % k.length]);
        }
        return result;
    }

    public static String encrypt(String text, String key) {
        if (text == null) {
            return null;
        }
        byte[] bytes = xor(text.getBytes(UTF8), key);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /** Reverses encrypt(); throws IllegalArgumentException when the text is not hexadecimal. */
    public static String decrypt(String text, String key) {
        if (text == null) {
            return null;
        }
        if (text.length() % 2 != 0) {
            throw new IllegalArgumentException("Not an encrypted value");
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(text.charAt(2 * i), 16);
            int low = Character.digit(text.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not an encrypted value");
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return new String(xor(bytes, key), UTF8);
    }
}
