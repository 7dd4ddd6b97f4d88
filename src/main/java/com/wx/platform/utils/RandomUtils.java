/*
 * Builds short random tokens: randomString draws four characters, each picked uniformly from the
 * 36 lower-case letters and digits by one shared java.util.Random.
 */
package com.wx.platform.utils;

import java.util.Random;

public class RandomUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random random = new Random();

    /**
     * A few random lower-case letters and digits.
     */
    public static String randomString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
