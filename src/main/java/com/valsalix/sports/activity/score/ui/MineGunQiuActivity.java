/*
 * Shows the user's bet records in a paged pull-to-refresh list with one tab per record kind, and
 * opens a dialog for a row's match when it is tapped. loadBetList sends the current tab index and
 * page number to getUserLiveBetList and, when the answer comes, either replaces the list (page 1)
 * or appends to it. pageNum, tabPosition and dataList are shared by the refresh, load-more and tab
 * listeners and by the response handler, which reads pageNum when the answer arrives, not when the
 * request was sent.
 */
package com.valsalix.sports.activity.score.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valsalix.sports.R;
import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.activity.BaseActivity;
import com.valsalix.sports.activity.score.bean.JkLiveBetDisplay;
import com.valsalix.sports.activity.score.dialog.JingCaiJiLuDialog;
import com.valsalix.sports.activity.score.manager.JkLiveScoreManager;
import com.valsalix.sports.adapter.CommonAdapter;
import com.valsalix.sports.adapter.ViewHolder;
import com.valsalix.sports.network.bean.TList;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.util.ImageLoader2;
import com.valsalix.sports.util.TabLayoutHelper;
import com.valsalix.sports.util.ToastUtil;
import com.valsalix.sports.view.YPanListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.math.NumberUtils;

/**
 * 我的滚球界面
 */
public class MineGunQiuActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {


    private TabLayout tabLayout;
    private YPanListView listView;
    private BetRecordAdapter adapter;
    /**
     * Handed to the adapter at construction; a page-1 answer replaces it with the returned list
     * and passes that list to adapter.setData.
     */
    private List<JkLiveBetDisplay> dataList = new ArrayList<>();
    /**
     * 1-based page of the bet list that the next request asks for.
     */
    private int pageNum = 1;
    /**
     * Index of the selected tab, sent to the server as the beanOrMatch argument.
     */
    private int tabPosition = 0;

