/*
 * Binds each JkMatchSearch row into a layout showing its match time, a status line and a select
 * marker, and tracks which rows are chosen as a list of mid values in string form. The status
 * depends on state: 0 and 3 show fixed labels in a muted colour, while 1 and 2 show time and score
 * together in blue or red. Tapping a row toggles its mid in the selection list and hands the whole
 * list to the listener's showFilterOptions. setSelectedIds replaces that list and redraws, so
 * marks can be restored from outside.
 */
package com.valsalix.sports.activity.score.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsalix.sports.R;
import com.valsalix.sports.activity.score.bean.JkMatchSearch;
import com.valsalix.sports.activity.score.mvp.ScoreFilterView;
import com.valsalix.sports.adapter.BaseListAdapter;
import com.valsalix.sports.adapter.ItemHolder;

import java.util.ArrayList;
import java.util.List;

public class MatchSearchAdapter extends BaseListAdapter<JkMatchSearch> {
    /**
     * Receives the whole selection list after every tap; it may stay null, and then taps only
     * change the marks.
     */
    private ScoreFilterView listener;
    /**
     * Holds mid values as strings. It starts empty and is replaced by setSelectedIds, and the list
     * passed in is then edited in place by taps.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * Shared by every bind for states 1 and 2 and cleared before each use, so text from a previous
     * row never leaks into the next.
     */
    StringBuffer textBuilder=new StringBuffer();

    public MatchSearchAdapter(Context context, List<JkMatchSearch> datas) {
        super(context, datas, R.layout.search_match_item_adapter_item);
    }

    /**
     * Takes the list by reference rather than copying it, so later taps change the caller's list
     * too; the key argument is not read here. notifyDataSetChanged rebinds every row so the marks
     * match the new list.
     */
    public void setSelectedIds(List<String> selectedIds,String key) {
        this.selectedIds = selectedIds;
        notifyDataSetChanged();
    }

    @Override
    public void convert(ItemHolder holder, final JkMatchSearch item, int position) {
        final ImageView ivSelect = holder.getView(R.id.iv_select);
        TextView tvDate = holder.getView(R.id.tv_date);
        TextView tvState = holder.getView(R.id.tv_state);
        ConstraintLayout constraintLayout = holder.getView(R.id.cs_parent);

        String matchTime = item.getMatchTime();
        final int mid = item.getMid();
        String score = item.getScore();
        int state = item.getState();
        String time = item.getTime();

        setText(tvDate, matchTime);

        // States other than 0 to 3 leave tvState untouched, so a recycled row keeps its previous
        // status text.
        switch (state) {
            case 0:
                setText(tvState, "待赛");
                tvState.setTextColor(context.getResources().getColor(R.color.color_59313131));
                break;
            case 1:
                textBuilder.delete(0,textBuilder.length());
                // Without a time or score the row shows no status rather than a reused row's.
                tvState.setText("");

                // Example: time "65'" and score "2-1" give "65'  2-1", with the first three
                // characters drawn at 0.8 of the text size.
                if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(score)) {
                    textBuilder.append(time);
                    textBuilder.append("  ");
                    textBuilder.append(score);

                    SpannableString spannableString = new SpannableString(textBuilder.toString());
                    RelativeSizeSpan timeSpan = new RelativeSizeSpan(0.8f);
                    RelativeSizeSpan scoreSpan = new RelativeSizeSpan(1.0f);
                    spannableString.setSpan(timeSpan, 0, time.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(scoreSpan, score.length(), textBuilder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tvState.setText(spannableString);
                    tvState.setTextColor(context.getResources().getColor(R.color.color_16abff));
                }
                break;
            case 2:
                textBuilder.delete(0,textBuilder.length());
                // Without a time or score the row shows no status rather than a reused row's.
                tvState.setText("");

                if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(score)) {
                    textBuilder.append(time);
                    textBuilder.append("  ");
                    textBuilder.append(score);

                    SpannableString spannableString = new SpannableString(textBuilder.toString());
                    RelativeSizeSpan timeSpan = new RelativeSizeSpan(0.8f);
                    RelativeSizeSpan scoreSpan = new RelativeSizeSpan(1.0f);
                    spannableString.setSpan(timeSpan, 0, time.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(scoreSpan, score.length(), textBuilder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tvState.setText(spannableString);
                    tvState.setTextColor(context.getResources().getColor(R.color.color_ea4545));
                }
                break;
            case 3:
                setText(tvState, "取消");
                tvState.setTextColor(context.getResources().getColor(R.color.color_59313131));
                break;
        }

        // The listener is set on every bind and captures this row's mid and marker, so a recycled
        // view always toggles the item it currently shows.
        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ids are compared as strings, so a mid matches only when it is stored through
                // String.valueOf as well.
                String selectId = String.valueOf(mid);
                if (selectedIds.contains(selectId)) {
                    selectedIds.remove(selectId);
                    ivSelect.setSelected(false);
                } else {
                    selectedIds.add(selectId);
                    ivSelect.setSelected(true);
                }

                // The list handed over is the adapter's own list, not a copy.
                if (listener != null) {
                    listener.showFilterOptions(selectedIds);
                }
            }
        });

        // Sets the marker both ways on every bind, because a recycled view may still carry the
        // previous row's state.
        int index = selectedIds.indexOf(String.valueOf(mid));
        if (index >= 0) {
            ivSelect.setSelected(true);
        } else {
            ivSelect.setSelected(false);
        }
    }

    public void setListener(ScoreFilterView listener) {
        this.listener = listener;
    }
}
