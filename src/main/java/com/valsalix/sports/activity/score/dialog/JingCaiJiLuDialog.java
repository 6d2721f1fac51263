/*
 * Shows the current user's bet records for one match under three tabs. onCreate reads the match
 * key, inflates the layout, wires the tab and close listeners and requests records for tab 0. Each
 * tab selection sends a request whose bet type is the tab position. shownBetType remembers the
 * latest request so that a late reply for another tab is ignored. A successful reply fills the
 * three summary lines and puts a new adapter on the list.
 */
package com.valsalix.sports.activity.score.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.valsalix.sports.R;
import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.activity.score.bean.JkLiveBetRecord;
import com.valsalix.sports.activity.score.bean.JkLiveBetRecordItem;
import com.valsalix.sports.activity.score.manager.JkLiveScoreManager;
import com.valsalix.sports.adapter.CommonAdapter;
import com.valsalix.sports.adapter.ViewHolder;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.util.HtmlUtil;
import com.valsalix.sports.util.ToastUtil;

import java.util.List;

/**
 * 竞猜记录
 */
public class JingCaiJiLuDialog extends AppCompatDialogFragment {

    private SegmentTabLayout tabLayout;
    /**
     * A title's index is the betType sent to the server: the first tab sends 0, the second 1, the
     * third 2.
     */
    private String[] tabTitles = new String[]{"全场赛果", "让球", "大小球"};

    private ImageView closeButton;
    private TextView betText;
    private TextView profitText;
    private TextView pendingText;
    private ListView listView;

    private BetRecordAdapter adapter;

    private String matchKey;
    /** The bet type of the latest request, the selected tab's. */
    private int shownBetType;
    private View contentView;

    /**
     * A String is Serializable, so getString in onCreate reads the match key back.
     */
    public static JingCaiJiLuDialog newInstance(String matchKey) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("match_key", matchKey);
        JingCaiJiLuDialog fragment = new JingCaiJiLuDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on the arguments bundle set by newInstance.
        matchKey = getArguments().getString("match_key");

