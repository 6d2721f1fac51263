/*
 * Adapts a list of AskSolution records into rows of a list view, inflating jiepan_item only when
 * no recycled row is given and caching its child views in an AskHolder stored as the row's tag.
 * getView either builds or reuses that holder and then hands it to bindView. bindView fills
 * avatar, nickname, ask time, a block chosen by the solution state and a colored HTML title from
 * the item at that position. The adapter keeps the caller's list by reference, so changes to it
 * show once the caller notifies the adapter.
 */
package com.valsalix.sports.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalix.sports.R;
import com.valsalix.sports.network.bean.AskSolution;
import com.valsalix.sports.network.bean.SolutionTitle;
import com.valsalix.sports.util.ImageLoader2;
import com.valsalix.sports.view.CircularImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 竞猜问答列表的适配器.
 *
 */
public class AskSolutionAdapter extends BaseAdapter{
    /**
     * The constructor overwrites this empty list with the caller's list, so passing null makes
     * getCount throw.
     */
    private ArrayList<AskSolution> items=new ArrayList<AskSolution>();
    private Context context;
    
    //存放当前item的属性
    private AskSolution currentItem;
    
    public AskSolutionAdapter(Context context, ArrayList<AskSolution>  items) {
    	this.context=context;
    	this.items=items;
    }
    
    
    //获取容量大小的方法
    @Override
    public int getCount() {
        return items.size();
    }

    //获取某个位置的内容
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    //获取某个内容的位置
    @Override
    public long getItemId(int position) {
        // Row ids are just the position, so they are not stable across insertions or removals.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	AskHolder holder;
        // A null convertView means no recycled row is available: inflate the layout and look up
        // every child once; otherwise the tag set below gives back the holder from the earlier
        // inflate.
        if (convertView == null) {
        	//没缓存布局
        	holder = new AskHolder();
            convertView = View.inflate(context, R.layout.jiepan_item,null);
            holder.avatar = convertView.findViewById(R.id.iv_askuserimg);
            holder.nick = convertView.findViewById(R.id.tv_askusernick);
            holder.askTime = convertView.findViewById(R.id.tv_asktime);
            holder.stateIcon = convertView.findViewById(R.id.iv_solutionstate);
            holder.titleArray = convertView.findViewById(R.id.tv_titlearray);
            //显示偷看相关
            holder.rlSee = convertView.findViewById(R.id.rl_see);
            holder.seeMoney=convertView.findViewById(R.id.tv_watch_caidou);
            holder.seePeople=convertView.findViewById(R.id.tv_num_watch);
            //显示倒计时相关
            holder.llSee = convertView.findViewById(R.id.ll_see);
            holder.deadline=convertView.findViewById(R.id.tv_deadline);
            // Storing the holder as the tag is what lets the else branch recover it on reuse.
            convertView.setTag(holder);
        } else {
        	//有缓存布局
            holder = (AskHolder) convertView.getTag();
        }
        //绑定视图内容
        bindView(position,holder);
        return convertView;
    }

