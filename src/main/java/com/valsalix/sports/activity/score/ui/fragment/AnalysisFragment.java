/*
 * Shows the pre-match analysis for one match, whose id comes from the fragment arguments. It does
 * this by requesting a JSON report over the network and spreading it across several collapsible
 * sections: head-to-head and per-team record lists, standings rows, a recommendation card, trend
 * charts, a web page and future fixtures. onViewCreated first looks up the arrows, headers and
 * list adapters, then starts the request. The response callback fills every section from the one
 * parsed bean, so those lookups must already be done when it arrives. A single int bit mask,
 * shared by all click handling, remembers which sections are currently expanded.
 */
package com.valsalix.sports.activity.score.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.valsalix.sports.Base.BaseFragment;
import com.valsalix.sports.R;
import com.valsalix.sports.activity.score.adapter.BaFangAnalysisAdapter;
import com.valsalix.sports.activity.score.bean.BaFangInfoAnalysisBean;
import com.valsalix.sports.activity.score.bean.RecordBean;
import com.valsalix.sports.activity.score.view.BaFangCircularIamge;
import com.valsalix.sports.activity.score.view.BaFangInfoAnalysisFutureView;
import com.valsalix.sports.activity.score.view.ChartLinearLayout;
import com.valsalix.sports.activity.score.view.SimpleListView;
import com.valsalix.sports.util.ImageLoader2;
import com.valsalix.sports.util.LogUtil;
import com.valsalix.sports.util.NetworkUtil;
import com.valsalix.sports.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment that owns every section view of the analysis screen and handles clicks on the section
 * title bars itself. The lists and adapters are created once, then refilled in place whenever a
 * successful response arrives.
 */
