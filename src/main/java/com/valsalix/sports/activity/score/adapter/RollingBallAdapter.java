/*
 * Binds rows of an in-play history list, each showing the minute, time, score and three odds
 * cells. The score and each odds cell arrive as "value^x#code" strings. The letter after '#' in
 * the second caret part picks the colour, and rows alternate between two backgrounds by position.
 * bindOddsCell colours one cell from its code, and a cell without a caret is shown as plain text
 * on the row background.
 */
package com.valsalix.sports.activity.score.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsalix.sports.R;
import com.valsalix.sports.activity.score.bean.RollingBallBean;
import com.valsalix.sports.adapter.CommonAdapter;
import com.valsalix.sports.adapter.ViewHolder;

import java.util.List;

public class RollingBallAdapter extends CommonAdapter<RollingBallBean.DataBean.HistoryBean> {
    /**
     * Looked up once in the constructor so each bind does not have to fetch it again.
     */
    private Resources resources;

    public RollingBallAdapter(Context context, List<RollingBallBean.DataBean.HistoryBean> datas) {
        super(context, datas, R.layout.item_rolling_ball);
        this.resources = context.getResources();
    }

    @Override
    public void convert(ViewHolder holder, RollingBallBean.DataBean.HistoryBean item, int position) {
        LinearLayout ll_parent = holder.getView(R.id.ll_parent);
        TextView tv_min = holder.getView(R.id.tv_min);
        TextView tv_score = holder.getView(R.id.tv_score);
        TextView tv_one = holder.getView(R.id.tv_one);
        TextView tv_two = holder.getView(R.id.tv_two);
        TextView tv_three = holder.getView(R.id.tv_three);
        TextView tv_time = holder.getView(R.id.tv_time);
        String score = item.getScore();
        String handicap = item.getHandicap();
        String min = item.getMinute();
        String time = item.getTime();
        boolean isEmptyMin = TextUtils.isEmpty(min);
        boolean isEmptyTime = TextUtils.isEmpty(time);

        // TextUtils.isEmpty is true for both null and "", and either way the view gets an empty
        // string.
        tv_min.setText(isEmptyMin ? "" : min);
        tv_time.setText(isEmptyTime ? "" : time);

        //时间默认颜色，颜色49 49 49
        tv_min.setTextColor(resources.getColor(R.color.color_313131));
        // Reset on every bind because rows are recycled and must not keep a previous row's
        // colours.
        tv_time.setTextColor(resources.getColor(R.color.color_313131));
        // 背景色判断
        if (position % 2 == 0) {
           ll_parent.setBackgroundColor(resources.getColor(R.color.color_f7f7f7));
        } else {
           ll_parent.setBackgroundColor(resources.getColor(R.color.color_ffffff));
        }

        //比分和颜色状态
        String[] scoreData = score.split("\\^");
        // The score text and colour are only set when the string has a caret part, so a score with
        // no caret leaves tv_score as it was.
        if (scoreData.length >= 2) {
            //赋值
            tv_score.setText(scoreData[0]);
            // Example: "2-1^c#o" gives text "2-1" and code "O". That is not "B", so the score
            // turns orange. A second part without '#' makes index 1 throw.
            String scoreColor = scoreData[1].split("\\#")[1].toUpperCase();
            if (TextUtils.equals(scoreColor, "B")) {
                //默认比分颜色
                tv_score.setTextColor(resources.getColor(R.color.color_313131));
            } else {
                //橘黄色比分颜色
                tv_score.setTextColor(resources.getColor(R.color.color_ff7600));
            }
        }

        //显示赔率
        String[] split = handicap.split("\\|");
        // With fewer than three cells, all three odds views keep whatever they showed before.
        if (split.length >= 3) {
            String one = split[0];
            String two = split[1];
            String three = split[2];
            bindOddsCell(tv_one, one,position);
            bindOddsCell(tv_two, two,position);
            bindOddsCell(tv_three, three,position);
        }
    }

    //绑定赔率
    private void bindOddsCell(TextView target, String data, int position) {
        // Example: "0.95^x#r" shows 0.95 with the red highlight. "F" gives green, and "B" gives
        // plain text on the row background. Any other code sets the text but leaves the cell's
        // colours unchanged.
        String[] cellData = data.split("\\^");
        if (cellData.length >= 2) {
            target.setText(cellData[0]);
            String cellType = cellData[1].split("\\#")[1].toUpperCase();
            if (TextUtils.equals(cellType, "R")) {
                //红色高亮
                target.setBackgroundColor(resources.getColor(R.color.color_ffe7e2));
                target.setTextColor(resources.getColor(R.color.color_e83e3f));
            } else if (TextUtils.equals(cellType, "B")) {
                target.setTextColor(resources.getColor(R.color.color_313131));
                // 背景色判断
                if (position % 2 == 0) {
                    target.setBackgroundColor(resources.getColor(R.color.color_f7f7f7));
                } else {
                    target.setBackgroundColor(resources.getColor(R.color.color_ffffff));
                }


            } else if (TextUtils.equals(cellType, "F")) {
                //绿色高亮
                target.setTextColor(resources.getColor(R.color.color_43b429));
                target.setBackgroundColor(resources.getColor(R.color.color_e4f4e0));
            }
        } else {
            // A cell without a caret is styled like code "B": plain text on the row background.
            target.setText(data);
            // 背景色判断
            if (position % 2 == 0) {
                target.setBackgroundColor(resources.getColor(R.color.color_f7f7f7));
            } else {
                target.setBackgroundColor(resources.getColor(R.color.color_ffffff));
            }
            target.setTextColor(resources.getColor(R.color.color_313131));
        }
    }
}
