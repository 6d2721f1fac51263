package com.valsalix.sports.Base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the score fragments: keeps the host activity and its context from onAttach, so they
 * are set before onCreate runs. onClick does nothing unless a subclass that listens for clicks
 * overrides it.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity activity;
    protected Context activityContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        activityContext = context;
    }

    public void onClick(View v) {
    }
}
