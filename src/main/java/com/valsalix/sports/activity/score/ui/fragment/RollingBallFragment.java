/*
 * Shows the live odds history for one match under three tabs: win/draw/lose, handicap and
 * over/under. Selecting a tab rewrites currentUrl, sets the header style and asks the PagingList
 * helper to refresh. The helper's loadData fetches currentUrl, and the reply hands a new list to
 * the adapter and shows or hides the empty text. bindViews must run before initData, because the
 * helper wraps the list and the adapter created there.
 */
package com.valsalix.sports.activity.score.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valsalix.sports.Base.BaseSportFragment;
import com.valsalix.sports.R;
import com.valsalix.sports.activity.score.adapter.RollingBallAdapter;
import com.valsalix.sports.activity.score.bean.RollingBallBean;
import com.valsalix.sports.activity.score.paging.PagingList;
import com.valsalix.sports.activity.score.view.RollingBallShowStateView;
import com.valsalix.sports.util.NetworkUtil;
import com.valsalix.sports.view.YPanListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:滚球
 */
public class RollingBallFragment extends BaseSportFragment {
    private RollingBallShowStateView stateView;
    private SegmentTabLayout tabLayout;
    private YPanListView listView;
    private TextView emptyView;

    private RollingBallAdapter adapter;
    private PagingList refreshHelper;

    private NetworkUtil network;
    private String matchId;
    private String euroOddsUrl ="http://odds.example/info/jczq/euro_odd.jsp";
    private String asiaOddsUrl ="http://odds.example/info/jczq/asia_odd.jsp";
    private String ballOddsUrl ="http://odds.example/info/jczq/ball_odd.jsp";
    /**
     * Read each time the helper loads, so it always reflects the tab selected last.
     */
    private String currentUrl;

    private String [] tabTitles={"胜平负","让球","大小球"};

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_rollling_ball, container, false);
    }

    @Override
    public void bindViews(View v) {
        // This fragment reads the id under "KEY_MID", not the "mid_key" used by the other odds
        // fragments.
        Bundle bundle = getArguments();
        if (bundle != null) {
            matchId =bundle.getString("KEY_MID");
            if(matchId==null){
                matchId="";
            }
        }

        // Starts on tab 0; for example, mid 123 gives ".../euro_odd.jsp?mid=123".
        currentUrl=euroOddsUrl+"?mid="+matchId;
        network = new NetworkUtil(getContext());
        stateView=v.findViewById(R.id.showTopView);
        listView=v.findViewById(R.id.yPanListView);
        tabLayout=v.findViewById(R.id.tabLayout);
        emptyView=v.findViewById(R.id.tv_nothing);

        tabLayout.setTabData(tabTitles);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A position outside 0 to 2 keeps the previous URL.
                switch (position){
                    case 0:
                        currentUrl=euroOddsUrl+"?mid="+matchId;
                        break;
                    case 1:
                        currentUrl=asiaOddsUrl+"?mid="+matchId;
                        break;
                    case 2:
                        currentUrl=ballOddsUrl+"?mid="+matchId;
                        break;
                }
                // The header style is switched before the refresh, so it matches the data being
                // requested.
                stateView.setRollingBallStyle(position);
                // This relies on initData having already created refreshHelper.
                refreshHelper.refresh();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        stateView.setRollingBallStyle(0);

        // The adapter starts empty until the first reply arrives.
        adapter = new RollingBallAdapter(getContext(), new ArrayList<RollingBallBean.DataBean.HistoryBean>());
        listView.setAdapter(adapter);


    }

    @Override
    public void initData() {
        // loadData reads currentUrl at call time, so a refresh after a tab switch requests the new
        // tab's URL.
        refreshHelper = new PagingList(listView,adapter,false,false) {
            @Override
            public void loadData() {
                fetchOdds(currentUrl);
            }
        };

        refreshHelper.refresh();
    }

    private void  fetchOdds(String url) {
        // No request parameters are sent, because the match id is already in the URL.
        network.request(url, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                RollingBallBean  resultBean = null;
                try {
                    resultBean = new Gson().fromJson(response, RollingBallBean.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                // An empty or unreadable body is shown like an error reply.
                if (resultBean == null) {
                    resultBean = new RollingBallBean();
                }
                //取数据,填数据
                resultBean.getSuccess();
                // TextUtils.equals also accepts a null errCode, giving false; a reply without data
                // or history is shown like an error reply too.
                if(TextUtils.equals(resultBean.getErrCode(),"10000") && resultBean.getData() != null
                        && resultBean.getData().getHistory() != null){
                    // The history list is handed to setData whole on every reply.
                    List<RollingBallBean.DataBean.HistoryBean> historyList = resultBean.getData().getHistory();

                    adapter.setData(historyList);
                    // For example, a reply with zero history entries shows the empty text.
                    if(historyList.size()>0){
                        emptyView.setVisibility(View.GONE);
                    }else {
                        emptyView.setVisibility(View.VISIBLE);
                    }

                }else {
                    adapter.setData(new ArrayList<RollingBallBean.DataBean.HistoryBean>());
                    emptyView.setVisibility(View.VISIBLE);
                }

                // Reached on every successful response, whether its data was used or not.
                refreshHelper.showLoadingIfFirstPage();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error clears the list and shows the empty text, like an error reply.
                refreshHelper.showLoadingIfFirstPage();
                adapter.setData(new ArrayList<RollingBallBean.DataBean.HistoryBean>());
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }
}
