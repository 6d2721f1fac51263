/*
 * Shows either European win/draw/lose odds or over/under odds for one match, chosen by the style
 * stored in the fragment arguments. initData picks the header titles and the adapter mode for that
 * style. loadData picks the matching URL, stores it in the inherited requestUrl and fetches it.
 * The reply refills two parallel lists, one bean and its history per JSON element, and then
 * notifies the adapter.
 */
package com.valsalix.sports.activity.score.ui.fragment;

import android.os.Bundle;
import android.view.View;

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
 * 欧赔和大小球界面
 */
public class EuropeanOddsFragment extends OddsBaseFragment {
    private static final String TAG = EuropeanOddsFragment.class.getSimpleName();
    public  List<List<OddsHandicapBean.HandicapHistoryBean>> historyList;
    public OddsHandicapAdapter adapter;
    public List<OddsHandicapBean> oddsList;

    //欧赔列标题
    private String[] threeWayTitles = {"主胜", "和局", "客胜"};
    //大小球列标题
    private String[] overUnderTitles = {"大球", "即时盘口", "小球"};
    /**
     * Only 0 and 1 are handled; initData creates an adapter and loadData sets a URL only for these
     * values.
     */
    private int oddsStyle = 0;//0是欧赔，1是大小球

    /**
     * OddsFragment passes index 0 for its first tab and 1 for its third tab.
     */
    public static EuropeanOddsFragment newInstance(int index, String match_id) {
        EuropeanOddsFragment fragment = new EuropeanOddsFragment();
        Bundle args = new Bundle();
        args.putInt("key_style", index);
        args.putString("mid_key", match_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if(bundle != null){
            // getInt yields 0 when the key is absent, so the fragment falls back to European odds.
            oddsStyle = bundle.getInt("key_style");
            // Writes the inherited matchId, which loadData appends to the URL.
            matchId = bundle.getString("mid_key");
            if(matchId==null){
                matchId="";
            }
        }

        oddsList = new ArrayList<>();
        historyList = new ArrayList<List<OddsHandicapBean.HandicapHistoryBean>>();

        if(oddsStyle==0){
            //欧赔
            hostWinView.setText(threeWayTitles[0]);
            equalView.setText(threeWayTitles[1]);
            guestWinView.setText(threeWayTitles[2]);
            // Mode 0 is European odds and mode 1 below is over/under; both modes share the same
            // two lists.
            adapter = new OddsHandicapAdapter(getActivity(), oddsList, historyList, 0);
        }else if(oddsStyle==1) {
            //大小球
            hostWinView.setText(overUnderTitles[0]);
            equalView.setText(overUnderTitles[1]);
            guestWinView.setText(overUnderTitles[2]);
            adapter = new OddsHandicapAdapter(getActivity(), oddsList, historyList, 1);
        }
    }
    @Override
    protected void loadData() {
        listView.setAdapter(adapter);
        if(oddsStyle==0){
            //欧赔
            requestUrl = "http://odds.example/info/jczq/euro.jsp?mid=" + matchId;
        }else if(oddsStyle==1){
            //大小球
            requestUrl = "http://odds.example/info/jczq/ball.jsp?mid=" + matchId;
        }
        // requestUrl is the inherited field; it is set only for style 0 or 1.
        fetchOdds(requestUrl);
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
                    // errCode is compared through toString, so both a JSON number 10000 and the
                    // string "10000" become "10000" and match.
                    if ("10000".equals(json.get("errCode").toString())) {
                        oddsList.clear();
                        historyList.clear();

                        JSONArray data = json.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            OddsHandicapBean bean = JsonUtil.fromJson(data.getString(i), OddsHandicapBean.class);

                            // Adding the bean and its history in the same iteration keeps group
                            // and child indexes aligned.
                            oddsList.add(bean);
                            historyList.add(bean.getHistory());
                        }

                        // An empty array leaves the no-data layout as it is.
                        if (data.length() > 0) {
                            noDataLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // A "暂无内容" (no content) reply is only logged; any other message reaches
                        // the user as a toast.
                        if ("暂无内容".equals(json.get("errString").toString())) {
                            LogUtil.info(EuropeanOddsFragment.class.getSimpleName(), json.get("errString").toString());
                        } else {
                            ToastUtil.show(EuropeanOddsFragment.this.getActivity(), json.get("errString").toString());
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This runs after success, an error code or a parse failure, so the list redraws
                // from whatever the two lists now hold.
                adapter.notifyDataSetChanged();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.error(TAG, error.getMessage());
                ToastUtil.show(EuropeanOddsFragment.this.getActivity(), error.getMessage());
            }
        });
    }
}
