/*
 * Binds posts (BBSListItem) to rows of bbs_item, reusing a BbsItemHolder stored as each row's tag.
 * bindView fills the header fields and then uses flags on the item to show or hide several parts:
 * a rank icon, an HTML card rendered in a WebView through loadHtml, a red-packet marker, a linked
 * message text, and a bottom area. That bottom area holds either a red-packet entry or an image
 * grid. Click handlers open post detail, a user page or an image viewer, reading the item again
 * from the shared list by the position captured at bind time.
 */
package com.valsalix.sports.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalix.sports.R;
import com.valsalix.sports.activity.bbs.BBSTaDeActivity2;
import com.valsalix.sports.activity.bbs.BBSXqActivity;
import com.valsalix.sports.network.bean.BBSImage;
import com.valsalix.sports.network.bean.BBSListItem;
import com.valsalix.sports.network.bean.BBSSpecialJump;
import com.valsalix.sports.util.ImageLoader2;
import com.valsalix.sports.util.ImageShowLauncher;
import com.valsalix.sports.util.LinkSpanHelper;
import com.valsalix.sports.util.ToastUtil;
import com.valsalix.sports.view.CircularImage;
import com.valsalix.sports.view.MyGridView;
import com.valsalix.sports.view.TextViewFixTouchConsume;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 说说列表的adapter.
 */
