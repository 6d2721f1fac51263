/*
 * Shows two panels of upcoming-match rows, one for the host side and one for the guest side, each
 * headed by an avatar and a coloured title. setHostInfo and setGuestInfo fill the headers and
 * store the title texts and colours. setHostContent and setGuestContent later hand those stored
 * titles to every row they build, so the info setters should run first. Each content setter
 * rebuilds its panel from a list: for each element it adds a 1px divider, then an ItemView that
 * splits the element's raw string into five fields and writes them into the row's text views.
 */
package com.valsalix.sports.activity.score.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsalix.sports.R;
import com.valsalix.sports.activity.score.bean.BaFangInfoAnalysisBean;
import com.valsalix.sports.util.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class BaFangInfoAnalysisFutureView extends LinearLayout {
    private static final String TAG = "BaFangInfoAnalysisFutureView";
    private ImageView hostHeader;
    private ImageView guestHeader;
    private TextView hostTitle;
    private TextView guestTitle;
    private LinearLayout hostContent;
    private LinearLayout guestContent;
    /**
     * Set by the last info call and read by both content setters when they build rows; null until
     * the matching info setter has run.
     */
    private String hostTitleText;
    private String guestTitleText;
    private String hostTitleColor;
    private String guestTitleColor;
    private TextView leftTeam1;
    private TextView leftTeam2;
    private TextView rightTeam1;
    private TextView rightTeam2;

    public BaFangInfoAnalysisFutureView(Context context) {
        this(context, null);
    }

    public BaFangInfoAnalysisFutureView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaFangInfoAnalysisFutureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_ba_fang_info_analysis_future, this);
        hostHeader = findViewById(R.id.iv_host_header);
        guestHeader = findViewById(R.id.iv_guest_header);
        hostTitle = findViewById(R.id.tv_host_title);
        guestTitle = findViewById(R.id.tv_guest_title);
        hostContent = findViewById(R.id.ll_host_content);
        guestContent = findViewById(R.id.ll_guest_content);
        leftTeam1 = findViewById(R.id.tv_left_team_1);
        leftTeam2 = findViewById(R.id.tv_left_team_2);
        rightTeam1 = findViewById(R.id.tv_right_team_1);
        rightTeam2 = findViewById(R.id.tv_right_team_2);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a colour string it can't parse; the
     * title text is already set by then, but the stored title and colour fields keep their old
     * values.
     */
    public void setHostInfo(String headerUrl, String title, String titleColor) {
        ImageLoader2.loadImage(getContext(), headerUrl, hostHeader, R.drawable.default_user_head);
        hostTitle.setText(title);
        hostTitle.setTextColor(Color.parseColor(titleColor));

        hostTitleText = title;
        hostTitleColor = titleColor;
    }

    public void setGuestInfo(String headerUrl, String title, String titleColor) {
        ImageLoader2.loadImage(getContext(), headerUrl, guestHeader, R.drawable.default_user_head);
        guestTitle.setText(title);
        guestTitle.setTextColor(Color.parseColor(titleColor));

        guestTitleText = title;
        guestTitleColor = titleColor;
    }

    /**
     * Clears the panel first, so each call replaces the earlier rows instead of appending to them.
     * A list of three elements leaves six children: divider, row, divider, row, divider, row. An
     * empty list leaves the panel empty.
     */
    public void setHostContent(List<BaFangInfoAnalysisBean.DataBean.ValueBean> hostValueBeans) {
        hostContent.removeAllViews();
        for (int i = 0; i < hostValueBeans.size(); i++) {
            View splitLine = new View(getContext());
            splitLine.setBackgroundResource(R.color.gray_dcd3d3);
            hostContent.addView(splitLine, LayoutParams.MATCH_PARENT, 1);

            ItemView item = new ItemView(getContext());
            item.setTeamNames(hostTitleText, guestTitleText);
            item.bindValues(hostValueBeans.get(i).getValue());
            hostContent.addView(item, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Works like setHostContent but fills the guest panel; each row still receives the host title
     * first and the guest title second.
     */
    public void setGuestContent(List<BaFangInfoAnalysisBean.DataBean.ValueBean> guestValueBeans) {
        guestContent.removeAllViews();
        for (int i = 0; i < guestValueBeans.size(); i++) {
            View splitLine = new View(getContext());
            splitLine.setBackgroundResource(R.color.gray_dcd3d3);
            guestContent.addView(splitLine, LayoutParams.MATCH_PARENT, 1);

            ItemView item = new ItemView(getContext());
            item.setTeamNames(hostTitleText, guestTitleText);
            item.bindValues(guestValueBeans.get(i).getValue());
            guestContent.addView(item, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * One row of the panel. It keeps the direct TextView children of the inflated row layout in
     * layout order, and bindValues fills them by position.
     */
    private static class ItemView extends LinearLayout {
        private static final String TAG = "BaFangInfoAnalysisFutureView$ItemView";
        private List<TextView> valueViews;
        private String hostName;
        private String guestName;

        public ItemView(Context context) {
            this(context, null);
        }

        public ItemView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            initViews();
        }

        private void initViews() {
            // The layout is inflated with no parent, so the root's own layout params are dropped;
            // it is given MATCH_PARENT by WRAP_CONTENT when added below.
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_ba_fang_info_analysis_future_layout, null);
            valueViews = new ArrayList<>();
            // Only direct children that are TextViews are collected, so nested text views can't be
            // reached by index; bindValues needs at least six here.
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                if (linearLayout.getChildAt(i) instanceof TextView) {
                    valueViews.add((TextView) linearLayout.getChildAt(i));
                }
            }
            addView(linearLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        private void setTeamNames(String hostTeamName, String guestTeamName) {
            hostName = hostTeamName;
            guestName = guestTeamName;
        }

        /**
         * A null or empty value, or one without exactly five fields, leaves the row showing
         * whatever the layout already had.
         */
        private void bindValues(String rawValue) {
            if (rawValue == null || rawValue.length() == 0)
                return;
            // String.split drops trailing empty fields, so "a|b|c||" yields three fields and is
            // rejected by the length check.
            String[] values = rawValue.split("\\|");
            if (values.length != 5)
                return;
            // the fourth text view is skipped: values 3 and 4 go to views 4 and 5
            for (int i = 0; i < values.length; i++) {
                int index = i > 2 ? i + 1 : i;
                // The shown text is cut at the first '^', so "1.5^o" shows "1.5"; a field with no
                // '^' is shown whole.
                if (values[i].contains("^"))
                    valueViews.get(index).setText(values[i].substring(0, values[i].indexOf("^")));
                else
                    valueViews.get(index).setText(values[i]);
            }
            // The suffix after '^' in field 2 colors view 2. "o" gives #ff7600 and "b" gives
            // #06156d. "bk", any other suffix, an empty one or none all give #222222.
            switch ((values[2] + "^").split("\\^", -1)[1]) {
                case "o":
                    valueViews.get(2).setTextColor(Color.parseColor("#ff7600"));
                    break;
                case "b":
                    valueViews.get(2).setTextColor(Color.parseColor("#06156d"));
                    break;
                case "bk":
                    valueViews.get(2).setTextColor(Color.parseColor("#222222"));
                    break;
                default:
                    valueViews.get(2).setTextColor(Color.parseColor("#222222"));
                    break;
            }
            // The same suffix rule applies to field 3; its text sits in view 4, so the colour goes
            // to view 4.
            switch ((values[3] + "^").split("\\^", -1)[1]) {
                case "o":
                    valueViews.get(4).setTextColor(Color.parseColor("#ff7600"));
                    break;
                case "b":
                    valueViews.get(4).setTextColor(Color.parseColor("#06156d"));
                    break;
                case "bk":
                    valueViews.get(4).setTextColor(Color.parseColor("#222222"));
                    break;
                default:
                    valueViews.get(4).setTextColor(Color.parseColor("#222222"));
                    break;
            }
        }
    }
}