    @Override
    public void findViews() {
        tabLayout = findViewById(R.id.tab_layout);
        //设置线
        TabLayoutHelper.setTabMargins(this, tabLayout,30,30);
        listView = findViewById(R.id.list_view);


        //Tab之间的灰色分割线
        LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
        mTabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        mTabStrip.setDividerPadding(30);//分割线两端的间距
        mTabStrip.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.shape_gray_bg));

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.jk_activity_jing_cai_record);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initDataAbstract() {
        loadBetList();
    }

    @Override
    public void initTitle() {
        tabLayout.setOnTabSelectedListener(this);

        adapter = new MineGunQiuActivity.BetRecordAdapter(this, dataList);
        listView.setAdapter(adapter);
        listView.setOnDownRefreshListener(new YPanListView.OnDownRefreshListener() {
            @Override
            public void onDownRefresh() {
                // Pull-down always starts over at page 1, so the answer replaces dataList instead
                // of appending to it.
                pageNum = 1;
                loadBetList();
            }
        });

        listView.setOnUpLoadDataListener(new YPanListView.OnUpLoadDataListener() {
            @Override
            public void onUpLoadData() {
                // The page number is raised before the request is sent; handleResult appends that
                // page to the existing rows, and a failed request takes it back again.
                pageNum++;
                loadBetList();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The click position is one ahead of the adapter index, e.g. position 1 opens the
                // first record; the row's match key is all the dialog is given.
                JingCaiJiLuDialog.newInstance(adapter.getItem(position - 1).getMatchKey())
                        .show(getSupportFragmentManager(), "JingCaiJiLuDialog");
            }
        });
        // This listener handles tab changes; the activity's own OnTabSelectedListener methods are
        // empty.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabPosition = tab.getPosition();
                //清掉数据
                dataList.clear();
                // The old tab's rows are dropped and the adapter told at once, so they are not
                // shown while startRefresh loads the new tab.
                adapter.notifyDataSetChanged();
                listView.startRefresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 按当前Tab和页码请求用户投注列表
     */
    @SuppressLint("HandlerLeak")
    private void loadBetList() {
        // The proxy turns the getUserLiveBetList call below into a request and reports back
        // through handlerSuccess or handlerError; the token, tab and page are read when this
        // method runs.
        Requester.createProxyRequester(JkLiveScoreManager.class, new RequestListener() {
            public void handleResult(TList<JkLiveBetDisplay> data) {
                if (data == null) {
                    ToastUtil.show(MineGunQiuActivity.this, "网络返回数据错误");
                    loadFailed();
                    return;
                }

                // errCode 0 is success; any other code shows the server's errString, or a fixed
                // message when it has none, and counts as a failed load.
                if (data.getErrCode() == 0) {
                    ArrayList<JkLiveBetDisplay> tempDataList = data.getValue();
                    if (pageNum == 1) {
                        // Page 1 swaps dataList for the returned list (an empty one when the page
                        // has none) and gives it to the adapter, so later pages are appended to it.
                        dataList = tempDataList != null ? tempDataList : new ArrayList<JkLiveBetDisplay>();
                        adapter.setData(dataList);
                        adapter.notifyDataSetChanged();
                        // The flag is true only for a non-null page with fewer than 20 rows: 12
                        // rows passes true, while 20 rows or a null list passes false.
                        listView.finishRefresh(tempDataList != null && tempDataList.size() < 20);
                    } else {
                        // A null page on load-more adds nothing but still ends the load-more.
                        if (tempDataList != null) {
                            dataList.addAll(tempDataList);
                        }
                        adapter.notifyDataSetChanged();
                        listView.finishLoadMore(tempDataList != null && tempDataList.size() < 20);
                    }
                } else {
                    if (data.getErrString() != null) {
                        ToastUtil.show(MineGunQiuActivity.this, data.getErrString());
                    } else {
                        ToastUtil.show(MineGunQiuActivity.this, "网络返回数据错误");
                    }
                    loadFailed();
                }
            }

            /**
             * The failed page is asked for again by the next load-more, and the list ends its
             * refresh or load-more so that pulls and load-more work again.
             */
            private void loadFailed() {
                // pageNum never drops below 1; e.g. a failed load-more for page 3 sets it back to
                // 2, so the next load-more asks for 3 again.
                if (pageNum > 1) {
                    pageNum--;
                }
                listView.resetState(true);
            }

            @Override
            public void handlerSuccess(Object resObj) {
                // A null result reaches handleResult and is shown as a data error.
                handleResult((TList<JkLiveBetDisplay>) resObj);
            }

            @Override
            public void handlerError(int errorCode) {
                ToastUtil.show(MineGunQiuActivity.this, errorCode);
                loadFailed();
            }

        }).getUserLiveBetList(SportsApplication.getInstance().getHWUser().getUserToken(), tabPosition, pageNum);

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private class BetRecordAdapter extends CommonAdapter<JkLiveBetDisplay> {

        public BetRecordAdapter(Context context, List<JkLiveBetDisplay> dataList) {
            super(context, dataList, R.layout.jk_item_jing_cai_record_layout);
        }

        @Override
        public void convert(ViewHolder holder, JkLiveBetDisplay bean, int position) {

            holder.setText(R.id.tv_num, String.valueOf(bean.getNo()));
            holder.setText(R.id.tv_bet_type, bean.getGameName());
            holder.setText(R.id.tv_total_cost, String.valueOf(bean.getTotalBetBean()));
            ImageView hostIv = holder.getImageView(R.id.iv_host_img);
            ImageView guestIv = holder.getImageView(R.id.iv_guest_img);
            holder.setText(R.id.tv_match_time, bean.getMatchTime());
            ImageLoader2.load(context, bean.getHostImg(), hostIv, R.drawable.jk_default_head);
            ImageLoader2.load(context, bean.getGuestImg(), guestIv, R.drawable.jk_default_head);
            holder.setText(R.id.tv_host_name, bean.getHostName());
            holder.setText(R.id.tv_guest_name, bean.getGuestName());
            holder.setText(R.id.tv_total_get, String.valueOf(bean.getTotalWinBean()));
            holder.setText(R.id.tv_time, bean.getMatchStateText());
            holder.setText(R.id.tv_score, bean.getScore());
            // The red-bordered card marks a numeric total win other than the text "0": "15" and
            // even "0.0" pass, while "0" or a non-number gets the white card.
            if (NumberUtils.isNumber(bean.getTotalWinBean()) && !"0".equals(bean.getTotalWinBean())) {
                holder.getView(R.id.ll_jc_record_item).setBackgroundResource(R.drawable.bg_layout_red_stroke_4dp);
            } else {
                holder.getView(R.id.ll_jc_record_item).setBackgroundResource(R.drawable.bg_layout_white_4dp);
            }
            // State 1 is the only one that shows tv_time, and state 2 the only one with a red
            // score; a state outside 0 to 3 changes neither, leaving what the row view already
            // had.
            switch (bean.getMatchState()) {
                case 0:
                    holder.getView(R.id.tv_time).setVisibility(View.GONE);
                    holder.getTextView(R.id.tv_score).setTextColor(getResources().getColor(R.color.clo_898989));
                    break;
                case 1:
                    holder.getView(R.id.tv_time).setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.tv_score).setTextColor(getResources().getColor(R.color.clo_898989));
                    break;
                case 2:
                    holder.getView(R.id.tv_time).setVisibility(View.GONE);
                    holder.getTextView(R.id.tv_score).setTextColor(getResources().getColor(R.color.jk_red_e94444));
                    break;
                case 3:
                    holder.getView(R.id.tv_time).setVisibility(View.GONE);
                    holder.getTextView(R.id.tv_score).setTextColor(getResources().getColor(R.color.clo_898989));
                    break;
            }
            // The total-win text turns red only for states 2 and 3 with a nonzero betResult and a
            // total win other than "0"; states 0 and 1 use black_313131, and other states set no
            // color.
            switch (bean.getMatchState()) {
                case 0:
                case 1:
                    holder.getTextView(R.id.tv_total_get).setTextColor(getResources().getColor(R.color.black_313131));
                    break;
                case 2:
                case 3:

                    if (bean.getBetResult() != 0) {
                        if (!"0".equals(bean.getTotalWinBean())) {
                            holder.getTextView(R.id.tv_total_get).setTextColor(getResources().getColor(R.color.jk_red_e94444));
                        } else {
                            holder.getTextView(R.id.tv_total_get).setTextColor(getResources().getColor(R.color.color_313131));
                        }
                    } else {
                        holder.getTextView(R.id.tv_total_get).setTextColor(getResources().getColor(R.color.color_313131));
                    }
                    break;
            }

        }
    }

}
