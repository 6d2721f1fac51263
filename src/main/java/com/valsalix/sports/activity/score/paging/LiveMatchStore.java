/*
 * Stores or un-stores a live match for a user through the JKTYBBSManager request proxy. An empty
 * token triggers the login flow and sends no request. Replies go through onSuccess to the one
 * registered StoreListener: errCode 0 calls onSuccess, and any other code or a null reply calls
 * onError. Transport failures show the numeric error code as a toast. setListener must be called
 * before a reply arrives for the listener to hear it.
 */
package com.valsalix.sports.activity.score.paging;

import android.annotation.SuppressLint;
import android.content.Context;

import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.network.bean.TResultSet;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.JKTYBBSManager;
import com.valsalix.sports.util.ToastUtil;

public class LiveMatchStore {

    private StoreListener listener;

    @SuppressLint("HandlerLeak")
    public void storeLiveMatch(Context context, String userToken, String matchKey){
        // Only the exact empty string counts as logged out: a null token gives false here, so the
        // request is sent with null.
        if("".equals(userToken)){
            SportsApplication.getInstance().requestLogin(context);
        }else{
            Requester.createProxyRequester(JKTYBBSManager.class, new RequestListener() {
                @Override
                public void handlerSuccess(Object object) {
                    onSuccess((TResultSet) object);
                }

                @Override
                public void handlerError(int errorCode) {
                    showError(errorCode);
                }
            }).storeLiveMatch(userToken, matchKey);
        }
    }

    @SuppressLint("HandlerLeak")
    public void cancelStoreLiveMatch(Context context, String userToken, String matchKey){
        if("".equals(userToken)){
            SportsApplication.getInstance().requestLogin(context);
        }else{
            Requester.createProxyRequester(JKTYBBSManager.class, new RequestListener() {
                @Override
                public void handlerSuccess(Object object) {
                    onSuccess((TResultSet) object);
                }

                @Override
                public void handlerError(int errorCode) {
                    showError(errorCode);
                }
            }).cancelStoreLiveMatch(userToken, matchKey);
        }
    }

    /**
     * 显示失败信息
     * @param errorInfo 错误信息
     */
    private void showError(int errorInfo) {
        // The code is shown as its decimal text, so 500 becomes "500". The application's base
        // context is used, so no Activity is needed.
        ToastUtil.showToast(SportsApplication.getInstance().getBaseContext(), errorInfo + "");
    }

    /**
     * 获取结果信息
     * @param resultSet 返回信息
     */
    private void onSuccess(TResultSet resultSet) {

        // A null reply still reaches onError, passing null, so a listener's onError must accept a
        // null argument.
        if (resultSet != null) {
            if (resultSet.getErrCode() == 0) {
                if (listener != null) {
                    listener.onSuccess(resultSet);
                }
            } else {
                if (listener != null) {
                    listener.onError(resultSet);
                }
            }
        }else{
            if (listener != null) {
                listener.onError(resultSet);
            }
        }
    }

    /**
     * 设置监听器
     */
    public void setListener(StoreListener listener) {
        // Keeps a single listener and replaces any earlier one; with null, replies are dropped
        // without notice.
        this.listener = listener;
    }

    public interface StoreListener {
        void onSuccess(TResultSet resultSet);

        void onError(TResultSet resultSet);
    }
}
