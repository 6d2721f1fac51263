/*
 * Sets TextView text with a fallback for null or empty input, and formats numeric strings with
 * thousands grouping and no decimals.
 */
package com.valsalix.sports.util;

import android.text.TextUtils;
import android.widget.TextView;

import java.text.DecimalFormat;

public class TextFormatUtil {
    public static void setTextOrDash(TextView tv, CharSequence s) {
        setTextOrDefault(tv, s, "——");
    }

    public static void setTextOrDefault(TextView tv, CharSequence s, CharSequence def) {
        if (TextUtils.isEmpty(s))
            s = def;
        tv.setText(s);
    }
    /**
     * For example "1234567.8" is parsed to 1234567.8 and formatted as 1,234,568 under comma
     * grouping, since the pattern keeps no fraction digits; non-numeric input throws
     * NumberFormatException.
     */
    public static String formatThousands(String number) {
        DecimalFormat df = new DecimalFormat(
                "###,###");
        Double d = Double.parseDouble(number);
        return df.format(d);
    }




}
