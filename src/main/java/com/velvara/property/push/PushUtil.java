package com.velvara.property.push;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

/**
 * 推送工具: checks for the JPush alias rules before JPushInterface.setAlias is called.
 */
public class PushUtil {

    /**
     * Letters, digits, "_", Chinese characters and @!#$&*+=.| are all an alias may hold.
     */
    private static final Pattern ALIAS_PATTERN = Pattern.compile("^[\\u4E00-\\u9FA50-9a-zA-Z_@!#$&*+=.|]+$");
    private static final int MAX_ALIAS_BYTES = 40;

    /**
     * True for a non-empty alias of allowed characters that is at most 40 bytes in UTF-8.
     */
    public static boolean isValidAlias(String alias) {
        if (TextUtils.isEmpty(alias) || !ALIAS_PATTERN.matcher(alias).matches()) {
            return false;
        }
        try {
            return alias.getBytes("UTF-8").length <= MAX_ALIAS_BYTES;
        } catch (UnsupportedEncodingException e) {
            return false;
        }
    }
}
