/*
 * Builds small HTML strings that wrap text in a font color or small tag, and renders HTML into a
 * styled Spanned through Html.fromHtml.
 */
package com.valsalix.sports.util;

import android.text.Html;
import android.text.Spanned;

public class HtmlUtil {

    public static Spanned fromHtml(String s) {
        return Html.fromHtml(s);
    }

    public static String colorText(String s, String color) {
        return "<font color='" + color + "'>" + s + "</font>";
    }
    public static String smallText(String s){
        return "<small>"+s+"</small>";
    }


}
