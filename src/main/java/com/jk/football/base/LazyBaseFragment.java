/*
 * Defers a one-time load until the fragment is both visible and resumed. It reacts to show and
 * hide changes and to user-visible-hint changes. Subclasses override onFirstVisible for the load
 * and onInvisible for hiding. The host activity is held from attach until the view is destroyed or
 * the fragment detaches.
 */
package com.jk.football.base;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

public abstract class LazyBaseFragment extends BaseFragment {

    protected boolean isFirstLoad = true;
    protected FragmentActivity hostActivity;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            lazyLoad();
        } else {
            onInvisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
        } else {
            onInvisible();
        }
    }

    protected void lazyLoad() {
        // A visibility change that arrives before the fragment is resumed leaves isFirstLoad true,
        // so the load waits for a later visibility change.
        if (isFirstLoad && isResumed()) {
            onFirstVisible();
            isFirstLoad = false;
        }
    }

    protected void onFirstVisible() {

    }

    protected void onInvisible() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hostActivity = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a FragmentActivity, otherwise it throws
        // ClassCastException.
        this.hostActivity = (FragmentActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostActivity = null;
    }
}
