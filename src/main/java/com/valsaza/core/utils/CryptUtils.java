/*
 * Hashes text as UTF-8 bytes with SHA-1 or MD5 and returns lowercase hex, two digits per byte, so
 * SHA-1 gives 40 characters and MD5 gives 32.
 */
package com.valsaza.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex digests of UTF-8 text.
 */
public class CryptUtils {
    public static String sha1hashEncrypt(String text) {
        return digest("SHA-1", text);
    }

    public static String md5Encrypt(String text) {
        return digest("MD5", text);
    }

    private static String digest(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x pads each byte, so 0x0a prints as 0a, not a, and negative bytes still print
                // as two digits, such as ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
