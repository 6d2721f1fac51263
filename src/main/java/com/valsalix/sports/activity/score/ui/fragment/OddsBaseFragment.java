/*
 * Shared base for the odds tabs. It inflates a layout holding an expandable list and a no-data
 * area, and adds a three-column header row to the list. In onCreate it prepares a network helper
 * and an empty parameter map. In onViewCreated it finds the header views and then calls initData
 * before loadData, so subclasses can set titles and an adapter before fetching.
 */
package com.valsalix.sports.activity.score.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsalix.sports.R;
import com.valsalix.sports.util.NetworkUtil;

import java.util.HashMap;

public abstract class OddsBaseFragment extends Fragment {
    private static final String TAG = OddsBaseFragment.class.getSimpleName();

    /**
     * Set in onAttach, which runs before onCreate builds NetworkUtil from it.
     */
    public Activity attachedActivity ;
    public Activity fragmentActivity;
    public NetworkUtil network;
    public HashMap<String, String> requestParams;
    public String requestUrl;
    public String matchId ;
    public LinearLayout noDataLayout;
    public ExpandableListView listView;

    public TextView hostWinView;
    public TextView equalView;
    public TextView guestWinView;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the context is not an Activity.
        attachedActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentActivity = getActivity();
        network = new NetworkUtil(attachedActivity);
        // Nothing here adds entries, so subclasses send an empty parameter map.
        requestParams = new HashMap<>();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.scorelive_european_odds_fragment, null);
        noDataLayout = findView(view, R.id.ll_no_data);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.expandableListView);
        // Passing null removes the default expand/collapse arrow from each group.
        listView.setGroupIndicator(null);

        //组无点击事件效果
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the tap, so groups neither collapse nor expand when
                // clicked.
                return true;
            }
        });

        //头部view
        View headerView = View.inflate(getActivity(), R.layout.scorelive_european_odds_list_header, null);
        // The header is added before the subclass sets the adapter in loadData, which is the order
        // that older ListView versions require.
        listView.addHeaderView(headerView);

        // These must be assigned before initData runs, because subclasses set their text there.
        hostWinView = findView(headerView, R.id.tv_host_win);
        equalView = findView(headerView, R.id.tv_equal);
        guestWinView = findView(headerView, R.id.tv_guest_win);

        //准备工作
        initData();
        // initExtras has an empty body.
        initExtras();
        //加载数据
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * 获取控件
     */
    protected <A extends View> A findView(View view, int id) {
        // A wrong type fails with ClassCastException where the result is assigned.
        return view.findViewById(id);
    }

    private void initExtras(){

    }

    /**
     * Called once per view creation, after listView and the header views are assigned and before
     * loadData.
     */
    protected abstract void initData();

    protected abstract void loadData() ;

}
