/*
 * Whole-string regex checks for form input that return false for null or empty input; for example
 * an 11-digit number starting 13 passes isMobileNO, while the same number with a +86 prefix fails.
 */
package com.talmevan.vehiclemanagement.util;

import android.text.TextUtils;

public class CheckUtil {

    /**
     * 手机号码：1 开头，第二位 3-9，共 11 位数字
     */
    public static boolean isMobileNO(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return false;
        }
        return mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 只含字母和数字（车架号）
     */
    public static boolean isNumberEnglish(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return str.matches("^[A-Za-z0-9]+$");
    }
}
