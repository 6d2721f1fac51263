/*
 * Turns an AndPermission runtime request into PermissionCallback calls. requestPermissions builds
 * the library's request chain and starts it. showDeniedDialog covers permanently denied
 * permissions by offering the app's permission settings page. The callback may be null, and every
 * call on it is guarded, so outcomes are simply dropped then.
 */
package com.valsalix.sports.util.permission;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.List;

public class PermissionHelper {

    /**
     * The context is used for the request and for every dialog it leads to, so it should be an
     * Activity context, which an AlertDialog needs.
     */
    @SuppressLint("WrongConstant")
    public static void requestPermissions(final Context context, final PermissionCallback callback, String... permissions) {
        // RationaleDialog is passed as the chain's Rationale. The first Action reports
        // onGranted, and the second goes to the settings dialog or onRationaleRefused.
        AndPermission.with(context)
                .runtime()
                .permission(permissions)
                .rationale(new RationaleDialog())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> strings) {
                        if (callback != null) {
                            callback.onGranted();
                        }
                    }
                })
                .onDenied(new Action<List<String>>() {
                    // When hasAlwaysDeniedPermission returns true, the settings dialog takes over and may later report
                    // onDenied; otherwise onRationaleRefused fires at once.
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        // 有权限被永久拒绝时提示去设置页开启
                        if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                            // The callback is handed on so the dialog's cancel button can still
                            // report onDenied.
                            showDeniedDialog(context, permissions, callback);
                        } else if (callback != null) {
                            callback.onRationaleRefused();
                        }
                    }
                })
                .start();
    }

    /**
     * Public, so it can also be called directly with any list of denied permission names. It is
     * not cancelable, so it stays up until one of its two buttons is pressed.
     */
    public static void showDeniedDialog(final Context context, List<String> deniedPermissionNames,
            final PermissionCallback callback) {
        // Names come from Permission.transformText and are shown one per line under the heading.
        String message = "以下权限申请失败:\n" + TextUtils.join("\n", Permission.transformText(
                context, deniedPermissionNames));
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No comeback action is set on the settings request, so leaving settings
                        // neither re-checks the permissions nor tells the callback anything.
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

    /**
     * Opens the permission settings page through AndPermission's runtime setting request.
     */
    private static void openSettings(final Context context) {
        AndPermission.with(context).runtime().setting().start();
    }
}
