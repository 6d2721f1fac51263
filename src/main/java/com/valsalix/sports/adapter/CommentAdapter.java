/*
 * Binds forum comments to list rows and gives each row an action popup with reply, follow, copy
 * and report buttons. Popup state lives in three places: a per-position flag list, a map from
 * position to the popup view of the row now showing it, and popupRect, which is non-null while a
 * popup is open. Tapping a row's popup area opens its popup when none is open and otherwise closes
 * the open one. Every action button first hides the popup. The reply and report actions then
 * report to the listener and state passed in through setListeners, which must run before either is
 * tapped.
 */
package com.valsalix.sports.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalix.sports.R;
import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.activity.bbs.BBSXqActivity;
import com.valsalix.sports.activity.bbs.ViewState;
import com.valsalix.sports.network.bean.BBSComment;
import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.network.bean.TResultSet;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.BBSManager;
import com.valsalix.sports.util.ImageLoader2;
import com.valsalix.sports.util.LinkSpanHelper;
import com.valsalix.sports.util.SpannableUtil;
import com.valsalix.sports.util.ToastUtil;
import com.valsalix.sports.view.CircularImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shares one adapter-wide holder field and one popup record across all rows, so only one popup is
 * tracked at a time.
 */
public class CommentAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BBSComment> comments;
	/**
	 * Holds one open/closed flag per position, indexed by list position and read in getView and
	 * hidePopup.
	 */
	private ArrayList<Boolean> popupVisible;
	/**
	 * Rebinding a position overwrites its entry, so a lookup returns the popup of the row that
	 * last showed that position.
	 */
	private Map<Integer, View> popupViews;
	/**
	 * Holds the screen bounds of the open popup, or null when none is open. The click handlers use
	 * it as the open/closed toggle, and getPopupRect exposes it.
	 */
	private Rect popupRect;
	/**
	 * Overwritten on each bind, so it refers to the comment of the row bound last and not to a
	 * specific row.
	 */
	private BBSComment currentComment;
	/**
	 * Set by isLoggedIn and read by followUser for the request token.
	 */
	private HWUser currentUser;
	BBSXqActivity.CommentSelectListener replyListener;
	ViewState replyState;
	CommentHolder holder;
	private SparseBooleanArray selectedPositions = new SparseBooleanArray();

	public CommentAdapter(Context context, ArrayList<BBSComment> comments) {
		this.context = context;
		this.comments = comments;
		popupViews = new HashMap<Integer, View>();
		popupVisible = new ArrayList<Boolean>();
		for (int i = 0; i < comments.size(); i++) {
			// Every value inserted is false, so inserting at the front instead of appending gives
			// the same list.
			popupVisible.add(0, false);
		}
	}

	/**
	 * Rebuilds the flags with one more entry than there are comments. Nothing here notifies the
	 * list, so rows show the new data only after notifyDataSetChanged is called.
	 */
	public void setComments(ArrayList<BBSComment> comments) {
		this.comments = comments;
		popupVisible.clear();
		for (int i = 0; i < comments.size() + 1; i++) {
			popupVisible.add(0, false);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// On the first use of a row view, its child views are looked up once and cached in a
		// holder stored as the view's tag. Later binds read them back from that tag.
		if (convertView == null) {
			holder = new CommentHolder();
			convertView = View.inflate(context, R.layout.bbs_comment_item, null);
			holder.avatar = convertView.findViewById(R.id.civ_bbs_item_icon);
			holder.nickView = convertView.findViewById(R.id.tv_bbs_item_nick);
			holder.rankView = convertView.findViewById(R.id.iv_bbs_item_rank);
			holder.replyIcon = convertView.findViewById(R.id.iv_bbs_item_pl_icon);
			holder.timeView = convertView.findViewById(R.id.tv_bbs_item_time);
			holder.contentView = convertView.findViewById(R.id.tv_bbs_item_pl_des);
			holder.replyLayout = convertView.findViewById(R.id.ll_bbs_item_pl2);
			holder.subNickView = convertView.findViewById(R.id.tv_pl_nick2);
			holder.subContentView = convertView.findViewById(R.id.tv_pl_des2);
			holder.popupLayout = convertView.findViewById(R.id.layout_toshow_pop);
			holder.replyPopup = convertView.findViewById(R.id.layout_pop_toreply);
			holder.replyPopup.setFocusable(true);
			holder.replyButton = convertView.findViewById(R.id.btn_bbs_pinglun);
			holder.followButton = convertView.findViewById(R.id.btn_bbs_guanz);
			holder.copyButton = convertView.findViewById(R.id.btn_bbs_copy);
			holder.reportButton = convertView.findViewById(R.id.btn_bbs_jubao);
			holder.redPacketIcon = convertView.findViewById(R.id.iv_time_hb);
			convertView.setTag(holder);
		} else {
			holder = (CommentHolder) convertView.getTag();
		}

		// The mapping is refreshed on every bind, so the click handlers reach the popup of the
		// view now showing this position, and the popup shows as this position's flag says.
		popupViews.put(position, holder.replyPopup);
		holder.replyPopup.setVisibility(popupVisible.get(position) ? View.VISIBLE : View.GONE);
		bindComment(position, holder);
		return convertView;
	}

	private void bindComment(final int position, CommentHolder holder) {
		currentComment = comments.get(position);

		String commentUserImg = currentComment.getCommentUserImg();
		ImageLoader2.displayHeadImage(context, commentUserImg, R.drawable.user_photo_default, holder.avatar);
		String nick = currentComment.getNick();
		holder.nickView.setText(TextUtils.isEmpty(nick) ? "——" : nick);
		String rank = currentComment.getRank();
		// Shows a rank badge only for the exact strings "100" and "101", each with its own
		// drawable. "0", null and any other value hide it.
		if ("0".equals(rank)) {
			holder.rankView.setVisibility(View.GONE);
		} else if ("100".equals(rank)) {
			holder.rankView.setVisibility(View.VISIBLE);
			holder.rankView.setImageResource(R.drawable.bbs_guan);
		} else if ("101".equals(rank)) {
			holder.rankView.setVisibility(View.VISIBLE);
			holder.rankView.setImageResource(R.drawable.bbs_zhuanjia);
		} else {
			holder.rankView.setVisibility(View.GONE);
		}
		String time = currentComment.getTime();
		holder.timeView.setText(TextUtils.isEmpty(time) ? "" : time);
		String des = currentComment.getDes();
		SpannableString string = null;
		// For a red-packet comment, builds a message from three coloured segments in LinkedHashMap
		// insertion order, with des plus the currency unit in red, and shows the red-packet icon.
		// Any other comment has des linkified with a click listener that does nothing.
		if(currentComment != null && "1".equals(currentComment.getIsRedPacketMoney())){
			LinkedHashMap<String, Integer> data = new LinkedHashMap<String, Integer>();
			data.put("抢到一个", Color.BLACK);
			data.put(des+"元", Color.RED);
			data.put("的红包，手气太好了!",Color.BLACK);
			string = SpannableUtil.buildSpannable(data);
			holder.contentView.setText(string);
			holder.redPacketIcon.setVisibility(View.VISIBLE);
		}else{
			LinkSpanHelper.linkifyTextView(context, des, holder.contentView, new LinkSpanHelper.OnSpanClickListener() {

				@Override
				public void onSpanClick(String urlPath) {
				}
			});
			holder.redPacketIcon.setVisibility(View.GONE);
		}
		
		// 用户设回复
		String type = currentComment.getType();
		// Type "2" shows the quoted reply as "@nick2:" followed by des2. Type "1" hides that
		// block. Any other type leaves the block as the recycled view last had it.
		if (type.equals("2")) {
			holder.replyLayout.setVisibility(View.VISIBLE);
			String nick2 = "@" + currentComment.getNick2() + ":";
			holder.subNickView.setText(TextUtils.isEmpty(nick2) ? "——" : nick2);
			String des2 = currentComment.getDes2();
			LinkSpanHelper.linkifyTextView(context, des2, holder.subContentView, new LinkSpanHelper.OnSpanClickListener() {

				@Override
				public void onSpanClick(String urlPath) {
				}
			});
		} else if (type.equals("1")) {
			holder.replyLayout.setVisibility(View.GONE);
		}

		// While any popup is open, a tap here closes it, even when it belongs to another row.
		// Otherwise the tap sets this position's flag, shows the popup mapped to it, and records
		// its on-screen bounds.
		holder.popupLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupRect != null) {
					hidePopup();
				} else {
					popupVisible.set(position, true);
					popupViews.get(position).setVisibility(View.VISIBLE);
					popupRect = new Rect();
					popupViews.get(position).getGlobalVisibleRect(popupRect);
				}
			}
		});

		// The reply icon is kept invisible but carries the same toggle logic as the popup area.
		holder.replyIcon.setVisibility(View.INVISIBLE);
		holder.replyIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupRect != null) {
					hidePopup();
				} else {
					popupVisible.set(position, true);
					popupViews.get(position).setVisibility(View.VISIBLE);
					popupRect = new Rect();
					popupViews.get(position).getGlobalVisibleRect(popupRect);
				}
			}
		});
		// Report and reply both select the comment and pass the shared replyState to the listener.
		// Report sets enabled=false and visible=true, and reply sets the reverse.
		holder.reportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hidePopup();
				replyListener.onCommentSelected(comments.get(position));
				replyState.enabled = false;
				replyState.visible = true;
				replyListener.onReplyStateChanged(replyState);
			}
		});
		holder.copyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hidePopup();
				// Uses the older text-only clipboard API. It copies the raw des, so for a
				// red-packet comment only the amount is copied, not the composed message.
				ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(comments.get(position).getDes());
				ToastUtil.showToast(context, "已复制到剪贴板");
			}
		});
		holder.replyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hidePopup();
				replyListener.onCommentSelected(comments.get(position));
				replyState.enabled = true;
				replyState.visible = false;
				replyListener.onReplyStateChanged(replyState);
			}
		});
		holder.followButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hidePopup();
				// isLoggedIn stores the user whose token followUser sends, so it must run first.
				// When no one is logged in, the tap only closes the popup.
				if (isLoggedIn()) {
					followUser(comments.get(position).getCommentUserID());
				}
			}
		});
	}

	public void setListeners(BBSXqActivity.CommentSelectListener replyListener, ViewState replyState) {
		this.replyListener = replyListener;
		this.replyState = replyState;
	}

	public Rect getPopupRect() {
		return popupRect;
	}

	/**
	 * Clears the first set flag it finds, hides that position's popup, and resets popupRect. The
	 * click handlers open a popup only while popupRect is null, so one match is enough. With no
	 * flag set, popupRect is left unchanged.
	 */
	public void hidePopup() {
		for (int i = 0; i < popupVisible.size(); i++) {
			if (popupVisible.get(i)) {
				// 隐藏
				popupVisible.set(i, false);
				popupViews.get(i).setVisibility(View.GONE);
				popupRect = null;
				break;
			}
		}
	}

	public boolean isLoggedIn() {
		currentUser = SportsApplication.getInstance().checkLogin(context);
		if (currentUser == null) {
			return false;
		} else {
			return true;
		}
	}

	private void followUser(String userId) {
		Requester.createProxyRequester(BBSManager.class, new RequestListener() {
			@Override
			public void handlerSuccess(Object result) {
				TResultSet r = (TResultSet) result;
				// Error code 0 shows the success message. Any other code shows the server's error
				// string, or a generic data-error message when that string is null.
				ToastUtil.showToast(context, r.getErrCode().intValue() == 0 ? "关注成功" : r.getErrString() != null ? r.getErrString() : "网络返回数据错误");
			}

			@Override
			public void handlerError(int errorCode) {
				ToastUtil.showToast(context, errorCode);
			}
		}).attentionUser(currentUser.getUserToken(), userId);
	}

	/**
	 * Holds cached child views for one comment row, stored as the row view's tag.
	 */
	class CommentHolder {
		 
		public CircularImage avatar;
		 
		public TextView nickView;
		 
		public ImageView rankView;
		 
		public TextView timeView;
		 
		public TextView contentView;
		 
		public LinearLayout replyLayout;
		 
		public TextView subNickView;
		 
		public TextView subContentView;
		 
		public ImageView replyIcon;
		private RelativeLayout popupLayout;
		private View replyPopup;
		private TextView replyButton;
		private TextView followButton;
		private TextView copyButton;
		private TextView reportButton;
		private ImageView redPacketIcon;
	}

}
