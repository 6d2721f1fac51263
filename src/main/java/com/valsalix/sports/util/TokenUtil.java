/*
 * Derives time-keyed values. getTimestamp formats the current local time, and decodeWithSeed
 * appends one of ten separator strings to a timestamp and applies EncryptUtils.encrypt repeatedly,
 * with the separator and the round count read from the last digits of a numeric input. decodeValue
 * makes the same call with its arguments swapped.
 */
package com.valsalix.sports.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class TokenUtil {
    /**
     * Indexed by a single decimal digit, so its ten entries cover every possible index.
     */
    public static String[] SEPARATORS = {"SALT_0", "SALT_1", "SALT_2", "SALT_3", "SALT_4", "SALT_5", "SALT_6", "SALT_7", "SALT_8", "SALT_9"};

    public static String decodeValue(String preValue, String timestamp){
        return TokenUtil.decodeWithSeed(timestamp, preValue);
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "1.0";
        }
        return versionName;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getTimestamp(){
        // Fourteen digits, year through seconds, on a 24-hour clock in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(new Date());
    }

    public static String decodeWithSeed(String timestamp, String preValue){
        String value = "";

        // A blank timestamp, or an input that is not all digits or is shorter than six characters,
        // returns the empty string.
        if(!StringUtils.isBlank(timestamp) && (StringUtils.isNumeric(preValue)) && (preValue.length() >= 6)){
            // third digit from the end selects the separator, the last two digits set the number of rounds
            String indexString = StringUtils.substring(preValue, preValue.length() - 3, preValue.length() - 2);
            // For example, "123456" gives index 4 from "4" and rounds 56 from "56"; with the 20
            // added below, the value is encrypted 76 times. The round count therefore ranges from
            // 20 to 119.
            String roundString = StringUtils.substring(preValue, preValue.length() - 2, preValue.length());

            int index = Integer.valueOf(indexString);
            int rounds = Integer.valueOf(roundString);

            value = timestamp + SEPARATORS[index];
            rounds += 20;
            for (int round = 0; round < rounds; round++) {
                value = EncryptUtils.encrypt(value);
            }
        }

        return value;
    }
}
