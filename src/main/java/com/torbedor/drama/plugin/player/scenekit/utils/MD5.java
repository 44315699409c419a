/*
 * Returns the MD5 of a string as 32 lowercase hex characters.
 */
package com.torbedor.drama.plugin.player.scenekit.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5 {

    public static String getMD5(String info) {
        if (info == null) {
            // A null input gives an empty string, just as a failed digest does.
            return "";
        }
        String md5Str = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset.
            md5.update(info.getBytes());
            BigInteger md5BigInt = new BigInteger(1, md5.digest());
            // Signum 1 keeps the value positive, and %032x restores leading zeros the number would
            // drop.
            md5Str = String.format("%032x", md5BigInt);
        } catch (Exception e) {

        }
        return md5Str;
    }
}