        // Inflated before the dialog exists so that onCreateDialog, which runs later, can pass the
        // finished view to the builder.
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_jing_cai_ji_lu_layout, null);

        initViews();

        bindListeners();

        // Loads position 0, the first tab, so the first list shown matches the first tab.
        loadBetRecords(0);
    }

    private void initViews() {

        tabLayout = contentView.findViewById(R.id.segment_tab_layout);
        tabLayout.setTabData(tabTitles);

        closeButton = contentView.findViewById(R.id.iv_close);
        betText = contentView.findViewById(R.id.tv_tou_ru);
        profitText = contentView.findViewById(R.id.tv_ying_li);
        pendingText = contentView.findViewById(R.id.tv_dai_kai);
        listView = contentView.findViewById(R.id.list_view);
    }

    private void bindListeners() {

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Each selection starts a new request; onTabReselect does nothing, so tapping the
                // current tab does not reload.
                loadBetRecords(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // By the time onCreateView runs, onCreateDialog has built the dialog, so its window is
        // available. The transparent background leaves only the layout's own drawing visible.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the content view from onCreate; the view returned by onCreateView is not used for
        // the body.
        return new AlertDialog.Builder(getActivity()).setView(contentView).create();
    }

    @SuppressLint("HandlerLeak")
    private void loadBetRecords(final int betType) {
        // Set before sending, so the latest call wins: select tab 1 and then tab 2, and when the
        // reply for betType 1 arrives it differs from shownBetType 2 and is dropped. handlerError
        // has no such check, so an error toast appears for any request.
        shownBetType = betType;
        // The proxy built for JkLiveScoreManager sends getLiveBetRecord with the current user's
        // token, the match key and the bet type, and passes the outcome to this listener.
        Requester.createProxyRequester(JkLiveScoreManager.class, new RequestListener() {
            @Override
            public void handlerSuccess(Object object) {
                // A reply for a tab that is no longer selected is dropped.
                if (betType == shownBetType) {
                    handleRecord((JkLiveBetRecord) object);
                }
            }

            @Override
            public void handlerError(int errorCode) {
                ToastUtil.showErrorCode(getContext(), errorCode);
            }

            // errCode 0 shows the record. Otherwise the server's error text is shown, or, when
            // that is null, a fixed network-data-error message, which is also used for a null
            // reply.
            public void handleRecord(JkLiveBetRecord object) {
                if (object != null) {
                    if (object.getErrCode() == 0) {
                        showBetRecord(object);
                    } else if (object.getErrString() != null) {
                        ToastUtil.showMessage(getContext(), object.getErrString());
                    } else {
                        ToastUtil.showMessage(getContext(), "网络返回数据错误");
                    }
                } else {
                    ToastUtil.showMessage(getContext(), "网络返回数据错误");
                }
            }
        }).getLiveBetRecord(SportsApplication.getInstance().getHWUser().getUserToken(), matchKey, betType);
    }

    private void showBetRecord(JkLiveBetRecord betRecord) {

        // Each value is wrapped in a colour tag by HtmlUtil.colorText and then parsed with
        // Html.fromHtml.
        betText.setText(Html.fromHtml("投入：" + HtmlUtil.colorText(betRecord.getBetBean(), "#313131") + "豆"));
        profitText.setText(Html.fromHtml("盈利：" +
                HtmlUtil.colorText(betRecord.getWinBean(), Integer.valueOf(betRecord.getWinBean()) < 0 ? "#00ff00" : "#e94444") + "豆"));
        pendingText.setText(Html.fromHtml("待开：" + HtmlUtil.colorText(betRecord.getWaiting(), "#313131") + "场"));

        // A new adapter on every reply replaces the previous tab's rows in full rather than
        // merging with them.
        adapter = new BetRecordAdapter(getActivity(), betRecord.getRecordList());
        listView.setAdapter(adapter);
    }

    private class BetRecordAdapter extends CommonAdapter<JkLiveBetRecordItem> {
        public BetRecordAdapter(Context context, List<JkLiveBetRecordItem> betRecords) {
            super(context, betRecords, R.layout.guess_record_dialog_list_item);
        }

        @Override
        public void convert(ViewHolder holder, JkLiveBetRecordItem item, int pos) {
            holder.setText(R.id.tv_time_up, String.format("%s %s", item.getBetTime(), item.getBetScore()));
            holder.setText(R.id.tv_time_down, String.format("完 %s", item.getScore()));
            holder.setText(R.id.tv_team_name, item.getBetOption());
            holder.setText(R.id.tv_odds, item.getBetSp());
            holder.setText(R.id.tv_bet, item.getBetBean());
            // Sets the grey default first because rows are reused: cases 5, 9 and 10 then recolour
            // it, and this line stops a recycled row keeping an earlier row's orange or red.
            holder.setColorText(R.id.tv_huode, item.getWinBean(), "#898989");

            ImageView resultView = holder.getImageView(R.id.iv_result);
            switch (item.getBetResult()) {

                /**
                 * 赛果结算码:
                 * 0-赛果未结算;
                 * 1-未中;
                 * 2-输半;
                 * 3-全输;
                 * 5-走水;
                 * 9-赢半;
                 * 10-全赢
                 */
                case 0:
                    // Resource 0 clears the image, so an unsettled bet shows no tag even on a
                    // reused row. Codes with no case here leave the image unchanged.
                    resultView.setImageResource(0);
                    break;

                case 1:
                    resultView.setImageResource(R.drawable.tag_fail);
                    break;

                case 2:
                    resultView.setImageResource(R.drawable.tag_lose_half);
                    break;

                case 3:
                    resultView.setImageResource(R.drawable.tag_lose);
                    break;

                case 5:
                    resultView.setImageResource(R.drawable.tag_zou_shui);
                    // Code 5 shows the win amount in orange, and codes 9 and 10 show it in red.
                    holder.setColorText(R.id.tv_huode, item.getWinBean(), "#f5933c");
                    break;

                case 9:
                    resultView.setImageResource(R.drawable.tag_win_half);
                    holder.setColorText(R.id.tv_huode, item.getWinBean(), "#e94444");
                    break;

                case 10:
                    resultView.setImageResource(R.drawable.tag_win);
                    holder.setColorText(R.id.tv_huode, item.getWinBean(), "#e94444");
                    break;
            }


        }
    }
}
