/*
 * Fragment counterpart of the base activity. In onCreateView it builds rootView from getLayout,
 * then runs initView, initListener and initData before returning the view. A presenter of type P
 * can be attached. In onDestroy its single method is called and the reference is dropped. The
 * current user and token come from the application singleton, so every subclass reads the same
 * login state.
 */
package com.jk.football.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.network.bean.HWUser;
import com.jk.football.R;

public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements BasePage {
    /**
     * Captured in onCreate, so it is null before then.
     */
    public FragmentActivity activity;
    public P presenter;
    public View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A layout id is inflated without attaching, because the fragment manager adds the
        // returned view to the container itself.
        if (getLayout() instanceof Integer) {
            rootView = inflater.inflate((int)getLayout(), container, false);
        } else if (getLayout() instanceof View) {
            rootView = (View) getLayout();
        } else {
            throw new ClassCastException("setLayout() type must be int or View");
        }
        // rootView is already assigned at this point, so findView works inside these three steps.
        initView();
        initListener();
        initData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            // The only BasePresenter method is called once here, before the reference is cleared.
            presenter.getLayout();
            presenter = null;
        }
    }

    public <A extends View> A findView(int id) {
        // Searches only inside rootView, so it cannot be used before onCreateView has run.
        return rootView.findViewById(id);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The transition is applied on the host activity, because a fragment has no window of its
        // own.
        getActivity().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
    }

    public HWUser getUser() {
        return SportsApplication.getInstance().getHWUser();
    }

    public String getUserTokenOrEmpty() {
        // Gives "" when no user is logged in or the token is null, and the token otherwise.
        return getUser() == null || getUser().getUserToken() == null ? "" : getUser().getUserToken();
    }
}
