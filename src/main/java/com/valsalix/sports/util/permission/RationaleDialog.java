package com.valsalix.sports.util.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.yanzhenjie.permission.d_2;
import com.yanzhenjie.permission.e_2;
import com.yanzhenjie.permission.f_2;

import java.util.List;

/**
 * Lists the requested permissions one per line and passes the user's choice back to f_2: 确定 calls
 * b() and 取消 calls c().
 */
public class RationaleDialog implements e_2<List<String>> {

    @Override
    public void a(Context context, List<String> permissions, final f_2 rationale) {
        List<String> permissionNames = d_2.a(context,
                permissions);
        // Not cancelable, so back press or an outside touch cannot dismiss it without f_2
        // receiving an answer.
        new AlertDialog.Builder(context).setCancelable(false).setMessage("应用"
                + "需要以下权限才能正常运行\n" + TextUtils.join("\n", permissionNames)).setPositiveButton
                ("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rationale.b();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rationale.c();
            }
        }).show();
    }
}
