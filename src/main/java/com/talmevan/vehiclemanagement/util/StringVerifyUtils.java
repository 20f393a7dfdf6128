/*
 * Static string checks and date or time text conversions built on regexes, substring lookups and
 * SimpleDateFormat; the methods keep no shared state, and each formatter is created inside the
 * call that uses it.
 */
package com.talmevan.vehiclemanagement.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class StringVerifyUtils {
    /**
     * Returns false only when the text contains 省 and 市 together with 区 or 县, and true in every
     * other case.
     */
    public static boolean isAddress(String context){
        if(context.contains("省")&&context.contains("市")&&(context.contains("区")||context.contains("县")))
            return false ;
        else
            return true ;

    }

    /**
     * True when the string is not made solely of ASCII letters and digits; empty text also gives
     * true, because + needs at least one character.
     */
    public static boolean isLetterDigit(String str) {
        String regex = "^[a-z0-9A-Z]+$";
        return !str.matches(regex);
    }

    public static String isNullTo(String content){
        if(TextUtils.isEmpty(content))
            return "";
        // The literal "null" check runs before trimming, so " null " comes back as "null" rather
        // than "".
        if(content.equalsIgnoreCase("null"))
            return "";
        return content.trim();
    }
    /**
     * True only for one or more ASCII letters; empty text gives false.
     */
    public static boolean isLetter(String str) {
        String regex ="^[A-Za-z]+$";
        return str.matches(regex);
    }


    /**
     * A substring test, not a per-character test: "ab" gives true, "ba" gives false, and any
     * single letter from the set gives true.
     */
    public static boolean isCarNo(String str) {
        String strqi = "abcdefmnpnABCDEFMNP";
        return (strqi.contains(str));
    }


    /**
     * Seconds since midnight, e.g. "01:02:03" gives 3600 + 120 + 3 = 3723. Text in another form
     * gives 0.
     */
    public static long stringtolong(String time) {
        //需要将String转换Date这里设置一个格式
        DateFormat df = new SimpleDateFormat("HH:mm:ss");
        Date date = null;
        try {
            date = df.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        Calendar start = Calendar.getInstance();
        start.setTime(date);
        return start.get(Calendar.HOUR_OF_DAY) * 60 * 60 + start.get(Calendar.MINUTE) * 60 + start.get(Calendar.SECOND);
    }


    /**
     * The same substring test against "12345": "34" gives true, "6" gives false.
     */
    public static boolean isNum(String str) {
        String strqi = "12345";
        return (strqi.contains(str));
    }


    public static String getGapTime(long ms) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        // The GMT zone keeps the device offset out, so 3723000 ms gives 01:02:03, while 90000000
        // ms (25 hours) wraps to 01:00:00.
        return sdf.format(ms);
    }

    public static String strTimeToString(String strDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Parsing with a position returns null instead of throwing, which yields ""; text after
        // the date is ignored, and a single-digit month or day comes back zero-padded.
        Date date = format.parse(strDate, new ParsePosition(0));
        return date == null ? "" : format.format(date);
    }

    public static String dataToTime(String data) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");
        String dataTime = "";
        if (TextUtils.isEmpty(data))
            return dataTime;

        try {
            // Any parse failure is caught and leaves dataTime as "".
            dataTime = sdf2.format(sdf.parse(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataTime;
    }
    public static String timeToStr(String str){
        return str.replace("-", "/");
    }
}
