/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns lowercase hex, or "" if anything throws.
 */
package com.xz.gamesdk.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class EncryptUtils {

    /**
     * MD5，小写十六进制
     */
    public static String encryptMD5ToString(String data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        // Signum 1 reads the bytes as a positive number, and %032x pads with leading zeros so the
        // result is always 32 characters.
        return String.format("%032x", new BigInteger(1, bytes));
    }
}
