package com.bravezo.miaomiaoquan.utils;

public class StringUtils {
    /** True for null and for a string of blanks only. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
