/*
 * Binds forum comments to list rows and gives each row a popup of actions: reply, report, copy,
 * and follow the author. Only one popup can be open: popupFlags marks the open position,
 * popupViews maps each position to the popup view of the row last bound to it, and popupRect is
 * set on open and cleared on close. Tapping a row's trigger opens its popup, or closes the open
 * one instead, and every action closes it first. Reply and report hand the comment and the shared
 * ViewState to the callback from setListeners, so that must be called before those buttons are
 * used.
 */
package com.jk.football.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.activity.bbs.ViewState;
import com.valsalix.sports.network.bean.BBSComment;
import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.network.bean.TResultSet;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.BBSManager;
import com.valsalix.sports.util.LinkSpanHelper;
import com.valsalix.sports.util.SpannableUtil;
import com.valsalix.sports.util.ImageLoader2;
import com.valsalix.sports.util.ToastUtil;
import com.valsalix.sports.view.CircularImage;
import com.jk.football.R;
import com.jk.football.ui.FootballBBSXqActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommentAdapter extends BaseAdapter{

	private ArrayList<BBSComment> comments ; 
	private Context context;
	/**
	 * Position to popup view, updated on every bind so that it follows row recycling.
	 */
	private Map<Integer, View> popupViews;
	/**
	 * One open/closed flag per position; getView reads it to restore a recycled row's popup.
	 */
	private ArrayList<Boolean> popupFlags;
	/**
	 * Screen rectangle of the open popup, null when none is open; the open handlers test it to
	 * decide between opening and closing.
	 */
	private Rect popupRect;
	FootballBBSXqActivity.CommentCallback replyListener;
	ViewState replyState;
	private SparseBooleanArray popupStates = new SparseBooleanArray();
	/**
	 * Set by isLoggedIn; followUser sends its token.
	 */
	private HWUser currentUser;
	/**
	 * The comment being bound, overwritten on each bindView call.
	 */
	private BBSComment currentComment;
	/**
	 * Holder of the row most recently passed through getView; bindView receives its own final
	 * holder so click listeners keep their row.
	 */
	ViewHolder holder;
	
	class ViewHolder{
		
		public CircularImage avatar;//头像
		public TextView nick;//用户名
		public ImageView rankIcon;//用户等级
		public ImageView plIcon;
		public TextView time;//	显示时间
		public TextView content;//	评论的内容
		public LinearLayout replyLayout;
		public TextView replyNick;//	评论中nick
		public TextView replyContent;//评论的内容
		private RelativeLayout popLayout;//触发出现弹出跟帖
		private View popReply;//跟帖弹出界面
	    private TextView replyButton;//跟帖view
	    private TextView followButton;//关注view
	    private TextView copyButton;//复制view
	    private TextView reportButton;//举报view
        private ImageView redPacketIcon;


	}

	public CommentAdapter(Context context, ArrayList<BBSComment> comments) {
		this.context=context;
		this.comments=comments;
		this.popupViews = new HashMap<Integer, View>();
		this.popupFlags = new ArrayList<Boolean>();
		// One false flag per comment, so every popup starts closed.
		for (int i = 0; i < comments.size(); i++) {
			this.popupFlags.add(0, false);
		}
	}
	public void setComments(ArrayList<BBSComment> comments){
		this.comments=comments;
		this.popupFlags.clear();
		// The flags of an open popup are gone, so it no longer counts as open.
		this.popupRect = null;
		// Rebuilds the flags all false, one more than the comment count.
		for (int i = 0; i < comments.size()+1; i++) {
			this.popupFlags.add(0, false);
		}
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across setComments.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// New rows inflate the layout and cache their child views in a holder tag; recycled rows
		// reuse that holder.
		if (convertView==null) {
			holder=new ViewHolder();
			convertView =View.inflate(context, R.layout.bbs_comment_item, null);
			holder.avatar = convertView.findViewById(R.id.civ_bbs_item_icon);
			holder.nick = convertView.findViewById(R.id.tv_bbs_item_nick);
			holder.rankIcon = convertView.findViewById(R.id.iv_bbs_item_rank);
			holder.plIcon = convertView.findViewById(R.id.iv_bbs_item_pl_icon);
			holder.time = convertView.findViewById(R.id.tv_bbs_item_time);
			holder.content = convertView.findViewById(R.id.tv_bbs_item_pl_des);
			holder.replyLayout = convertView.findViewById(R.id.ll_bbs_item_pl2);
			holder.replyNick = convertView.findViewById(R.id.tv_pl_nick2);
			holder.replyContent = convertView.findViewById(R.id.tv_pl_des2);
			holder.popLayout = convertView.findViewById(R.id.layout_toshow_pop);
			holder.popReply = convertView.findViewById(R.id.layout_pop_toreply);
			holder.popReply.setFocusable(true);
			holder.replyButton = convertView.findViewById(R.id.btn_bbs_pinglun);
			holder.followButton = convertView.findViewById(R.id.btn_bbs_guanz);
			holder.copyButton = convertView.findViewById(R.id.btn_bbs_copy);
			holder.reportButton = convertView.findViewById(R.id.btn_bbs_jubao);
			holder.redPacketIcon = convertView.findViewById(R.id.iv_time_hb);
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder) convertView.getTag();
		}
		
		// Replacing the entry on each bind lets hidePopup and the open handlers reach the view
		// that now shows this position.
		popupViews.put(position, holder.popReply);
		// A recycled row shows its popup only if this position's popup is the open one.
		holder.popReply.setVisibility(popupFlags.get(position) ? View.VISIBLE : View.GONE);
		bindView(position, holder);
		return convertView;
	}
	
	private void bindView(final int position, final ViewHolder holder) {
		currentComment = comments.get(position);
		String imgPath=  currentComment.getCommentUserImg();
		ImageLoader2.loadImage(context, imgPath, R.drawable.user_photo_default, holder.avatar);
	    String nick = currentComment.getNick();
	    // An empty nick is shown as a dash placeholder.
	    holder.nick.setText(TextUtils.isEmpty(nick)?"——":nick);
	    String rank = currentComment.getRank();
	    // Rank "0" or any unlisted value hides the badge; "100" and "101" each show their own
	    // badge drawable.
	    if ("0".equals(rank)) {
	    	holder.rankIcon.setVisibility(View.GONE);
		}else if("100".equals(rank)){
			holder.rankIcon.setVisibility(View.VISIBLE);
			holder.rankIcon.setImageResource(R.drawable.bbs_guan);
		}else if("101".equals(rank)){
			holder.rankIcon.setVisibility(View.VISIBLE);
			holder.rankIcon.setImageResource(R.drawable.bbs_zhuanjia);
		}else {
			holder.rankIcon.setVisibility(View.GONE);
			
		}
		String time = currentComment.getTime();
		holder.time.setText(TextUtils.isEmpty(time)?"":time);
		
		String des = currentComment.getDes();

        // Ordinary comments are linkified with a listener that does nothing on span clicks;
        // comments flagged "1" get coloured text and the red-packet icon.
        if ((currentComment==null) || (!"1".equals(currentComment.getIsRedPacketMoney()))){
            LinkSpanHelper.OnSpanClickListener clickListener = new LinkSpanHelper.OnSpanClickListener() {
                @Override
                public void onSpanClick(String url) {
                }
            };
            LinkSpanHelper.linkifyTextView(context, des, holder.content, clickListener);
            holder.redPacketIcon.setVisibility(View.GONE);
        }else{
            // The LinkedHashMap keeps the three segments in insertion order; the middle one is des
            // plus 元 in red, so des "8.8" gives "8.8元".
            LinkedHashMap<String, Integer> patternMap = new LinkedHashMap<String, Integer>();
            patternMap.put("抢到一个", Color.BLACK);
            patternMap.put(des+"元", Color.RED);
            patternMap.put("的红包，手气太好了!", Color.BLACK);
            SpannableString spn = SpannableUtil.buildColoredText(patternMap);
            holder.content.setText(spn);
            holder.redPacketIcon.setVisibility(View.VISIBLE);
        }
		String type = currentComment.getType();
		// Type "2" shows the quoted reply as @nick2: plus linkified text, and "1" hides that
		// block; other values leave it as the recycled row had it, and a null type throws here.
		if (type.equals("2")) {
			holder.replyLayout.setVisibility(View.VISIBLE);
			String nick2 = currentComment.getNick2();
			String s = "@"+nick2+":";
			holder.replyNick.setText(TextUtils.isEmpty(s)?"——":s);
			String des2 = currentComment.getDes2();
            LinkSpanHelper.OnSpanClickListener clickListener2 = new LinkSpanHelper.OnSpanClickListener() {
                @Override
                public void onSpanClick(String url) {
                }
            };
            LinkSpanHelper.linkifyTextView(context, des2, holder.replyContent, clickListener2);
		}else if (type.equals("1")) {
			holder.replyLayout.setVisibility(View.GONE);
		}
	
		holder.popLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// If any popup is open, this tap only closes it, so opening this row's popup takes
				// a second tap.
				if (popupRect != null) {
					hidePopup();	
				} else {
					popupFlags.set(position, true);
					popupViews.get(position).setVisibility(View.VISIBLE);
					popupRect = new Rect();
					// Records where the popup sits on screen at open time; getPopupRect hands this
					// out.
					popupViews.get(position).getGlobalVisibleRect(popupRect);
				}
			}
		});
		
		// The icon is made invisible on every bind but keeps the same toggle as popLayout.
		holder.plIcon.setVisibility(View.INVISIBLE);
		
		holder.plIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (popupRect != null) {
					hidePopup();	
				} else {
					popupFlags.set(position, true);
					popupViews.get(position).setVisibility(View.VISIBLE);
					popupRect = new Rect();
					popupViews.get(position).getGlobalVisibleRect(popupRect);
					
				}
			}
		});
		
		holder.reportButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Report sends the comment with replyState disabled and visible; reply below sends
				// the opposite pair, and both need setListeners to have run.
				hidePopup();
				replyListener.onReplyTarget(comments.get(position));
				replyState.enabled = false;
				replyState.visible = true;
				replyListener.onStateChanged(replyState);
			}
		});
		holder.copyButton.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				hidePopup();
				// This is the deprecated android.text.ClipboardManager, hence the suppressed
				// warning; it copies the full comment text.
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(comments.get(position).getDes()); 
				ToastUtil.showMessage(context, "已复制到剪贴板");
			}
		});
		holder.replyButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				hidePopup();
				replyListener.onReplyTarget(comments.get(position));
				replyState.enabled = true;
				replyState.visible = false;
				replyListener.onStateChanged(replyState);
			}
		});
	
		holder.followButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hidePopup();
				// isLoggedIn must run first because it sets currentUser, whose token followUser
				// sends; when it returns false no request is made.
				if (isLoggedIn())followUser(comments.get(position).getCommentUserID());
			}
		});
	}
	public void setListeners(FootballBBSXqActivity.CommentCallback replyListener, ViewState replyState) {
		this.replyListener = replyListener;
		this.replyState = replyState;
	}
	private void followUser(String userId) {
		Requester.createProxyRequester(BBSManager.class, new RequestListener() {
			@Override
			public void handlerSuccess(Object result) {
				TResultSet r = (TResultSet) result;
				// Error code 0 shows the success text; otherwise the server's error string, or a
				// fixed fallback when that string is null.
				ToastUtil.showToast(context, r.getErrCode().intValue() == 0 ? "关注成功" : r.getErrString() != null ? r.getErrString() : "网络返回数据错误");
			}

			@Override
			public void handlerError(int errorCode) {
				ToastUtil.showToast(context, errorCode);
			}
		}).attentionUser(currentUser.getUserToken(), userId);
	}
	
	/**
	 * Returns the rectangle captured when the popup opened, or null while none is open.
	 */
	public Rect getPopupRect() {
		return popupRect;
	}

	public void hidePopup() {
		// Stops at the first open flag, since the open handlers never set a second one; if no flag
		// is set, popupRect is left unchanged.
		for (int i = 0; i < popupFlags.size(); i++) {
			if (popupFlags.get(i)) {
				popupFlags.set(i, false);
				popupViews.get(i).setVisibility(View.GONE);
				popupRect = null;
				break;
			}
		}
	}
	public boolean isLoggedIn() {
		// Asks the application again on each call, so currentUser reflects the latest login state.
		currentUser = SportsApplication.getInstance().checkLogin(context);
	    return currentUser != null;
	}
}
