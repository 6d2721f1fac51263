/*
 * Builds a row of six equally wide title cells in code: two fixed titles, three odds titles, and
 * one fixed title at the end. The constructor adds them from left to right and then calls
 * setRollingBallStyle(0), which fills in the three blank odds titles, so they are not left empty
 * after construction.
 */
package com.valsalix.sports.activity.score.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Column titles above the rolling-ball odds list, one per column of a row (minute, score, three
 * odds, time). The three odds titles follow the selected tab: style 0 胜平负, 1 让球, 2 大小球.
 */
public class RollingBallShowStateView extends LinearLayout {

    /**
     * Rows are indexed by style and columns by odds-title position; every row needs three entries
     * to match oddsTitles.
     */
    private static final String[][] ODDS_TITLES = {
            {"主胜", "平局", "客胜"},
            {"主队", "盘口", "客队"},
            {"大球", "盘口", "小球"}
    };

    private final TextView[] oddsTitles = new TextView[3];

    public RollingBallShowStateView(Context context) {
        this(context, null);
    }

    public RollingBallShowStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.parseColor("#F5F5F5"));
        addTitle("时间");
        addTitle("比分");
        for (int i = 0; i < oddsTitles.length; i++) {
            // Added blank and kept, so setRollingBallStyle can change their text later without
            // rebuilding the row.
            oddsTitles[i] = addTitle("");
        }
        addTitle("变化时间");
        setRollingBallStyle(0);
    }

    private TextView addTitle(String title) {
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.parseColor("#888888"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        text.setPadding(0, padding, 0, padding);
        // A width of 0 with weight 1 gives each of the six titles an equal share of the row width.
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return text;
    }

    public void setRollingBallStyle(int style) {
        // An out-of-range style is ignored, and the titles keep their previous text.
        if (style < 0 || style >= ODDS_TITLES.length) {
            return;
        }
        for (int i = 0; i < oddsTitles.length; i++) {
            oddsTitles[i].setText(ODDS_TITLES[style][i]);
        }
    }
}
