package dev.util;

import java.nio.charset.StandardCharsets;

public class StringUtils {

    /**
     * @return true when the string is null or blank
     */
    public static boolean noValue(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * @return the UTF-8 bytes of the string
     */
    public static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
