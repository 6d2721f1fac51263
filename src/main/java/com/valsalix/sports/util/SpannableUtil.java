/*
 * Builds one SpannableString from an ordered map of text to colour; every public method delegates
 * to build.
 */
package com.valsalix.sports.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Joins the map's texts in order, each part in its colour. For example {"抢到一个"=BLACK,
 * "5元"=RED} gives "抢到一个5元" with "5元" in red.
 */
public class SpannableUtil {

    public static SpannableString buildColorText(LinkedHashMap<String, Integer> parts) {
        return build(parts);
    }

    public static SpannableString buildColoredText(LinkedHashMap<String, Integer> parts) {
        return build(parts);
    }

    public static SpannableString buildSpannable(LinkedHashMap<String, Integer> parts) {
        return build(parts);
    }

    public static SpannableString createSpannable(LinkedHashMap<String, Integer> parts) {
        return build(parts);
    }

    /**
     * Works in two passes: it joins the keys into the full text, then walks the entries again,
     * giving each one a span from the running offset.
     */
    private static SpannableString build(LinkedHashMap<String, Integer> parts) {
        StringBuilder text = new StringBuilder();
        // A key put a second time keeps its first position and takes the last colour, so the same
        // text cannot appear twice in two colours.
        for (String part : parts.keySet()) {
            text.append(part);
        }
        SpannableString spannable = new SpannableString(text);
        int start = 0;
        for (Map.Entry<String, Integer> entry : parts.entrySet()) {
            // For example, "抢到一个" spans 0 to 4, and then "5元" spans 4 to 6.
            int end = start + entry.getKey().length();
            spannable.setSpan(new ForegroundColorSpan(entry.getValue()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = end;
        }
        return spannable;
    }
}
