/*
 * Every public method ends in showText, either directly with a string or through show(int), which
 * first turns the int into text with textOf. The many names are aliases with no difference in
 * behaviour, so warnings and errors look the same as plain messages.
 */
package com.valsalix.sports.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts. An int is shown as the string resource it names, or else as the text of a
 * request failure code (1 no connection, 2 server error, 3 unreadable reply). Empty texts are
 * not shown.
 */
public class ToastUtil {

    public static void show(Context context, String msg) {
        showText(context, msg);
    }

    public static void show(Context context, int resIdOrCode) {
        showText(context, textOf(context, resIdOrCode));
    }

    public static void showText(Context context, String msg) {
        // A null context or a null or empty message ends the call silently, so callers may pass
        // the result of textOf without checking it.
        if (context == null || TextUtils.isEmpty(msg)) return;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg) {
        showText(context, msg);
    }

    public static void showToast(Context context, int resIdOrCode) {
        show(context, resIdOrCode);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showMessage(Context context, String msg) {
        showText(context, msg);
    }

    public static void showMessage(Context context, int resIdOrCode) {
        show(context, resIdOrCode);
    }

    public static void showWarning(Context context, String msg) {
        showText(context, msg);
    }

    public static void showError(Context context, String msg) {
        showText(context, msg);
    }

    public static void showError(Context context, int resIdOrCode) {
        show(context, resIdOrCode);
    }

    public static void showErrorCode(Context context, int code) {
        show(context, code);
    }

    public static void showErrorMessage(Context context, String msg) {
        showText(context, msg);
    }

    public static void showErrorToast(Context context, String msg) {
        showText(context, msg);
    }

    public static void showErrorToast(Context context, int resIdOrCode) {
        show(context, resIdOrCode);
    }

    private static String textOf(Context context, int resIdOrCode) {
        if (context == null) return null;
        try {
            // Each int is first tried as a string resource id. A small code such as 2 is not a
            // valid id, so getString throws Resources.NotFoundException and the switch below maps
            // the code instead.
            return context.getString(resIdOrCode);
        } catch (Resources.NotFoundException e) {
            switch (resIdOrCode) {
                case 1:
                    return "网络连接失败，请检查网络";
                case 2:
                    return "服务器异常，请稍后再试";
                case 3:
                    return "数据解析错误";
                default:
                    // Any other value that is neither a resource nor a known code, e.g. 404, is
                    // shown with the number appended in parentheses.
                    return "网络错误(" + resIdOrCode + ")";
            }
        }
    }
}
