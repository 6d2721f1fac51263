/*
 * Shows Asian handicap odds for one match in the expandable list that OddsBaseFragment builds. The
 * base class calls initData and then loadData from onViewCreated. initData reads the match id,
 * widens the middle header column and creates the adapter over two parallel lists. loadData
 * attaches that adapter and starts the request. The reply callback refills both lists in step,
 * adding one bean and its history per JSON element, and then notifies the adapter.
 */
package com.valsalix.sports.activity.score.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valsalix.sports.activity.score.adapter.OddsHandicapAdapter;
import com.valsalix.sports.activity.score.bean.OddsHandicapBean;
import com.valsalix.sports.util.JsonUtil;
import com.valsalix.sports.util.LogUtil;
import com.valsalix.sports.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 亚盘界面
 */
public class AsianPlateFragment extends OddsBaseFragment {
    private static final String TAG = AsianPlateFragment.class.getSimpleName();

    private List<List<OddsHandicapBean.HandicapHistoryBean>> historyList;
    private List<OddsHandicapBean> handicapList;
    private OddsHandicapAdapter adapter;
    //列标题
    private String[] columnTitles = {"主胜", "盘口", "客胜"};

    /**
     * Holds this fragment's match id; the inherited matchId field is never set by this class.
     */
    private String matchId2;
    /**
     * The id is stored under "mid_key", which initData reads back once the view exists.
     */
    public static AsianPlateFragment newInstance(String match_id) {
        AsianPlateFragment fragment = new AsianPlateFragment();
        Bundle args = new Bundle();
        args.putString("mid_key", match_id);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            matchId2 = bundle.getString("mid_key");
            // A missing id becomes the empty string, so the request ends in "mid=" instead of
            // "mid=null".
            if(matchId2==null){
                matchId2="";
            }
        }

        handicapList = new ArrayList<>();
        historyList = new ArrayList<List<OddsHandicapBean.HandicapHistoryBean>>();

        //调整列width
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) equalView.getLayoutParams();
        // Gives the handicap column a layout weight of 1.6 within the header row, so it gets a
        // larger share than a weight of 1 would give it.
        params.weight = 1.6f;
        equalView.setLayoutParams(params);

        hostWinView.setText(columnTitles[0]);
        equalView.setText(columnTitles[1]);
        guestWinView.setText(columnTitles[2]);

        // The last argument selects the adapter mode: this fragment passes 2, and
        // EuropeanOddsFragment passes 0 or 1.
        adapter = new OddsHandicapAdapter(getActivity(), handicapList, historyList, 2);
    }

    @Override
    protected void loadData() {
        listView.setAdapter(adapter);
        //亚盘
        fetchOdds("http://odds.example/info/jczq/asia.jsp?mid=" + matchId2);
    }


    /**
     * 从网络获取数据
     */
    public void fetchOdds(String url) {
        network.request(url, requestParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if ("10000".equals(json.get("errCode").toString())) {
                        // Both lists are cleared and filled together, so group i in handicapList
                        // and child list i in historyList always describe the same bean.
                        handicapList.clear();
                        historyList.clear();

                        JSONArray data = json.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            OddsHandicapBean bean = JsonUtil.fromJson(data.getString(i), OddsHandicapBean.class);

                            handicapList.add(bean);
                            historyList.add(bean.getHistory());
                        }

                        // With an empty array the no-data layout keeps its current visibility;
                        // nothing here makes it visible again.
                        if (data.length() > 0) {
                            noDataLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // The "暂无内容" (no content) reply is only logged, and any other error text
                        // is shown as a toast.
                        if ("暂无内容".equals(json.get("errString").toString())) {
                            LogUtil.info(AsianPlateFragment.class.getSimpleName(), json.get("errString").toString());
                        } else {
                            ToastUtil.show(AsianPlateFragment.this.getActivity(), json.get("errString").toString());
                        }
                    }

                } catch (JSONException e) {
                    // If parsing fails partway through the loop, the lists keep the items added
                    // before the failure, and the adapter is still notified below.
                    e.printStackTrace();
                }

                adapter.notifyDataSetChanged();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.error(TAG, error.getMessage());
                ToastUtil.show(AsianPlateFragment.this.getActivity(), error.getMessage());
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
