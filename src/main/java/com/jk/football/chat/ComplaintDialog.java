/*
 * Report dialog for one post. Five reason views each carry their complaint type as a string tag.
 * Tapping one parses the tag and sends userComplaint with the user's token and the post ID. With
 * no logged-in user it shows a toast and dismisses without sending anything. On success it shows
 * the server's message and dismisses. On error it shows an error toast and stays open so another
 * reason can be chosen.
 */
package com.jk.football.chat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.network.bean.TResultSet;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.JKTYBBSManager;
import com.valsalix.sports.util.ToastUtil;
import com.jk.football.R;
import com.jk.football.dialog.BaseDialog;

/**
 * 举报
 */
public class ComplaintDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Post ID as received from the feed, already converted to a string.
     */
    private String shuoshuoId;
    private TextView reasonOne;
    private TextView reasonTwo;
    private TextView reasonThree;
    private TextView reasonFour;
    private TextView reasonFive;
    private ImageView closeButton;

    public ComplaintDialog(@NonNull Context context, String shuoshuoId) {
        super(context);
        this.shuoshuoId = shuoshuoId;
    }

    @Override
    protected void initView(View view) {
        // Set inside initView so the base class sizes the window at 70% of the screen width.
        setWidthRatio(0.7f);
        closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        reasonOne = view.findViewById(R.id.tv_dssq);
        reasonOne.setOnClickListener(this);
        reasonTwo = view.findViewById(R.id.tv_ljnr);
        reasonTwo.setOnClickListener(this);
        reasonThree = view.findViewById(R.id.tv_nrbs);
        reasonThree.setOnClickListener(this);
        reasonFour = view.findViewById(R.id.tv_jwcf);
        reasonFour.setOnClickListener(this);
        reasonFive = view.findViewById(R.id.tv_btd);
        reasonFive.setOnClickListener(this);
    }

    /**
     * 投诉
     * @param type 投诉类型，取自所点击视图的 tag
     */
    private void submitComplaint(int type) {
        HWUser user = SportsApplication.getInstance().getHWUser();
        // An empty token is treated the same as having no user.
        if (user == null || TextUtils.isEmpty(user.getUserToken())) {
            ToastUtil.show(getContext(), "没有登录，不能投诉");
            dismiss();
            return;
        }
        Requester.createProxyRequester(JKTYBBSManager.class, new RequestListener() {

            @Override
            public void handlerSuccess(Object t) {
                handleResult((TResultSet) t);
            }

            @Override
            public void handlerError(int errorStatusCode) {
                // The dialog is not dismissed on error.
                ToastUtil.showError(getContext(), errorStatusCode);
            }

            public void handleResult(TResultSet resultSet) {
                // A null result shows nothing and leaves the dialog open.
                if (resultSet == null) {
                    return;
                }

                ToastUtil.show(getContext(), resultSet.getErrString());
                dismiss();
            }
        }).userComplaint(user.getUserToken(), 0, shuoshuoId, type);

    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            dismiss();
        } else if (v == reasonFive || v == reasonOne
                || v == reasonTwo || v == reasonThree
                || v == reasonFour) {
            // The tag must be a String of digits, such as "3", which gives type 3. A non-String
            // tag throws ClassCastException, and a missing or non-numeric tag throws
            // NumberFormatException.
            String typeString = (String)v.getTag();
            int type = Integer.valueOf(typeString);
            submitComplaint(type);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.dialog_complaint;
    }
}
