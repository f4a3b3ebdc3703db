/*
 * Encrypts a string into a self-describing token and wraps JSON payloads for sending. encrypt
 * draws a random 16-byte key and 8-byte IV through randomHex, passes the IV and the half-swapped
 * key to PayloadCipher, and prefixes the result with "3", the key in its original order and the
 * IV. encryptPayload puts that token under "message" with "cypher" 3, or falls back to the plain
 * JSON with "cypher" 0.
 */
package com.bytedance.sdk.openadsdk.api.plugin.crypto;

import android.os.Build;
import android.text.TextUtils;

import java.security.SecureRandom;

import org.json.JSONObject;

public class Encryptor {

    public static SecureRandom createSecureRandom() {
        // getInstanceStrong exists from API 26 and can throw when no strong algorithm is
        // configured, so both paths fall back to a default SecureRandom.
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                return SecureRandom.getInstanceStrong();
            } catch (Throwable t) {
                return new SecureRandom();
            }
        }
        return new SecureRandom();
    }

    public static String encrypt(String plain){
        if(TextUtils.isEmpty(plain)) {
            return plain;
        }
        String aesKey = generateKey();
        String swappedKey = swapHalves(aesKey, 32);
        String iv = generateIv();
        String  cipherText = null;
        if(swappedKey!=null && iv!=null) {
            cipherText = PayloadCipher.encrypt(plain, iv, swappedKey);
        }
        // Token layout is one version char "3", 32 hex key chars, 16 hex IV chars, then the
        // ciphertext.
        return "3" + aesKey + iv + cipherText;
    }

    public static JSONObject encryptPayload(JSONObject payload) {
        JSONObject result = new JSONObject();
        if (payload == null) {
            return result;
        }
        try {
            String encrypt = encrypt(payload.toString());
            if (!TextUtils.isEmpty(encrypt)) {
                result.put("message", encrypt);
                result.put("cypher", 3);
            } else {
                result.put("message", payload.toString());
                result.put("cypher", 0);
            }
        } catch (Throwable t) {
            try {
                result.put("message", payload.toString());
                result.put("cypher", 0);
            } catch (Throwable ignored) {
            }
        }
        return result;
    }

    public static String generateIv() {
        String randomHex = randomHex(8);
        // 8 random bytes are expected as 16 hex chars; any other length or a failed draw yields
        // null.
        return randomHex != null && randomHex.length() == 16 ? randomHex : null;
    }

    public static String generateKey() {
        String randomHex = randomHex(16);
        return randomHex != null && randomHex.length() == 32 ? randomHex : null;
    }

    public static String swapHalves(String hex, int length) {
        if (hex == null || hex.length() != length) {
            return null;
        }
        // Example: with length 4, "abcd" gives half 2 and returns "cdab"; a null or wrong-length
        // input returns null instead.
        int half = length / 2;
        return hex.substring(half, length) + hex.substring(0, half);
    }

    public static String randomHex(int size) {
        SecureRandom secureRandom = createSecureRandom();
        try {
            byte[] ret = new byte[size];
            secureRandom.nextBytes(ret);
            return HexUtils.encode(ret);
        } catch (Exception e) {
            return null;
        }
    }
}
