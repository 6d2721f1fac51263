package com.jk.football.manager;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Refresh-time text for the pull-down header: the given pattern (e.g. "更新于 %s") filled with
 * "HH:mm" for today, "M-d HH:mm" for another day this year, and "yyyy-M-d HH:mm" otherwise.
 */
public class DynamicTimeFormat extends SimpleDateFormat {

    private final String pattern;
    private final SimpleDateFormat todayFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    private final SimpleDateFormat yearFormat = new SimpleDateFormat("M-d HH:mm", Locale.CHINA);
    private final SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy-M-d HH:mm", Locale.CHINA);

    public DynamicTimeFormat(String pattern) {
        super("yyyy-M-d HH:mm", Locale.CHINA);
        this.pattern = pattern;
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        SimpleDateFormat format;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            format = fullFormat;
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            format = yearFormat;
        } else {
            format = todayFormat;
        }
        return toAppendTo.append(String.format(pattern, format.format(date)));
    }
}
