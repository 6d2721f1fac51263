package com.valsalix.sports.util.permission;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.yanzhenjie.permission.a_2;
import com.yanzhenjie.permission.b_2;
import com.yanzhenjie.permission.d_2;

import java.util.List;

/**
 * Routes every result of one request to a single PermissionCallback; a null callback is allowed
 * and each branch checks for it before calling.
 */
public class PermissionHelper {

    @SuppressLint("WrongConstant")
    public static void requestPermissions(final Context context, final PermissionCallback callback, String... permissions) {
        // RationaleDialog is passed as the chain's e_2 handler. The first a_2 listener reports
        // onGranted, and the second goes to the settings dialog or onRationaleRefused.
        b_2.a(context)
                .a()
                .a(permissions)
                .a(new RationaleDialog())
                .a(new a_2<List<String>>() {
                    @Override
                    public void a(List<String> strings) {
                        if (callback != null) {
                            callback.onGranted();
                        }
                    }
                })
                .b(new a_2<List<String>>() {
                    // When b_2.a returns true, the settings dialog takes over and may later report
                    // onDenied; otherwise onRationaleRefused fires at once.
                    @Override
                    public void a(@NonNull List<String> permissions) {
                        // 有权限被永久拒绝时提示去设置页开启
                        if (b_2.a(context, permissions)) {
                            showDeniedDialog(context, permissions, callback);
                        } else if (callback != null) {
                            callback.onRationaleRefused();
                        }
                    }
                })
                .b_();
    }

    /**
     * The dialog is not cancelable, so the user must choose: 设置 opens settings and reports
     * nothing, and 取消 reports onDenied.
     */
    public static void showDeniedDialog(final Context context, List<String> deniedPermissionNames,
            final PermissionCallback callback) {
        // Names come from d_2.a and are shown one per line under the heading.
        String message = "以下权限申请失败:\n" + TextUtils.join("\n", d_2.a(
                context, deniedPermissionNames));
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openSettings(context);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onDenied();
                        }
                    }
                }).show();
    }

    private static void openSettings(final Context context) {
        b_2.a(context).a().a().b();
    }
}
