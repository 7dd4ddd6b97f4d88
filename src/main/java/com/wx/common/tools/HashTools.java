/*
 * Computes the MD5 digest of a string's UTF-8 bytes and renders it as hex.
 */
package com.wx.common.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具
 */
public class HashTools {

    /**
     * MD5, as lower-case hex.
     */
    public static String hash(String s) {
        try {
            // The digest is always 16 bytes, so the result is always 32 characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking widens the byte to a non-negative int; without it, byte -1 would print
                // as ffffffff instead of ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected in practice.
            throw new IllegalStateException(e);
        }
    }
}
