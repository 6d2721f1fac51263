/*
 * Shows the event timeline and team statistics for one football match, identified by the id passed
 * to newInstance. onCreateView inflates the layout, binds the list to ScoreEventAdapter and builds
 * the request URL from the id. Each time the fragment is shown again, onHiddenChanged calls
 * loadEvents. loadEvents sends the request through NetworkUtil, fills the upper view from the
 * "statis" object and refills the items field from the "data" array, then notifies the adapter.
 * The adapter's convert reads the same items field to decide whether a row is the last one.
 */
package com.jk.football.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valsalix.sports.Base.BaseFragment;
import com.valsalix.sports.activity.score.bean.ScoreEventDataBean;
import com.valsalix.sports.activity.score.bean.ScoreEventItem;
import com.valsalix.sports.activity.score.view.EventUpperView;
import com.valsalix.sports.adapter.CommonAdapter;
import com.valsalix.sports.adapter.ViewHolder;
import com.valsalix.sports.util.JsonUtil;
import com.valsalix.sports.util.NetworkUtil;
import com.valsalix.sports.util.ToastUtil;
import com.jk.football.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreEventFragment extends BaseFragment {

    private static final String logTag = "ScoreEventFragment";

    /**
     * Static, so one flag is shared by every instance of this fragment; resetState clears it when
     * any instance is hidden or destroyed.
     */
    private static boolean visible = false;

    private View rootView;
    private String url;
    private NetworkUtil networkUtil;
    private HashMap<String, String> requestParams;
    private EventUpperView upperView;
    private ListView eventList;
    private ScoreEventAdapter adapter;
    /**
     * Created with the fragment and cleared and refilled by loadEvents; it is handed to the
     * adapter, and convert reads it directly for the last-row check.
     */
    private List<ScoreEventItem> items = new ArrayList<>();

    private String matchId;
    
    /**
     * The id travels in the arguments Bundle under mid_key, so initData can read it back from
     * getArguments; arguments also survive when the system recreates the fragment.
     */
    public static ScoreEventFragment newInstance(String matchId) {
        ScoreEventFragment fragment = new ScoreEventFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mid_key", matchId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity comes from BaseFragment; the utility and the parameter map are made once here
        // and reused by every loadEvents request, and nothing in this class adds entries to the
        // map.
        networkUtil = new NetworkUtil(activity, logTag);
        requestParams = new HashMap<String, String>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.event_fragment_layout, container, false);
        // initViews must run before initData, because initData sets the adapter on eventList,
        // which stays null until initViews finds it.
        initViews();
        initData();
        setupListeners();
        return rootView;
    }

    private void initViews() {
        upperView = rootView.findViewById(R.id.upperView);
        eventList = rootView.findViewById(R.id.lv_event_record);

    }

    private void initData() {
        adapter = new ScoreEventAdapter(activity, items, R.layout.score_event_layout_item);
        eventList.setAdapter(adapter);

        // 获取数据
        Bundle bundle = getArguments();
        if(bundle != null){
            String mid = bundle.getString("mid_key");
            // A Bundle without a mid_key value gives an empty id rather than null.
            matchId = mid == null ? "" : mid;
        }
        
        // Built once per view creation, so every later loadEvents call asks for the same match.
        url = "http://scores.example/info/jczq/leisuEvent.jsp?mid=" + matchId;

    }

    /**
     * The listener changes the screen only when errCode equals "10000"; any other code leaves the
     * statistics and rows from the last successful load in place.
     */
    private void loadEvents() {
        // 获取网络连接
        networkUtil.request(url, requestParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // get throws JSONException when errCode is absent, and so does the JSONObject
                    // constructor when the body is not JSON; the catch below then prints the trace
                    // and nothing on screen changes.
                    String errCode = jsonObject.get("errCode").toString();
                    if("10000".equals(errCode)){
                        JSONObject obj = (JSONObject) jsonObject.opt("statis");
                        // A response without statistics shows them blank.
                        ScoreEventDataBean scoreEventDataBean = parseStatistics(obj != null ? obj : new JSONObject());
                        upperView.setData(scoreEventDataBean);
                        JSONArray array = jsonObject.optJSONArray("data");
                        // Clearing before the loop replaces the rows instead of appending, so
                        // repeated loads never duplicate events; a missing "data" array leaves the
                        // list empty.
                        items.clear();
                        for(int i = 0; array != null && i < array.length(); i++){
                            // getString turns each array element into its JSON text, which
                            // JsonUtil.fromJson maps onto a ScoreEventItem.
                            ScoreEventItem scoreEventItem = JsonUtil.fromJson(array.getString(i), ScoreEventItem.class);
                            items.add(scoreEventItem);
                        }
                        // The list redraws here, once, after the loop has added every row.
                        adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server failures only show the Volley error message as a toast; the
                // shown data stays as it was.
                ToastUtil.show(getActivity(), error.getMessage());
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding clears the static flag, and showing again reloads from the network, so events
        // refresh each time the user returns. Android calls this method on show and hide changes,
        // not when the fragment is first added.
        if (hidden) {
            resetState();
        } else {
            loadEvents(); // 加载事件
        }
    }

    //将统计数据解析成对象
    private ScoreEventDataBean parseStatistics(JSONObject json){
        // Every statistic is a "host:guest" string read with optString, which gives an empty
        // string for a missing key, so each key is split twice, once per side. For example,
        // teamName "Reds:Blues" gives the host name "Reds" and the guest name "Blues".
        ScoreEventDataBean scoreEventDataBean = new ScoreEventDataBean();
        scoreEventDataBean.setHostTeamName(splitTeamValue(json.optString("teamName"), true));
        scoreEventDataBean.setHostAttack(splitTeamValue(json.optString("attack"), true));
        scoreEventDataBean.setHostDangerous(splitTeamValue(json.optString("dangerous"), true));
        scoreEventDataBean.setHostPossession(splitTeamValue(json.optString("possession"), true));
        scoreEventDataBean.setHostCorner(splitTeamValue(json.optString("corner"), true));
        scoreEventDataBean.setHostRed(splitTeamValue(json.optString("red"), true));
        scoreEventDataBean.setHostYellow(splitTeamValue(json.optString("yellow"), true));
        scoreEventDataBean.setHostShot_on(splitTeamValue(json.optString("shot_on"), true));
        scoreEventDataBean.setHostShot_off(splitTeamValue(json.optString("shot_off"), true));
        scoreEventDataBean.setGuestTeamName(splitTeamValue(json.optString("teamName"), false));
        scoreEventDataBean.setGuestAttack(splitTeamValue(json.optString("attack"), false));
        scoreEventDataBean.setGuestDangerous(splitTeamValue(json.optString("dangerous"), false));
        scoreEventDataBean.setGuestPossession(splitTeamValue(json.optString("possession"), false));
        scoreEventDataBean.setGuestCorner(splitTeamValue(json.optString("corner"), false));
        scoreEventDataBean.setGuestRed(splitTeamValue(json.optString("red"), false));
        scoreEventDataBean.setGuestYellow(splitTeamValue(json.optString("yellow"), false));
        scoreEventDataBean.setGuestShot_on(splitTeamValue(json.optString("shot_on"), false));
        scoreEventDataBean.setGuestShot_off(splitTeamValue(json.optString("shot_off"), false));
        return scoreEventDataBean;
    }

    //赛况解析值，"主:客"格式，host为true取主队值
    private String splitTeamValue(String str, boolean host){
        // A value without a colon, including a missing one, gives an empty string for both sides.
        // Only the first two parts are used, so "1:2:3" gives "1" and "2", and ":4" gives "" for
        // the host and "4" for the guest.
        if(!str.isEmpty() && str.contains(":")){
            // The limit -1 keeps an empty guest part, e.g. "5:" gives "5" and "".
            String[] split = str.split(":", -1);
            if(host){
                return split[0];
            }else{
                return split[1];
            }
        }
        return "";
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment. A
     * message whose what is 999 triggers another loadEvents.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 999) {
                loadEvents();
            }
        }
    };

    /**
     * Only the static flag is touched; items, the views and the handler are left as they are.
     */
    private void resetState() {
        visible = false;
    }

    /**
     * A non-static inner class, so convert can read the fragment's items field.
     */
    public class ScoreEventAdapter extends CommonAdapter<ScoreEventItem>{

        public ScoreEventAdapter(Context context, List<ScoreEventItem> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public void convert(ViewHolder holder, ScoreEventItem item, int position) {

            // Example: an item with team "g", img "4" at position 4 of 5 items shows the right
            // block with its text and the yellow_card icon, hides the left block, and hides the
            // line under it.
            RelativeLayout rlLeft = (RelativeLayout) holder.getView(R.id.rlLeft);
            RelativeLayout rlRight = (RelativeLayout) holder.getView(R.id.rlRight);
            TextView tvLine = (TextView) holder.getView(R.id.tvLine);

            String time = item.getTime();
            String s = item.getS();
            String team = item.getTeam();
            String img = item.getImg();

            // 主队事件显示在左侧，客队事件显示在右侧
            TextView tvEvent = null;
            ImageView ivEvent = null;
            if("h".equals(team)){
                 rlLeft.setVisibility(View.VISIBLE);
                 rlRight.setVisibility(View.INVISIBLE);
                tvEvent = (TextView) holder.getView(R.id.tvLeft);
                ivEvent = (ImageView) holder.getView(R.id.ivLeft);
            }
            if("g".equals(team)){
                rlLeft.setVisibility(View.INVISIBLE);
                rlRight.setVisibility(View.VISIBLE);
                tvEvent = (TextView) holder.getView(R.id.tvRight);
                ivEvent = (ImageView) holder.getView(R.id.ivRight);
            }
            // The time is set before the side check, so even an event of neither side shows its
            // time.
            holder.setText(R.id.tvTime, time);
            // An event of neither side shows only its time.
            if (tvEvent == null) {
                rlLeft.setVisibility(View.INVISIBLE);
                rlRight.setVisibility(View.INVISIBLE);
                return;
            }
            tvEvent.setText(s);
            if(TextUtils.isEmpty(img)){
                return;
            }
            // img must hold a decimal integer, because Integer.parseInt throws
            // NumberFormatException for anything else. Codes outside 1 to 5 leave the icon's
            // background as it was.
            switch (Integer.parseInt(img)){
                case 1:
                    ivEvent.setBackgroundResource(R.drawable.ball_1);
                    break;
                case 2:
                    ivEvent.setBackgroundResource(R.drawable.ball_2);
                    break;
                case 3:
                    ivEvent.setBackgroundResource(R.drawable.ball_3);
                    break;
                case 4:
                    ivEvent.setBackgroundResource(R.drawable.yellow_card);
                    break;
                case 5:
                    ivEvent.setBackgroundResource(R.drawable.red_card);
                    break;
                default:
                    break;
            }

            // The connecting line is hidden only under the final row. With 5 items, position 4
            // hides it and positions 0 to 3 show it.
            if(items.size() - 1 == position){
                tvLine.setVisibility(View.INVISIBLE);
            }else{
                tvLine.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static flag shared with every other instance.
        resetState();
    }

    private void setupListeners() {

    }
}
