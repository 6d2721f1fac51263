/*
 * Feeds an ExpandableListView in which each group row is one company's odds, with an opening line
 * and a current line, and the children are that company's history entries. oddsList and
 * historyLists are parallel: group i takes its children from historyLists.get(i). The two lists
 * must therefore share order, and historyLists needs at least as many entries as oddsList. Odds
 * strings are pipe-separated cells, each optionally carrying a colour code after a caret.
 * splitOdds separates these, and setHandicapColor turns each code into a text colour. mode changes
 * the middle column: 2 widens it and 3 hides it.
 */
package com.valsalix.sports.activity.score.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsalix.sports.R;
import com.valsalix.sports.activity.score.bean.OddsHandicapBean;

import java.util.List;

public class OddsHandicapAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<OddsHandicapBean> oddsList;
    private List<List<OddsHandicapBean.HandicapHistoryBean>> historyLists;
    /**
     * Fixed for the adapter's lifetime because nothing reassigns it. The width and visibility
     * changes below are therefore never undone on recycled rows.
     */
    private int mode;

    public OddsHandicapAdapter(Context context, List<OddsHandicapBean> oddsList,
                               List<List<OddsHandicapBean.HandicapHistoryBean>> historyLists, int mode) {
        this.context = context;
        this.oddsList = oddsList;
        this.historyLists = historyLists;
        this.mode = mode;
    }

    @Override
    public int getGroupCount() {
        // Returns oddsList.size() either way, so an empty list gives zero groups.
        return oddsList.size() > 0 ? oddsList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws IndexOutOfBoundsException if historyLists has fewer entries than oddsList.
        return historyLists.get(groupPosition).size() > 0 ? historyLists.get(groupPosition).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return oddsList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return historyLists.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only unique within one group, which is acceptable because hasStableIds reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        GroupHolder holder = null;
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = View.inflate(context, R.layout.scorelive_fragment_parent_item, null);
            holder.companyNameView = convertView.findViewById(R.id.tv_company_name);
            holder.originalSView = convertView.findViewById(R.id.tv_original_s);
            holder.originalPView = convertView.findViewById(R.id.tv_original_p);
            holder.originalFView = convertView.findViewById(R.id.tv_original_f);
            holder.nowSView = convertView.findViewById(R.id.tv_now_s);
            holder.nowPView = convertView.findViewById(R.id.tv_now_p);
            holder.nowFView = convertView.findViewById(R.id.tv_now_f);
            holder.collapseLayout = convertView.findViewById(R.id.ll_collapse);
            holder.collapseImage = convertView.findViewById(R.id.iv_collapse);
            holder.plateLayout = convertView.findViewById(R.id.ll_plate);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // A new listener is attached on every bind, so a recycled row toggles the group it now
        // shows and not the one it was created for. isExpanded is the state captured at bind time.
        holder.collapseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExpanded) {
                    ((ExpandableListView) parent).collapseGroup(groupPosition);
                } else {
                    ((ExpandableListView) parent).expandGroup(groupPosition, true);
                }

            }
        });
        if (isExpanded) {
            holder.collapseImage.setImageResource(R.drawable.arrow_expand);
        } else {
            holder.collapseImage.setImageResource(R.drawable.arrow_collapse);
        }
        OddsHandicapBean oddsHandicapBean = oddsList.get(groupPosition);
        holder.companyNameView.setText(oddsHandicapBean.getName());//公司

        // splitOdds fills at most three slots. A string with more than three cells throws
        // ArrayIndexOutOfBoundsException, and one with fewer leaves null slots. A null slot shows
        // as empty text and takes the default colour.
        String[] originals = new String[3];
        String[] originalResults = new String[3];
        String oldOdds = oddsHandicapBean.getOriginal();
        splitOdds(oldOdds, originals, originalResults);
        //设置初盘数据及颜色
        holder.originalSView.setText(originals[0]);
        holder.originalPView.setText(originals[1]);
        holder.originalFView.setText(originals[2]);
        setHandicapColor(holder.originalSView,originalResults[0]);
        setHandicapColor(holder.originalPView,originalResults[1]);
        setHandicapColor(holder.originalFView,originalResults[2]);

        String[] nows = new String[3];
        String[] nowResults = new String[3];
        String oddsNow = oddsHandicapBean.getNow();
        splitOdds(oddsNow, nows, nowResults);
        //设置即时数据及颜色
        holder.nowSView.setText(nows[0]);
        holder.nowPView.setText(nows[1]);
        holder.nowFView.setText(nows[2]);
        setHandicapColor(holder.nowSView,nowResults[0]);
        setHandicapColor(holder.nowPView,nowResults[1]);
        setHandicapColor(holder.nowFView,nowResults[2]);

        // Sets the weight of the middle column's layout to 1.6, which widens it against the other
        // columns.
        if (mode == 2) {
            //加宽中间盘口列
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.plateLayout.getLayoutParams();
            params.weight = 1.6f;
            holder.plateLayout.setLayoutParams(params);
        }
        //隐藏中盘数据
        if (mode == 3) {
            // GONE removes the middle column from the layout, so the other columns take its space.
            holder.plateLayout.setVisibility(View.GONE);//隐藏
        }
        return convertView;
    }

    /**
     * Splits on the pipe, then splits each cell on the caret into a value and a colour code. Cells
     * without a caret get the code "b", which falls to the default colour. Example:
     * "0.85^g|1.5|1.05^r" gives values 0.85, 1.5, 1.05 and codes g, b, r. A cell ending in a bare
     * caret such as "0.85^" splits to one part, so index 1 throws.
     */
    private void splitOdds(String odds, String[] values, String[] codes) {
        String[] split = odds.split("\\|");
        for (int i = 0; i < split.length; i++) {
            for (int j = 0; j < split.length; j++) {
                if (split[i].contains("^")) {
                    values[i] = split[i].split("\\^")[0];
                    codes[i] = split[i].split("\\^")[1];
                } else {
                    values[i] = split[i];
                    codes[i] = "b";
                }
            }
        }
    }

    /**
     * The code "g" gives green, "r" red and "i" blue. Anything else, including "b" and null,
     * resets to the default colour, so a recycled view never keeps an old highlight.
     */
    private void setHandicapColor(TextView view,String value) {
        if ("g".equals(value)) {
            //绿色
            view.setTextColor(context.getResources().getColor(R.color.clo_43b429));
        } else if ("r".equals(value)) {
            //红色
            view.setTextColor(context.getResources().getColor(R.color.clo_ff2600));
        } else if ("i".equals(value)) {
            //蓝色
            view.setTextColor(context.getResources().getColor(R.color.clo_47b0fd));
        } else {
            //什么也不是
            view.setTextColor(context.getResources().getColor(R.color.clo_222222));
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder = null;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = View.inflate(context, R.layout.scorelive_fragment_child_item, null);
            holder.timeView = convertView.findViewById(R.id.tv_history_time);
            holder.handicapSView = convertView.findViewById(R.id.tv_handicap_s);
            holder.handicapPView = convertView.findViewById(R.id.tv_handicap_p);
            holder.handicapFView = convertView.findViewById(R.id.tv_handicap_f);
            holder.historyItemLayout = convertView.findViewById(R.id.ll_history_item);
            holder.handicapPLayout = convertView.findViewById(R.id.ll_handicap_p);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // The handicap string must have three pipe-separated fields, or values[2] throws.
        OddsHandicapBean.HandicapHistoryBean handicapHistoryBean = historyLists.get(groupPosition).get(childPosition);
        holder.timeView.setText(handicapHistoryBean.getTime());//时间
        String handicap = handicapHistoryBean.getHandicap();
        String[] values = handicap.split("\\|");
        holder.handicapSView.setText(values[0]);
        holder.handicapPView.setText(values[1]);
        holder.handicapFView.setText(values[2]);

        // Alternates two background colours by child index, so neighbouring history rows are easy
        // to tell apart.
        if (childPosition % 2 == 0) {
            holder.historyItemLayout.setBackgroundColor(Color.parseColor("#faf9f9"));
        } else {
            holder.historyItemLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
        }
        // Applies the same mode handling as the group row, so the child columns line up under the
        // group columns.
        if (mode == 2) {
            //加宽中间盘口列
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.handicapPLayout.getLayoutParams();
            params.weight = 1.6f;
            holder.handicapPLayout.setLayoutParams(params);
        }
        //隐藏中盘数据
        if (mode == 3) {
            holder.handicapPLayout.setVisibility(View.GONE);//隐藏
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Caches the views looked up once when a group row is inflated. It is stored as the row's tag
     * and read back when the row is recycled.
     */
    class GroupHolder {
        //代表头部布局的组视图
        TextView companyNameView, originalSView, originalPView, originalFView, nowSView, nowPView, nowFView;
        LinearLayout collapseLayout;
        ImageView collapseImage;
        LinearLayout plateLayout;
    }

    class ChildHolder {
        //子视图
        TextView timeView;
        TextView handicapSView;
        TextView handicapPView;
        TextView handicapFView;
        LinearLayout historyItemLayout;
        LinearLayout handicapPLayout;
    }

}
