package com.valsalix.sports.util.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * Lists the requested permissions one per line and passes the user's choice back to RequestExecutor: 确定 calls
 * execute() and 取消 calls cancel().
 */
public class RationaleDialog implements Rationale<List<String>> {

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor rationale) {
        List<String> permissionNames = Permission.transformText(context,
                permissions);
        // Not cancelable, so back press or an outside touch cannot dismiss it without RequestExecutor
        // receiving an answer.
        new AlertDialog.Builder(context).setCancelable(false).setMessage("应用"
                + "需要以下权限才能正常运行\n" + TextUtils.join("\n", permissionNames)).setPositiveButton
                ("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rationale.execute();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rationale.cancel();
            }
        }).show();
    }
}
