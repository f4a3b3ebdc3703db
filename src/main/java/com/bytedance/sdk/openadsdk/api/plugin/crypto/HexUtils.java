/*
 * Turns bytes into lower-case hex text, high nibble first; masking with 0xf drops the sign bits,
 * so byte 0xAB yields "ab".
 */
package com.bytedance.sdk.openadsdk.api.plugin.crypto;

public class HexUtils {

    /**
     * Lower-case hex, two digits a byte.
     */
    public static String encode(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