    /**
     * 绑定视图
     * @param position
     * @param holder
     */
    private void bindView(int position,AskHolder holder) {
    	//传进来的position =item的位置
        currentItem = items.get(position);
    	//设置每个Item的头像 当前的position
        String askUserImg = currentItem.getAskUserImg();
        // The default user photo resource is passed as the fallback image.
        ImageLoader2.loadImage(context, askUserImg, R.drawable.user_photo_default, holder.avatar);
        //设置昵称
        String askUserNick = currentItem.getAskUserNick();
        // Empty or null text shows a dash placeholder; the same rule is used for every text field
        // below.
        holder.nick.setText(TextUtils.isEmpty(askUserNick) ? "——" : askUserNick);
        // solutionState picks the block: "1" and "3" show the deadline block with different icons,
        // "2" shows the price and viewer count block, and any other value, including null, only
        // hides the state icon.
        String solutionState = currentItem.getSolutionState();
        String seeMoney = currentItem.getSeeMoney();
        String seePeople=currentItem.getSeePeople();
        String deadline=currentItem.getDeadline();
        
        //根据答题 显示icon  或者 竞猜倒计时 或者偷看价格的显示于影藏
        if("1".equals(solutionState)){
        	//未解答
        	holder.stateIcon.setVisibility(View.VISIBLE);
        	// States "1" and "3" share the same layout, with the icon visible, the price block
        	// hidden and the deadline block shown, and differ only in the icon drawable.
        	holder.stateIcon.setImageResource(R.drawable.not_answer);
        	//偷看价格自然就要隐藏了
        	holder.rlSee.setVisibility(View.GONE);
        	//显示竞猜倒计时
        	holder.llSee.setVisibility(View.VISIBLE);
        	holder.deadline.setText(TextUtils.isEmpty(deadline) ? "——" : deadline);
        }else if("2".equals(solutionState)){
        	//已解答
        	holder.stateIcon.setVisibility(View.VISIBLE);
        	holder.stateIcon.setImageResource(R.drawable.has_answer);
        	//要偷看的话  显示偷看的UI及详情
        	holder.rlSee.setVisibility(View.VISIBLE);
        	//隐藏竞猜倒计时剩余时间
        	holder.llSee.setVisibility(View.GONE);
        	// The unit text is appended only when a price is present, so "20" gets the suffix
        	// while an empty price shows just the dash.
        	holder.seeMoney.setText(TextUtils.isEmpty(seeMoney) ? "——" : seeMoney+"彩钻");
        	holder.seePeople.setText(TextUtils.isEmpty(seePeople)? "——" : seePeople);
        }else if("3".equals(solutionState)){
        	//等待解答
        	holder.stateIcon.setVisibility(View.VISIBLE);
        	holder.stateIcon.setImageResource(R.drawable.wait_answer);
        	//偷看价格自然就要隐藏了
        	holder.rlSee.setVisibility(View.GONE);
        	//显示竞猜倒计时
        	holder.llSee.setVisibility(View.VISIBLE);
        	holder.deadline.setText(TextUtils.isEmpty(deadline) ? "——" : deadline);
        }else{
        	//不显示
            holder.stateIcon.setVisibility(View.GONE);
        }
        
        //问题的提问时间
        String askTime = currentItem.getAskTime();
        holder.askTime.setText(TextUtils.isEmpty(askTime) ? "——" : askTime);

        //拼接带颜色的标题html
        StringBuffer sb=new StringBuffer();
        // The title starts with a fixed run of non-breaking spaces and a label, so the colored
        // parts follow an indent.
        sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;今日&nbsp;&nbsp;");
        List<SolutionTitle> st = currentItem.getTitleArray();
        for (int i = 0; i < st.size(); i++) {
        	SolutionTitle sts = st.get(i);
        	// Each SolutionTitle becomes one font tag in list order; a color of "ff0000" and text
        	// "A" give <font color= #ff0000>A</font>, with the text inserted as is.
        	sb.append("<font color= #"+ sts.getColor()+">"+sts.getStr()+"</font>");
        }
        // Html.fromHtml turns the font tags into color spans; an empty title list leaves only the
        // prefix.
        Spanned htmlstr = Html.fromHtml(sb.toString());
        holder.titleArray.setText(htmlstr);
    }

    /**
     * item 的 holder，缓存findViewById的结果。
     */
    class AskHolder{
    	public CircularImage avatar;
    	public TextView nick;
    	public ImageView stateIcon;
    	public TextView titleArray;
    	
    	public TextView askTime; 
    	/**
    	 * rlSee and llSee are the two alternating blocks that bindView toggles by solution state.
    	 */
    	public RelativeLayout rlSee;
    	public TextView seeMoney;
    	public TextView seePeople;
    	public LinearLayout llSee;
    	public TextView deadline;
    }
}
