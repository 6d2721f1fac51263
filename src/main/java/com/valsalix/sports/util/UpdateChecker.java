/*
 * Asks the version endpoint whether a newer build exists by sending the platform and current
 * version name along with the signed data parameter. If the JSON reply has needupdate "1", it
 * shows a dialog with the reply's words text, and confirming opens the reply's url in a browser.
 * The activity is kept in a static field that the response and error callbacks and the confirm
 * button all use.
 */
package com.valsalix.sports.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valsalix.sports.R;

import java.util.HashMap;

/**
 * 版本升级
 */

public class UpdateChecker {

    /**
     * Replaced by each checkUpdate call, so callbacks from an earlier check act on whichever
     * activity was passed last.
     */
    private static Activity activity;

    public static void checkUpdate(Activity acttivity) {
        activity = acttivity;
        NetworkUtil networkUtil = new NetworkUtil(activity);
        String vn = DeviceUtil.getVersionName(activity);
        // With version 2.1.0 this is "pt=android&v=2.1.0", which buildUrl appends after its data
        // parameter.
        String param = "pt=android&v=" + vn;
        String downUrl = UrlSigner.buildUrl(AppConfig.VERSION_URL, param);
        LogUtil.debug("YPANUpdateUtil", "downUrl:" + AppConfig.VERSION_URL);
        // The listener is raw, so the response arrives as Object and is cast to String before
        // parsing.
        networkUtil.request(downUrl, null, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                LogUtil.debug("YPANUpdateUtil", "downUrl:onResponse:" + response);
                if (!TextUtils.isEmpty(response)) {
                    HashMap<String, Object> params = JsonUtil.parseJsonToMap(response);
                    Object needUpdate = params.get("needupdate");
                    // Only a needupdate value equal to the string "1" opens the dialog; any other
                    // value or a missing key does nothing.
                    if ("1".equals(needUpdate)) {
                        showUpdateDialog((String) params.get("words"), activity, (String) params.get("url"));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(activity, "升级检测失败！"+error.toString());
            }
        });
    }

    /**
     * 升级
     */
    private static void showUpdateDialog(String describle, final Context context, final String url) {

        // Builds the dialog from a shared layout, giving its buttons and title the update wording.
        final Dialog dialog = new Dialog(context, R.style.MySelectPhotoDialogStyleBottom);
        View dialogView = View.inflate(context, R.layout.dialog_mine_exit_fw, null);


        // The sure-button view becomes cancel and the cancel-button view becomes confirm; both
        // labels are set explicitly so the text matches the handler attached to each.
        Button btnCancel = dialogView.findViewById(R.id.bt_loan_sure);
        Button btnConfrim = dialogView.findViewById(R.id.bt_loan_cancle);
        btnConfrim.setText(R.string.confirm);
        btnCancel.setText(R.string.cancel);
        TextView tv_mine_title = dialogView.findViewById(R.id.tv_mine_title);
        tv_mine_title.setText(describle);
        TextView tv_title_content = dialogView.findViewById(R.id.tv_title_content);
        // The second text line is hidden, so only the title shows the update description.
        tv_title_content.setVisibility(View.GONE);
        //确定升级
        btnConfrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Both buttons clear GlobalFlags.foregroundJump before the dialog goes away.
                GlobalFlags.foregroundJump = false;
                // Opens the browser with the static activity, not the context given to this
                // dialog.
                WebLauncher.init(activity).openBrowser(url, true);
            }
        });

        //取消升级
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalFlags.foregroundJump = false;
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        DialogUtil.setDialogWidth(dialog);
        dialog.show();

    }

}