public class AnalysisFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout rankLayout;
    private LinearLayout recommendLayout;
    private View contentView = null;
    private View layoutView;
    private List<BaFangInfoAnalysisBean.DataBean.ValueBean> bothList;
    private List<BaFangInfoAnalysisBean.DataBean.ValueBean> hostList;
    private List<BaFangInfoAnalysisBean.DataBean.ValueBean> guestList;
    private BaFangAnalysisAdapter confrontAdapter;
    private BaFangAnalysisAdapter hostRecordAdapter;
    private BaFangAnalysisAdapter guestRecordAdapter;
    private RecordHeader confrontHeader;
    private RecordHeader hostRecordHeader;
    private RecordHeader guestRecordHeader;
    private SimpleListView confrontList;
    private SimpleListView hostRecordList;
    private SimpleListView guestRecordList;

    private String title;
    private String matchId;

    private ImageView recommendationArrow;
    private ImageView recordChartArrow;
    private ImageView futureEventsArrow;
    private ImageView historicalRankingArrow;
    private ImageView historicalRecordArrow;
    private ImageView historicalConfrontArrow;
    private ImageView eightPartyArrow;
    private TextView updateTimeView;

    private BaFangCircularIamge hostLogo;
    private BaFangCircularIamge guestLogo;
    private TextView hostName;
    private TextView guestName;

    private ChartLinearLayout hostChart;
    private ChartLinearLayout guestChart;

    //各区块的展开状态，每一位对应一个区块
    private int foldState = 0xFF;

    private Activity activity;

    /**
     * Reads the title and match id from the arguments. A missing or empty title becomes "", and a
     * missing match id becomes "". If there are no arguments at all, both fields keep their
     * default values.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String _title = bundle.getString("title_key");
            title = _title == null || _title.equals("") ? "" : _title;

            String _matchId = bundle.getString("mid_key");
            matchId = _matchId == null ? "" : _matchId;
        }
    }

    /**
     * Inflates the analysis layout without a parent and wraps it in a NestedScrollView so the
     * whole page scrolls. setFillViewport stretches the content to at least the viewport height.
     * The inflated layout is also kept in layoutView, because the arrow, click and fold lookups
     * search it directly.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_analysis, null);

        NestedScrollView scrollView = new NestedScrollView(getActivity());
        scrollView.setFillViewport(true);
        scrollView.setLayoutParams(new ViewPager.LayoutParams());
        scrollView.addView(layoutView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return scrollView;
    }


    /**
     * The view passed in here is the scroll view returned above, and contentView keeps it for the
     * fill methods; findViewById on it reaches into layoutView. The order matters: the arrows,
     * headers and adapters are looked up before loadAnalysis, because its callback uses all of
     * them.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.contentView = view;

        findArrows();
        bindClickListeners();
        bindHeaderViews(view);

        initListViews(view);
        loadAnalysis();
    }

    /**
     * Keeps the host as an Activity; a context that isn't an Activity makes this cast throw
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    /**
     * Caches the seven fold arrows so onClick can swap their images, plus the text view that later
     * shows the data's update time.
     */
    private void findArrows() {
        historicalConfrontArrow = layoutView.findViewById(R.id.iv_historical_confrontation_arrow);
        historicalRecordArrow = layoutView.findViewById(R.id.iv_historical_record_arrow);
        historicalRankingArrow = layoutView.findViewById(R.id.iv_historical_ranking_arrow);
        futureEventsArrow = layoutView.findViewById(R.id.iv_future_events_arrow);
        recordChartArrow = layoutView.findViewById(R.id.iv_record_chart_arrow);
        recommendationArrow = layoutView.findViewById(R.id.iv_recommendation_arrow);
        eightPartyArrow = layoutView.findViewById(R.id.iv_eight_party_intelligence_agency_arrow);
        updateTimeView = layoutView.findViewById(R.id.iv_update_time);
    }

    /**
     * Makes this fragment the click listener of all seven section title bars; onClick tells them
     * apart by view id.
     */
    private void bindClickListeners() {
        layoutView.findViewById(R.id.ll_historical_confrontation).setOnClickListener(this);
        layoutView.findViewById(R.id.ll_historical_record).setOnClickListener(this);
        layoutView.findViewById(R.id.ll_historical_ranking).setOnClickListener(this);
        layoutView.findViewById(R.id.ll_future_events).setOnClickListener(this);
        layoutView.findViewById(R.id.ll_record_chart).setOnClickListener(this);
        layoutView.findViewById(R.id.ll_recommendation).setOnClickListener(this);
        layoutView.findViewById(R.id.ll_eight_party_intelligence_agency).setOnClickListener(this);
    }

    /**
     * Rebuilds the standings block: for the host and then the guest it adds one team header
     * followed by exactly three rows. removeAllViews first means a second response replaces the
     * rows instead of appending to them.
     */
    private void fillRank(View contentView, BaFangInfoAnalysisBean.DataBean dataBean) {
        rankLayout = contentView.findViewById(R.id.llJiFenRank);
        rankLayout.removeAllViews();

        String hostUrl = dataBean.getHostUrl();
        String guestUrl = dataBean.getGuestUrl();

        String[] titles = {dataBean.getHost(), dataBean.getGuest()};
        String[] icons = {hostUrl, guestUrl};
        int[] resIds = {R.drawable.ic_host_corner_text, R.drawable.ic_guest_corner_text};
        String[] colors = {"#ff7600", "#06156d"};

        List<BaFangInfoAnalysisBean.DataBean.ValueBean> hostIntegral = dataBean.getHostIntegral();
        List<BaFangInfoAnalysisBean.DataBean.ValueBean> guestIntegral = dataBean.getGuestIntegral();
        List<List<BaFangInfoAnalysisBean.DataBean.ValueBean>> allData = new ArrayList<>();
        allData.add(hostIntegral);
        allData.add(guestIntegral);
        // Index 0 is the host and index 1 the guest across titles, icons, resIds, colors and
        // allData, so the arrays must stay in the same order.
        for (int i = 0; i < 2; i++) {
            final View teamView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.jifen_rank, null);
            fillRankTeam(teamView, icons[i], titles[i], resIds[i], colors[i]);
            rankLayout.addView(teamView);

            // Each team's integral list needs at least three entries; with fewer, get throws, and
            // the catch in loadAnalysis stops the remaining sections from being filled.
            for (int j = 0; j < 3; j++) {
                View itemView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.jifen_rank_item, null);
                // Each value is a pipe-separated record that must split into at least ten fields
                // for fillRankItem.
                fillRankItem(itemView, allData.get(i).get(j).getValue().split("\\|"));
                rankLayout.addView(itemView);
            }
        }
    }

    /**
     * The return type is inferred from the assignment target, so a view id of the wrong type fails
     * with ClassCastException where the result is assigned.
     */
    protected <T extends View> T findChild(View parent, int childId) {
        return parent.findViewById(childId);
    }

    /**
     * Sets the text of a descendant TextView; the id must exist under parent, or the lookup
     * returns null.
     */
    protected void setChildText(View parent, int childId, String text) {
        TextView tv = findChild(parent, childId);
        tv.setText(text);
    }


    /**
     * Copies split fields 0 through 9, in order, into the ten text views of one standings row.
     */
    private void fillRankItem(View parentView, String values[]) {
        setChildText(parentView, R.id.tvType, values[0]);
        setChildText(parentView, R.id.tvRank, values[1]);
        setChildText(parentView, R.id.tvJiFen, values[2]);
        setChildText(parentView, R.id.tvSai, values[3]);
        setChildText(parentView, R.id.tvS, values[4]);
        setChildText(parentView, R.id.tvP, values[5]);
        setChildText(parentView, R.id.tvF, values[6]);
        setChildText(parentView, R.id.tvJin, values[7]);
        setChildText(parentView, R.id.tvShi, values[8]);
        setChildText(parentView, R.id.tvJing, values[9]);
    }

    /**
     * Fills a team header row with its logo, name, name colour and corner badge. The colour string
     * must be something Color.parseColor accepts, such as the "#rrggbb" values passed by the
     * callers.
     */
    public void fillRankTeam(View parentView, String icon, String title, int resId, String color) {
        BaFangCircularIamge ivTitle = parentView.findViewById(R.id.ivJifenTitle);
        TextView tvJifenTitle = parentView.findViewById(R.id.tvJifenTitle);

        loadLogo(icon, ivTitle);
        tvJifenTitle.setText(title);
        tvJifenTitle.setTextColor(Color.parseColor(color));
        ImageView imgView = parentView.findViewById(R.id.ivType);
        imgView.setImageResource(resId);
    }

    /**
     * Rebuilds the recommendation card from a newly inflated layout, so hearts and texts from an
     * earlier response never carry over.
     */
    public void fillRecommendation(View contentView, BaFangInfoAnalysisBean.DataBean dataBean) {
        recommendLayout = contentView.findViewById(R.id.llXinShuiTuiJian);
        recommendLayout.removeAllViews();


        final View recommendView = LayoutInflater.from(getActivity())
                .inflate(R.layout.xin_shui_tui_jian, null);

        BaFangInfoAnalysisBean.DataBean.LikeBean likeBean = dataBean.getLike();

        setChildText(recommendView, R.id.tvHostName, dataBean.getHost());
        setChildText(recommendView, R.id.tvHostJinKuang, likeBean.getHostBattle());
        setChildText(recommendView, R.id.tvHostPanLu, likeBean.getHostTrendline());

        setChildText(recommendView, R.id.tvGuestName, dataBean.getGuest());
        setChildText(recommendView, R.id.tvGuestJinKuang, likeBean.getGuestBattle());
        setChildText(recommendView, R.id.tvGuestPanLu, likeBean.getGuestTrendline());

        ImageView ivTuiJian = findChild(recommendView, R.id.ivTuiJian);
        TextView tvTuiJian = findChild(recommendView, R.id.tvTuiJian);

        // The recommend code picks the badge and caption: "h" shows the host, "g" the guest and
        // "p" a draw. Any other value leaves the layout's default badge and text.
        if ("h".equals(likeBean.getRecommend())) {
            ivTuiJian.setImageResource(R.drawable.ic_host_corner_text);
            tvTuiJian.setText(dataBean.getHost());
        } else if ("g".equals(likeBean.getRecommend())) {
            ivTuiJian.setImageResource(R.drawable.ic_guest_corner_text);
            tvTuiJian.setText(dataBean.getGuest());
        } else if ("p".equals(likeBean.getRecommend())) {
            ivTuiJian.setImageResource(R.drawable.ic_he_corner_text);
            tvTuiJian.setText("和局");
        }

        // The index must be "-" or an integer string. "-" adds no hearts; otherwise five 30x30
        // hearts are added, red up to the index and black after it. For example, "3" gives three
        // red hearts and two black ones, and a value of 5 or more makes all five red.
        final String index = likeBean.getIndex();
        LinearLayout ll = findChild(recommendView, R.id.llHeart);
        if (!"-".equals(index)) {
            for (int i = 1; i < 6; i++) {
                ImageView iv = new ImageView(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(30, 30);
                layoutParams.setMargins(2, 0, 2, 0);
                iv.setLayoutParams(layoutParams);
                if (i <= Integer.parseInt(index)) {
                    iv.setImageResource(R.drawable.heart_red);
                    ll.addView(iv);
                } else {
                    iv.setImageResource(R.drawable.heart_black);
                    ll.addView(iv);
                }
            }
        }

        // bothClash must hold at least three pipe-separated counts. For example, "3|1|2" renders
        // as a red "3胜", a green "1平" and a blue "2负".
        final String[] battle = likeBean.getBothClash().split("\\|");

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<font color=\"#FF0400\">").append(battle[0]).append("胜</font>")
                .append("<font color=\"#00B000\">").append(battle[1]).append("平</font>")
                .append("<font color=\"#29B5FE\">").append(battle[2]).append("负</font>");
        TextView tvBattle = findChild(recommendView, R.id.tvBattle);
        tvBattle.setText(Html.fromHtml(stringBuilder.toString()));

        setChildText(recommendView, R.id.tvDes, likeBean.getDes());

        recommendLayout.addView(recommendView);
    }

    /**
     * Puts the team names above the web view and loads the page URL taken from the data.
     * JavaScript is enabled and cached content is preferred over the network.
     */
    public void setupWebView(View contentView, BaFangInfoAnalysisBean.DataBean dataBean) {
        WebView wbBaFang = findChild(contentView, R.id.wbBaFang);
        TextView tvHostBF = findChild(contentView, R.id.tvHostBF);
        TextView tvGuestBF = findChild(contentView, R.id.tvGuestBF);

        tvHostBF.setText(dataBean.getHost());
        tvGuestBF.setText(dataBean.getGuest());

        WebSettings webSettings = wbBaFang.getSettings();
        wbBaFang.loadUrl(dataBean.getBureau().getUrl());

        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setBuiltInZoomControls(true); //设置出现缩放工具
        webSettings.setDisplayZoomControls(false);  //隐藏缩放工具
        //缓存模式如下：
        //LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        //LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
        //LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        //LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webSettings.setAllowFileAccess(false); //不允许访问本地文件
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式

        // Loads every link the page navigates to inside this same WebView and returns true, so
        // navigation stays in the fragment instead of being handed to another app.
        wbBaFang.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Requests the analysis for matchId and fills the screen on the main response path. Nothing is
     * done when the request itself fails.
     */
    private void loadAnalysis() {
        final NetworkUtil networkUtil = new NetworkUtil(getContext());

        String url = "http://data.example/info/jczq/analysis.jsp?mid=" + matchId;
        LogUtil.log(getClass().getSimpleName(), getClass().getSimpleName() + ":" + url);

        networkUtil.request(url, new HashMap<String, String>(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                String result = (String) response;
                try {
                    Gson gson = new Gson();
                    BaFangInfoAnalysisBean explorerBean = gson.fromJson(result, BaFangInfoAnalysisBean.class);
                    // Only errCode "10000" fills the sections; any other code shows the server's
                    // error string as a toast.
                    if ("10000".equals(explorerBean.getErrCode())) {
                        // The sections fill in this order, and each one assumes its part of the
                        // data is present. An exception in any step is caught below, which skips
                        // every later step, including the update time.
                        fillHeader(explorerBean);
                        BaFangInfoAnalysisBean.DataBean dataBean = explorerBean.getData();
                        fillLists(dataBean);
                        fillRank(contentView, explorerBean.getData());
                        fillRecommendation(contentView, explorerBean.getData());
                        setupWebView(contentView, explorerBean.getData());
                        fillFuture(explorerBean.getData());

                        // The update time comes from the bureau object, the same one that supplies
                        // the web view URL.
                        updateTimeView.setText("[更新时间 " + dataBean.getBureau().getTime() + "]");
                    } else {
                        ToastUtil.show(getActivity(), explorerBean.getErrString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Hands the team logos, names and future fixture data to the custom future-events view, using
     * the same host and guest colours as the standings headers.
     */
    private void fillFuture(BaFangInfoAnalysisBean.DataBean dataBean) {
        BaFangInfoAnalysisFutureView analysisFutureView = layoutView.findViewById(R.id.ll_future_events_content);
        analysisFutureView.setHostInfo(dataBean.getHostUrl(), dataBean.getHost(), "#ff7600");
        analysisFutureView.setGuestInfo(dataBean.getGuestUrl(), dataBean.getGuest(), "#06156d");

        analysisFutureView.setHostContent(dataBean.getHostFuture());
        analysisFutureView.setGuestContent(dataBean.getGuestFuture());
    }

    /**
     * Looks up the team logos, names and the two trend charts shown at the top; fillHeader depends
     * on these fields being set.
     */
    private void bindHeaderViews(View contentView) {
        hostLogo = contentView.findViewById(R.id.iv_host);
        guestLogo = contentView.findViewById(R.id.iv_guest);

        hostName = contentView.findViewById(R.id.tv_host_name);
        guestName = contentView.findViewById(R.id.tv_guest_name);

        hostChart = contentView.findViewById(R.id.bafang_record_chart_host);
        guestChart = contentView.findViewById(R.id.bafang_record_chart_guest);
    }


    /**
     * Fills the top area from the response: both names, both logos, and one trend chart per team.
     */
    private void fillHeader(BaFangInfoAnalysisBean explorerBean) {
        hostName.setText(explorerBean.getData().getHost());
        guestName.setText(explorerBean.getData().getGuest());

        loadLogo(explorerBean.getData().getHostUrl(), hostLogo);
        loadLogo(explorerBean.getData().getGuestUrl(), guestLogo);

        fillChart(explorerBean.getData().getHostTrend(), hostChart);
        fillChart(explorerBean.getData().getGuestTrend(), guestChart);
    }

    /**
     * Turns each pipe-separated trend value into a RecordBean, taking fields 0, 1 and 2 as turn,
     * result and isHost, so every value needs at least three fields. The finished list replaces
     * the chart's records in a single call.
     */
    private void fillChart(List<BaFangInfoAnalysisBean.DataBean.ValueBean> trends, ChartLinearLayout chartLayout) {
        List<RecordBean> recordBeans = new ArrayList<>();
        for (BaFangInfoAnalysisBean.DataBean.ValueBean trend : trends) {
            String[] value = trend.getValue().split("\\|");
            RecordBean bean = new RecordBean();
            bean.setTurn(value[0]);
            bean.setResult(value[1]);
            bean.setIsHost(value[2]);
            recordBeans.add(bean);
        }

        chartLayout.getRecordChartView().setRecords(recordBeans);
    }

    /**
     * Loads a logo from its URL, with the default head image as the placeholder.
     */
    private void loadLogo(String url, ImageView view) {
        ImageLoader2.load(getActivity(), url, view, R.drawable.default_user_head);
    }

    /**
     * Toggles the section whose title bar was tapped. Each section owns one bit of foldState: 0
     * head-to-head, 1 record, 2 ranking, 3 future, 4 chart, 5 recommendation and 6 the eight-party
     * section. A set bit means the section is showing, so a click hides it and clears the bit, and
     * the next click shows it and sets the bit again. Bit 7 of the starting value 0xFF is never
     * read or changed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_eight_party_intelligence_agency://八方情报代理处
                //位运算，判断八方情报代理处的折叠状态
                boolean fold6 = (foldState >>> 6 & 1) == 1;
                if (fold6) {
                    layoutView.findViewById(R.id.ll_eight_party_intelligence_agency_content).setVisibility(View.GONE);
                    eightPartyArrow.setImageResource(R.drawable.ic_arrow_unexpand);
                } else {
                    layoutView.findViewById(R.id.ll_eight_party_intelligence_agency_content).setVisibility(View.VISIBLE);
                    eightPartyArrow.setImageResource(R.drawable.ic_arrow_expand);
                }
                //修改八方情报代理处的折叠状态
                foldState = foldState & 0xBF | foldState ^ 0x40;
                break;
            case R.id.ll_future_events://未来事件
                //位运算，判断未来事件的折叠状态
                boolean fold3 = (foldState >>> 3 & 1) == 1;
                if (fold3) {
                    layoutView.findViewById(R.id.ll_future_events_content).setVisibility(View.GONE);
                    futureEventsArrow.setImageResource(R.drawable.ic_arrow_unexpand);
                } else {
                    layoutView.findViewById(R.id.ll_future_events_content).setVisibility(View.VISIBLE);
                    futureEventsArrow.setImageResource(R.drawable.ic_arrow_expand);
                }
                //修改未来事件的折叠状态
                foldState = foldState & 0xF7 | foldState ^ 0x08;
                break;
            case R.id.ll_historical_confrontation://历史对戦
                //位运算，判断出列表的折叠状态
                boolean fold0 = (foldState >>> 0 & 1) == 1;
                if (fold0) {
                    layoutView.findViewById(R.id.list_historical_confrontat).setVisibility(View.GONE);
                    historicalConfrontArrow.setImageResource(R.drawable.ic_arrow_unexpand);
                } else {
                    layoutView.findViewById(R.id.list_historical_confrontat).setVisibility(View.VISIBLE);
                    historicalConfrontArrow.setImageResource(R.drawable.ic_arrow_expand);
                }
                //修改对戦的折叠状态
                foldState = foldState & 0xFE | foldState ^ 0x01;
                break;
            case R.id.ll_historical_ranking://历史排名
                //位运算，判断出列表的折叠状态
                boolean fold2 = (foldState >>> 2 & 1) == 1;
                if (fold2) {
                    layoutView.findViewById(R.id.llJiFenRank).setVisibility(View.GONE);
                    historicalRankingArrow.setImageResource(R.drawable.ic_arrow_unexpand);
                } else {
                    layoutView.findViewById(R.id.llJiFenRank).setVisibility(View.VISIBLE);
                    historicalRankingArrow.setImageResource(R.drawable.ic_arrow_expand);
                }
                //修改历史排名的折叠状态
                foldState = foldState & 0xFB | foldState ^ 0x04;
                break;
            case R.id.ll_historical_record://历史战绩
                //位运算，判断出列表的折叠状态
                boolean fold1 = (foldState >>> 1 & 1) == 1;
                if (fold1) {
                    layoutView.findViewById(R.id.ll_historical_record_content).setVisibility(View.GONE);
                    historicalRecordArrow.setImageResource(R.drawable.ic_arrow_unexpand);
                } else {
                    layoutView.findViewById(R.id.ll_historical_record_content).setVisibility(View.VISIBLE);
                    historicalRecordArrow.setImageResource(R.drawable.ic_arrow_expand);
                }
                //修改历史战绩的折叠状态
                foldState = foldState & 0xFD | foldState ^ 0x02;
                break;
            case R.id.ll_record_chart://赛绩走势图
                //位运算，判断赛绩走势图的折叠状态
                boolean fold4 = (foldState >>> 4 & 1) == 1;
                if (fold4) {
                    layoutView.findViewById(R.id.layout_bafang_record).setVisibility(View.GONE);
                    recordChartArrow.setImageResource(R.drawable.ic_arrow_unexpand);
                } else {
                    layoutView.findViewById(R.id.layout_bafang_record).setVisibility(View.VISIBLE);
                    recordChartArrow.setImageResource(R.drawable.ic_arrow_expand);
                }
                //修改赛绩走势图的折叠状态
                foldState = foldState & 0xEF | foldState ^ 0x10;
                break;
            case R.id.ll_recommendation://信水推荐
                //位运算，判断信水推荐的折叠状态
                boolean fold5 = (foldState >>> 5 & 1) == 1;
                if (fold5) {
                    layoutView.findViewById(R.id.llXinShuiTuiJian).setVisibility(View.GONE);
                    recommendationArrow.setImageResource(R.drawable.ic_arrow_unexpand);
                } else {
                    layoutView.findViewById(R.id.llXinShuiTuiJian).setVisibility(View.VISIBLE);
                    recommendationArrow.setImageResource(R.drawable.ic_arrow_expand);
                }
                //修改信水推荐的折叠状态
                foldState = foldState & 0xDF | foldState ^ 0x20;
                break;
        }
    }

    /**
     * Creates the three backing lists, the header holders and the adapters once per view.
     * fillLists later refills these same list objects, so they must never be replaced with new
     * ones.
     */
    private void initListViews(View contentView) {
        bothList = new ArrayList<>();
        hostList = new ArrayList<>();
        guestList = new ArrayList<>();

        confrontHeader = new RecordHeader();
        hostRecordHeader = new RecordHeader();
        guestRecordHeader = new RecordHeader();

        //历史对戦
        confrontList = contentView.findViewById(R.id.list_historical_confrontat);

        // The head-to-head header is bound inline, not through bindRecordHeader, because it has a
        // recent-confrontation text view. It binds no goal or conceded views, which is why
        // fillRecordHeader uses part 0 only for this header.
        View headerView = View.inflate(getActivity(), R.layout.historical_confrontation_header, null);
        confrontHeader.hostTitle = headerView.findViewById(R.id.tv_host_title);
        confrontHeader.recentConfrontation = headerView.findViewById(R.id.tv_recently_confrontation);
        confrontHeader.guestTitle = headerView.findViewById(R.id.tv_guest_title);
        confrontHeader.winText = headerView.findViewById(R.id.tv_win);
        confrontHeader.drawText = headerView.findViewById(R.id.tv_plat);
        confrontHeader.loseText = headerView.findViewById(R.id.tv_lose);

        confrontList.setHeaderView(headerView);

        confrontAdapter = new BaFangAnalysisAdapter(getActivity(), bothList, R.layout.historical_confrontation_item);
        confrontList.setAdapter(confrontAdapter);


        //主队历史战绩
        hostRecordList = contentView.findViewById(R.id.list_host_record);

        // The host and guest lists each get their own header inflated from the same layout, so the
        // two RecordHeader holders never share views.
        headerView = View.inflate(getActivity(), R.layout.historical_record_header, null);
        bindRecordHeader(hostRecordHeader, headerView);

        hostRecordList.setHeaderView(headerView);

        hostRecordAdapter = new BaFangAnalysisAdapter(getActivity(), hostList, R.layout.historical_confrontation_item);
        hostRecordList.setAdapter(hostRecordAdapter);

        //客队历史战绩
        guestRecordList = contentView.findViewById(R.id.list_guest_record);

        headerView = View.inflate(getActivity(), R.layout.historical_record_header, null);
        bindRecordHeader(guestRecordHeader, headerView);

        guestRecordList.setHeaderView(headerView);

        guestRecordAdapter = new BaFangAnalysisAdapter(getActivity(), guestList, R.layout.historical_confrontation_item);
        guestRecordList.setAdapter(guestRecordAdapter);
    }

    /**
     * Binds the views of a team record header. recentConfrontation is left null here, so these
     * holders must only go through parts 1 or 2 of fillRecordHeader.
     */
    private void bindRecordHeader(RecordHeader header, View headerView) {
        header.hostTitle = headerView.findViewById(R.id.tv_host_title);
        header.guestTitle = headerView.findViewById(R.id.tv_guest_title);
        header.winText = headerView.findViewById(R.id.tv_win);
        header.drawText = headerView.findViewById(R.id.tv_plat);
        header.loseText = headerView.findViewById(R.id.tv_lose);
        header.goalText = headerView.findViewById(R.id.tv_goal);
        header.fumbleText = headerView.findViewById(R.id.tv_fumble);
    }

    /**
     * Part 0 fills the head-to-head header, part 1 the host record header and part 2 the guest
     * record header; fillLists passes exactly these three. Each clash string must give at least
     * three counts, and each goal string at least two.
     */
    private void fillRecordHeader(RecordHeader header, BaFangInfoAnalysisBean.DataBean data, int part) {
        String[] winDrawLose = null;
        if (part == 0) {
            header.hostTitle.setText(data.getHost());
            header.guestTitle.setText(data.getGuest());
            winDrawLose = data.getBothClash().split("\\|");
            header.recentConfrontation.setText("最近" + data.getBothArr().size() + "场交锋");
        } else if (part == 1) {
            header.hostTitle.setText(data.getHost());
            winDrawLose = data.getHostClash().split("\\|");

            // For example, a goal string "12|7" shows "进12球" and "失7球".
            String[] split = data.getHostGoal().split("\\|");
            header.goalText.setText("进" + split[0] + "球");
            header.fumbleText.setText("失" + split[1] + "球");

            // setCompoundDrawables uses the bounds as given, so they are set to the drawable's
            // minimum size first, or the icon would not be drawn at a usable size.
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.icon_host);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            header.hostTitle.setCompoundDrawables(drawable, null, null, null);
        } else if (part == 2) {
            // In the guest header, the view named hostTitle shows the guest name, because both
            // record headers come from one layout with a single title view.
            header.hostTitle.setText(data.getGuest());
            winDrawLose = data.getGuestClash().split("\\|");

            String[] split = data.getGuestGoal().split("\\|");
            header.goalText.setText("进" + split[0] + "球");
            header.fumbleText.setText("失" + split[1] + "球");

            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.icon_guest);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            header.hostTitle.setCompoundDrawables(drawable, null, null, null);
        }

        header.winText.setText(winDrawLose[0] + "胜");
        header.drawText.setText(winDrawLose[1] + "平");
        header.loseText.setText(winDrawLose[2] + "负");

        // The counts become layout weights, so the three segments share the header in proportion.
        // For example, "3|1|2" gives weights 3, 1 and 2, and a count of "0" hides its segment.
        setLayoutWeight(header.winText, winDrawLose[0]);
        setLayoutWeight(header.drawText, winDrawLose[1]);
        setLayoutWeight(header.loseText, winDrawLose[2]);
    }

    /**
     * Replaces the contents of the lists handed to the adapters in initListViews, sets each
     * adapter's team name and notifies it, then fills the three headers. The head-to-head adapter
     * gets the host name.
     */
    private void fillLists(BaFangInfoAnalysisBean.DataBean dataBean) {
        bothList.clear();
        hostList.clear();
        guestList.clear();

        bothList.addAll(dataBean.getBothArr());
        hostList.addAll(dataBean.getHostArr());
        guestList.addAll(dataBean.getGuestArr());

        confrontAdapter.setTeamName(dataBean.getHost());
        hostRecordAdapter.setTeamName(dataBean.getHost());
        guestRecordAdapter.setTeamName(dataBean.getGuest());

        confrontAdapter.notifyDataSetChanged();
        hostRecordAdapter.notifyDataSetChanged();
        guestRecordAdapter.notifyDataSetChanged();

        fillRecordHeader(confrontHeader, dataBean, 0);
        fillRecordHeader(hostRecordHeader, dataBean, 1);
        fillRecordHeader(guestRecordHeader, dataBean, 2);
    }

    /**
     * The value must parse as an integer, or parseInt throws. The view's layout params must be
     * LinearLayout params, so its parent must be a LinearLayout. Only an exact "0" hides the view;
     * any other value makes it visible, which undoes a hide left by an earlier response.
     */
    private void setLayoutWeight(TextView tv, String value) {
        LinearLayout.LayoutParams winLayoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
        winLayoutParams.weight = Integer.parseInt(value);
        tv.setLayoutParams(winLayoutParams);
        if ("0".equals(value)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the views of one list header. Which fields are set depends on how it was bound, so
     * recentConfrontation and goalText/fumbleText are not both filled in any one instance.
     */
    class RecordHeader {
        private TextView hostTitle;
        private TextView recentConfrontation;
        private TextView guestTitle;
        private TextView winText;
        private TextView drawText;
        private TextView loseText;

        private TextView goalText;
        private TextView fumbleText;
    }

}
