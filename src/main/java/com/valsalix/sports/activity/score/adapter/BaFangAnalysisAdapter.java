/*
 * Binds rows of a match history list, where each item's value is one pipe-separated string: time,
 * league, home team, score, away team and result code. The result code picks a colour for the
 * score background. The home or away name gets that colour too, but only when it equals the name
 * given to setTeamName. convert reads teamName on every bind, so it should be set before rows are
 * drawn.
 */
package com.valsalix.sports.activity.score.adapter;

import android.content.Context;
import android.graphics.Color;

import com.valsalix.sports.R;
import com.valsalix.sports.activity.score.bean.BaFangInfoAnalysisBean;
import com.valsalix.sports.adapter.CommonAdapter;
import com.valsalix.sports.adapter.ViewHolder;

import java.util.List;

public class BaFangAnalysisAdapter extends CommonAdapter<BaFangInfoAnalysisBean.DataBean.ValueBean> {
    /**
     * Null until setTeamName is called, and equals(null) is false, so until then no team name is
     * coloured.
     */
    private String teamName;
    public BaFangAnalysisAdapter(Context context, List<BaFangInfoAnalysisBean.DataBean.ValueBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, BaFangInfoAnalysisBean.DataBean.ValueBean item, int position) {
        fillItem(holder, item);
    }

    private void fillItem(ViewHolder holder, BaFangInfoAnalysisBean.DataBean.ValueBean item) {
        String value = item.getValue();
        // Needs at least six fields, or values[5] throws ArrayIndexOutOfBoundsException. split
        // drops trailing empty strings, so "t|L|A|2:1|B|" with an empty result code yields only
        // five fields and also throws.
        String[] values = value.split("\\|");
        holder.getTextView(R.id.tv_time).setText(values[0]);//比赛时间
        holder.getTextView(R.id.tv_competition).setText(values[1]);//联赛名称
        holder.getTextView(R.id.tv_host).setText(values[2]);//主队
        holder.getTextView(R.id.tv_score).setText(values[3]);//比分
        holder.getTextView(R.id.tv_guest).setText(values[4]);//客队
        String inputValue = values[5];
        int selectValue = -1;
        // Result code 3 maps to red, 1 to green and 0 to blue. Any other code leaves selectValue
        // at -1, and no colour is set, so a reused row first gets the layout's colours back.
        holder.getTextView(R.id.tv_score).setBackgroundColor(Color.TRANSPARENT);
        holder.getTextView(R.id.tv_host).setTextColor(context.getResources().getColor(R.color.text_main));
        holder.getTextView(R.id.tv_guest).setTextColor(context.getResources().getColor(R.color.text_main));
        switch (inputValue){
            case "0":
                selectValue = 2;
                break;
            case "1":
                selectValue = 1;
                break;
            case "3":
                selectValue = 0;
                break;
        }

        switch (selectValue){
            case 0:
                //红色
                holder.getTextView(R.id.tv_score).setBackgroundColor(Color.parseColor("#ff2600"));
                // Example: teamName "A" and value "t|L|A|2:1|B|3" give a red score background and
                // a red home name, while "B" keeps the layout colour.
                if (values[2].equals(teamName)){
                    holder.getTextView(R.id.tv_host).setTextColor(Color.parseColor("#ff2600"));
                }
                if (values[4].equals(teamName)){
                    holder.getTextView(R.id.tv_guest).setTextColor(Color.parseColor("#ff2600"));
                }
                break;
            case 1:
                //绿色
                holder.getTextView(R.id.tv_score).setBackgroundColor(Color.parseColor("#43b429"));
                if (values[2].equals(teamName)){
                    holder.getTextView(R.id.tv_host).setTextColor(Color.parseColor("#43b429"));
                }
                if (values[4].equals(teamName)){
                    holder.getTextView(R.id.tv_guest).setTextColor(Color.parseColor("#43b429"));
                }
                break;
            case 2:
                //蓝色
                holder.getTextView(R.id.tv_score).setBackgroundColor(Color.parseColor("#47b0fd"));
                holder.getTextView(R.id.tv_score).setBackgroundColor(Color.parseColor("#47b0fd"));
                if (values[2].equals(teamName)){
                    holder.getTextView(R.id.tv_host).setTextColor(Color.parseColor("#47b0fd"));
                }
                if (values[4].equals(teamName)){
                    holder.getTextView(R.id.tv_guest).setTextColor(Color.parseColor("#47b0fd"));
                }
                break;
        }
    }
    /**
     * Only stores the name, so rows already bound keep their colours until they are bound again,
     * for example after notifyDataSetChanged.
     */
    public void setTeamName(String teamName){
        this.teamName = teamName;
    }
}
