/*
 * Hashes a string with MD5 into 32 lowercase hex characters, which the loaders use as cache keys
 * and file names.
 */
package app.util;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * to md5
     *
     * @param val string desc.
     * @return md5 value.
     */

    public static String md5(String val) {

        if (val == null) return "";

        StringBuffer hexString = new StringBuffer("");

        try {

            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // it.
            md.update(val.getBytes());

            byte[] hash = md.digest();

            for (int i = 0; i < hash.length; i++) {
                int value = hash[i];
                // Java bytes are signed: -1 becomes 255 and prints ff, and values under 16 get a
                // leading zero, so 10 prints 0a.
                if(value < 0) {
                    value += 256;
                }
                if(value < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(value));
            }
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the result is the empty string, as for null input.
            Log.i("wo", e.toString());
            e.printStackTrace();
        }
        return hexString.toString();
    }
}