public class BBSItemListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BBSListItem> items;
	private BBSListItem currentItem;
	/**
	 * Keeps the caller's list by reference; no copy is made.
	 */
	public BBSItemListAdapter(Context context, ArrayList<BBSListItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions and so change when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BbsItemHolder holder;
		// Inflate and look up every view only for a new row; recycled rows get their holder back
		// from the tag.
		if (convertView == null) {
			holder = new BbsItemHolder();
			convertView = View.inflate(context, R.layout.bbs_item, null);
			holder.avatar = convertView.findViewById(R.id.civ_bbs_item_icon);
			holder.name = convertView.findViewById(R.id.tv_bbs_item_name);
			holder.rankIcon = convertView.findViewById(R.id.iv_bbs_item_rank);
			holder.messageIcon = convertView.findViewById(R.id.iv_bbs_item_message);
			holder.readPeople = convertView.findViewById(R.id.tv_bbs_item_read_people);
			holder.time = convertView.findViewById(R.id.tv_bbs_item_time);
			holder.letter = convertView.findViewById(R.id.tv_bbs_item_letter);
			holder.allLayout = convertView.findViewById(R.id.rl_bbs_item_all);
			holder.images = convertView.findViewById(R.id.gv_bbs_item_images);
			holder.hongbaoLayout=convertView.findViewById(R.id.ll_bbs_item_hongbao);
			holder.hongbaoIcon=convertView.findViewById(R.id.civ_bbs_item_hongbao_icon);
			holder.hongbaoImg=convertView.findViewById(R.id.ivHongbao);
			//竞猜卡片
			holder.kqCard=convertView.findViewById(R.id.wbKQCard);
			holder.kqLayout=convertView.findViewById(R.id.rlwebview);
			convertView.setTag(holder);
		} else {
			holder = (BbsItemHolder) convertView.getTag();
		}
		bindView(position, holder);
		return convertView;
	}

	/**
	 * Renders an HTML fragment in the given WebView, with JavaScript and network images enabled,
	 * zoom off, and the content loaded as UTF-8 with an empty base URL. The client hides the view
	 * when a page starts and shows it when the page finishes.
	 */
	@SuppressLint("JavascriptInterface")
	public void loadHtml(String html, final WebView webView,Context context) {
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setJavaScriptEnabled(true);// 设置网页支持JavaScript
		webView.getSettings().setBlockNetworkImage(false);// 允许加载网络图片
		webView.getSettings().setSupportZoom(false);// 不支持缩放
		webView.setHorizontalScrollBarEnabled(true);// 滚动条
		webView.setVerticalScrollBarEnabled(true);
		webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
		// 监控网页加载情况
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				webView.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				webView.setVisibility(View.GONE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
			}
		});
	}

	private void bindView(final int position, BbsItemHolder holder) {
		// currentItem is an adapter field overwritten on every bind, so it holds the last bound
		// row; the click handlers below read items.get(position) instead.
		currentItem = items.get(position);
		// 头像
		String imgUrl = currentItem.getImgUrl();
		ImageLoader2.loadImage(context, imgUrl, R.drawable.user_photo_default, holder.avatar);
		// 用户名
		String name = currentItem.getName();
		holder.name.setText(TextUtils.isEmpty(name) ? "——" : name);
		// 等级图标
		String rank = currentItem.getRank();
		// Ranks "100" and "101" each pick a badge drawable; "0", null and any other value hide the
		// badge.
		if ("0".equals(rank)) {
			holder.rankIcon.setVisibility(View.GONE);
		} else if ("100".equals(rank)) {
			holder.rankIcon.setVisibility(View.VISIBLE);
			holder.rankIcon.setImageResource(R.drawable.bbs_guan);
		} else if ("101".equals(rank)) {
			holder.rankIcon.setVisibility(View.VISIBLE);
			holder.rankIcon.setImageResource(R.drawable.bbs_zhuanjia);
		} else {
			holder.rankIcon.setVisibility(View.GONE);
		}
		//竞猜卡片
		if("1".equals(currentItem.getSpecialType())){
			// Special type "1" shows the card and its wrapper and reloads the item's HTML into the
			// WebView on each bind; a click on the wrapper opens BBSXqActivity with the post id
			// under "shuoshuoId".
			holder.kqCard.setVisibility(View.VISIBLE);
			holder.kqLayout.setVisibility(View.VISIBLE);
			loadHtml(currentItem.getSpecialHtml(), holder.kqCard,context);
			holder.kqLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context, BBSXqActivity.class);
					intent.putExtra("shuoshuoId",items.get(position).getShuoshuoID());
					context.startActivity(intent);
				}
			});
		}else{
			holder.kqCard.setVisibility(View.GONE);
			holder.kqLayout.setVisibility(View.GONE);
		}
		// 阅读量
		String readPeople = currentItem.getReadPeople();
		holder.readPeople.setText(TextUtils.isEmpty(readPeople) ? "——" : readPeople);
		// 时间
		String time = currentItem.getTime();
		holder.time.setText(TextUtils.isEmpty(time) ? "——" : time);
		// 红包标志
		if(currentItem.getHasRedPacket()!=null){
			// Only the exact string "1" shows the marker; null and other values hide it.
			if(currentItem.getHasRedPacket().equals("1")){
				holder.hongbaoImg.setVisibility(View.VISIBLE);
			}else{
				holder.hongbaoImg.setVisibility(View.GONE);
			}
		}else{
			holder.hongbaoImg.setVisibility(View.GONE);
		}
		// 信件
		String letter = currentItem.getLetter();
		// Jumps are indexed by their letter text in a TreeMap so the span callback can find the
		// target. Null entries and null letters are skipped, and when two jumps share a letter the
		// later one wins.
		final List<BBSSpecialJump> list=currentItem.getiBBSSpecialJump();
		final Map<String, BBSSpecialJump> map=list!=null?new TreeMap<String,BBSSpecialJump>():null;
		if (map!=null) {
			for (BBSSpecialJump temp : list) {
				if(temp!=null&&temp.getLetter()!=null){map.put(temp.getLetter(), temp);}
			}
		}
		// LinkSpanHelper receives the raw list and reports a click with the clicked string, which
		// is resolved through the map built above.
		LinkSpanHelper.linkifyWithJumps(context,letter, list, holder.letter, new LinkSpanHelper.OnSpanClickListener() {
			@Override
			public void onSpanClick(String letterStr) {
				// A click with no map, or on a string with no matching jump, shows an error toast
				// instead of navigating.
				if(map!=null&&map.get(letterStr)!=null){
					BBSSpecialJump si=map.get(letterStr);String type=si.getType();String jumpId=si.getJumpID();
					// Type "1" opens the user page, passing the jump id as "usertoken"; type "2"
					// and any other type do nothing.
					if(type.equals("1")){
						//跳转 个人主页 传ID过去
						Intent it=new Intent(context,BBSTaDeActivity2.class);
						it.putExtra("usertoken", jumpId);
						context.startActivity(it);
					}else if(type.equals("2")){
						//类型2不做跳转
					}
				}else{
					ToastUtil.showToast(context, "网络返回数据错误");
				}
			}
		});
		
		// 显示几种不同效果
		String type = currentItem.getType();
		// Type "1" is a text post. The bottom area appears only when the red-packet flag is "1",
		// and then it holds the red-packet entry with the grid hidden; otherwise the whole area is
		// hidden.
		if ("1".equals(type)) {
			// 显示没有图片的列表
			if(currentItem.getHasRedPacket()!=null){
				if(currentItem.getHasRedPacket().equals("1")){
					holder.allLayout.setVisibility(View.VISIBLE);
					holder.images.setVisibility(View.GONE);
					holder.hongbaoLayout.setVisibility(View.VISIBLE);
					//加载红包图标
					ImageLoader2.loadImage(context, holder.hongbaoIcon,R.drawable.hb_listicon);
					//红包点击事件
					holder.hongbaoIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The item is read again at click time by the position captured at
							// bind time.
							BBSListItem item=items.get(position);
							Intent it=new Intent(context,BBSXqActivity.class);
							it.putExtra("shuoshuoId", item.getShuoshuoID());
							context.startActivity(it);
						}
					});
				}else{
					holder.allLayout.setVisibility(View.GONE);
				}
			}else{
				holder.allLayout.setVisibility(View.GONE);
			}
		} else if("2".equals(type)){
			// 显示GridView
			final BBSListItem item=items.get(position);
			// Type "2" shows the image grid and hides the red-packet layout.
			holder.allLayout.setVisibility(View.VISIBLE);
			holder.images.setVisibility(View.VISIBLE);
			holder.hongbaoLayout.setVisibility(View.GONE);
			final ArrayList<BBSImage> images = (ArrayList<BBSImage>) item.getiBBSImage();
			ArrayList<BBSImage> imgs=null;
			// The grid shows at most six images. With nine images, imgs holds indices 0 to 5,
			// while the full list stays in images for the viewer.
			if(images.size()>6){
				imgs=new ArrayList<BBSImage>();
				for(int i=0;i<6;i++){imgs.add(images.get(i));}
			}else{
				imgs=images;
			}
			// A new grid adapter is created on every bind and receives this adapter and the
			// red-packet flag along with the trimmed list.
			holder.images.setAdapter(new ImageGridAdapter(context, imgs,this,item.getHasRedPacket()));
			holder.images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					// With red-packet flag "1", grid position 0 opens the post detail and every
					// later position is shifted by one, so tapping position 3 opens the viewer at
					// image index 2. Without the flag, position and image index are the same.
					if(item.getHasRedPacket()!=null){
						if(item.getHasRedPacket().equals("1")){
							//有红包
							if(pos==0){
								//点第一张图
								Intent it=new Intent(context,BBSXqActivity.class);
								it.putExtra("shuoshuoId", item.getShuoshuoID());
								context.startActivity(it);
							}else{
								//点其它图
								BBSImage image=images.get(pos-1);
								// The viewer is given the untrimmed image list, with the computed
								// index as start.
								ImageShowLauncher.launchImageShow(context, pos-1, images);
							}
						}else{
							//没红包 编号对应图片
							BBSImage image=images.get(pos);
							ImageShowLauncher.launchImageShow(context, pos, images);
						}
					}else{
						//没红包 编号对应图片
						BBSImage image=images.get(pos);
						ImageShowLauncher.launchImageShow(context, pos, images);
					}
				}
			});
		}else {
			// Any other type, including null, hides the bottom area.
			holder.allLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * item 的 holder，缓存findViewById的结果。
	 */
	class BbsItemHolder {
		/**
		 * Each field caches one view looked up in bbs_item; the private fields are still reachable
		 * from the adapter because the holder is an inner class.
		 */
		public CircularImage avatar;
		public TextView name;
		public ImageView rankIcon;
		public ImageView messageIcon;
		public TextView readPeople;
		public TextView time;
		//显示文字内容的
		public TextViewFixTouchConsume letter;
		public RelativeLayout allLayout;
		public MyGridView images;
		//红包 代替grid显示
		public LinearLayout hongbaoLayout;
		public ImageView hongbaoIcon;
		//加载竞猜卡片webview
		private WebView kqCard;
		//包裹竞猜卡片的RL 用来控制点击事件
		private RelativeLayout kqLayout;
		//列表item的红包标志 是否有红包
		private ImageView hongbaoImg;
	}

}
