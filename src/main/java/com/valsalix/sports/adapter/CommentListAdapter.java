/*
 * Feeds a ListView with comment rows. getView inflates bbs_mycentercomment_item only when no
 * recycled row is offered, caches its child views in a CommentHolder kept as the row's tag, and
 * then hands the holder to bindView. bindView fills the holder from the BBSComment at that
 * position. Tapping the avatar opens BBSTaDeActivity2 with the commenter's user ID under
 * "usertoken". setData swaps the list, so the caller must then notify the adapter for the ListView
 * to re-read getCount.
 */
package com.valsalix.sports.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsalix.sports.R;
import com.valsalix.sports.activity.bbs.BBSTaDeActivity2;
import com.valsalix.sports.network.bean.BBSComment;
import com.valsalix.sports.util.TextFormatUtil;
import com.valsalix.sports.util.ImageLoader2;
import com.valsalix.sports.util.LinkSpanHelper;
import com.valsalix.sports.view.CircularImage;
import com.valsalix.sports.view.TextViewFixTouchConsume;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter{
	
	private ArrayList<BBSComment> comments;
	
	private Context context;
	
	private CommentHolder holder;
	
	private BBSComment currentComment;
	
	/**
	 * A null list is replaced here with an empty one. setData stores whatever it is given, which
	 * is why getCount still checks for null.
	 */
	public CommentListAdapter(Context context,ArrayList<BBSComment> comments){
		this.context = context;
		if(comments == null)
			this.comments = new ArrayList<BBSComment>();
		else
			this.comments = comments;
	}
	
	public void setData(ArrayList<BBSComment> comments){
		this.comments = comments;
	}
	
	@Override
	public int getCount() {
		if(comments != null)
			return comments.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ID is the position itself, so a row's ID changes whenever rows before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// ListView passes null only for a row it has no recycled view for. Only then is the layout
		// inflated and each child looked up. Recycled rows reuse the holder saved in their tag,
		// which avoids repeated findViewById calls.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.bbs_mycentercomment_item, null);
			holder = new CommentHolder();
			holder.avatar = convertView.findViewById(R.id.civ_bbs_item_icon);
			holder.nick = convertView.findViewById(R.id.tv_bbs_item_nick);
			holder.rank = convertView.findViewById(R.id.iv_bbs_item_rank);
			holder.content = convertView.findViewById(R.id.tv_bbs_item_pl_des);
			holder.replyNick = convertView.findViewById(R.id.tv_pl_nick2);
			holder.time = convertView.findViewById(R.id.tvTime);
			holder.replyContent = convertView.findViewById(R.id.tv_pl_des2);
			convertView.setTag(holder);
		}else{
			holder = (CommentHolder)convertView.getTag();
		}
		bindView(position,holder);
		return convertView;
	}
	
	private void bindView(final int position,CommentHolder holder){
		currentComment = comments.get(position);
		ImageLoader2.loadUrl(context, currentComment.getCommentUserImg(), R.drawable.default_head, holder.avatar);
		// The listener reads comments.get(position) at click time rather than currentComment,
		// because currentComment is overwritten by every later bindView call.
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,BBSTaDeActivity2.class);
				intent.putExtra("usertoken", comments.get(position).getCommentUserID());
				context.startActivity(intent);
			}
		});
		
		TextFormatUtil.setTextOrDash(holder.nick, currentComment.getNick());
		// Because "@" is prepended here, the text passed is never empty, even when getNick2
		// returns an empty string.
		TextFormatUtil.setTextOrDash(holder.replyNick, "@"+currentComment.getNick2());
		// When the time is empty or null, the view is hidden rather than filled, so the row
		// collapses that space. Visibility is set in both branches because a recycled row keeps
		// its earlier state.
		if (!TextUtils.isEmpty(currentComment.getTime())) {
			holder.time.setVisibility(View.VISIBLE);
			TextFormatUtil.setTextOrDash(holder.time, currentComment.getTime());
		} else {
			holder.time.setVisibility(View.GONE);
		}
		String commentContent = currentComment.getDes();
		String replyCommentContent = currentComment.getDes2();
		// Empty descriptions become "---" before linkifying, so both content views always show
		// some visible text.
		if(commentContent.equals(""))
			commentContent = "---";
		if(replyCommentContent.equals(""))
			replyCommentContent = "---";
		LinkSpanHelper.linkifyText(context,commentContent, holder.content, null);
		LinkSpanHelper.linkifyText(context, replyCommentContent, holder.replyContent, null);
		String rank  = currentComment.getRank();
		// "100" shows the bbs_guan badge and "101" shows bbs_zhuanjia. "0", null and any other
		// value hide it. Every branch sets visibility so that a recycled row never keeps a stale
		// badge.
		if("0".equals(rank)){
			holder.rank.setVisibility(View.GONE);
		}else if("100".equals(rank)){
			holder.rank.setVisibility(View.VISIBLE);
			holder.rank.setImageResource(R.drawable.bbs_guan);
		}else if("101".equals(rank)){
			holder.rank.setVisibility(View.VISIBLE);
			holder.rank.setImageResource(R.drawable.bbs_zhuanjia);
		}else{
			holder.rank.setVisibility(View.GONE);
		}
	}
	
	/**
	 * One holder is created per inflated row and stored as that row's tag. It is reused each time
	 * the row is recycled.
	 */
	class CommentHolder{
		public CircularImage avatar;
		public TextView nick,replyNick;
		public ImageView rank;
		public TextViewFixTouchConsume content,replyContent;
		public TextView time;
	}
}
