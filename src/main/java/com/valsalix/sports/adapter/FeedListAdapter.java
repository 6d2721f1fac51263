/*
 * Feeds a ListView of forum posts. getView inflates bbs_item once per new row, caches its views in
 * a FeedHolder, and calls bindView. bindView fills the header: an optional HTML card rendered
 * through loadHtml, avatar, name, rank badge, read count, time and red-packet badge. It also fills
 * the body text, whose clickable spans are resolved against the item's special-jump list. The item
 * type then picks the middle area. Type "1" shows a red-packet icon only when the post has a red
 * packet, type "2" shows an image grid backed by ImageGridAdapter, and any other type hides the
 * area. Taps open BBSXqActivity with "shuoshuoId", BBSTaDeActivity2 with "usertoken", or the image
 * viewer.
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
import com.valsalix.sports.util.ImageShowLauncher;
import com.valsalix.sports.util.LinkSpanHelper;
import com.valsalix.sports.util.ToastUtil;
import com.valsalix.sports.util.ImageLoader2;
import com.valsalix.sports.view.CircularImage;
import com.valsalix.sports.view.MyGridView;
import com.valsalix.sports.view.TextViewFixTouchConsume;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FeedListAdapter extends BaseAdapter {

    private ArrayList<BBSListItem> items;

    private Context context;

    private BBSListItem currentItem;

    /**
     * The list is stored as is, even when null. getCount then reports 0, so getItem and bindView
     * are not reached.
     */
    public FeedListAdapter(Context context, ArrayList<BBSListItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(ArrayList<BBSListItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FeedHolder holder;
        // A new row is inflated and its views looked up only when ListView has no recycled view to
        // offer. Otherwise the FeedHolder kept in the tag is reused.
        if (convertView == null) {
            holder = new FeedHolder();
            convertView = View.inflate(context, R.layout.bbs_item, null);
            holder.avatar = convertView.findViewById(R.id.civ_bbs_item_icon);
            holder.name = convertView.findViewById(R.id.tv_bbs_item_name);
            holder.rank = convertView.findViewById(R.id.iv_bbs_item_rank);
            holder.messageIcon = convertView.findViewById(R.id.iv_bbs_item_message);
            holder.readCount = convertView.findViewById(R.id.tv_bbs_item_read_people);
            holder.time = convertView.findViewById(R.id.tv_bbs_item_time);
            holder.letter = convertView.findViewById(R.id.tv_bbs_item_letter);
            holder.itemContainer = convertView.findViewById(R.id.rl_bbs_item_all);
            holder.imageGrid = convertView.findViewById(R.id.gv_bbs_item_images);
            holder.redPacketLayout = convertView.findViewById(R.id.ll_bbs_item_hongbao);
            holder.redPacketIcon = convertView.findViewById(R.id.civ_bbs_item_hongbao_icon);

            holder.redPacketBadge = convertView.findViewById(R.id.ivHongbao);
            holder.htmlView = convertView.findViewById(R.id.wbKQCard);
            holder.htmlContainer = convertView.findViewById(R.id.rlwebview);
            convertView.setTag(holder);
        } else {
            holder = (FeedHolder) convertView.getTag();
        }
        bindView(position, holder);
        return convertView;
    }

    /**
     * Configures the WebView for UTF-8, JavaScript, network images and no zoom, then loads the
     * HTML string as data with an empty base URL. The client hides the WebView when a page starts
     * and shows it again when the page finishes, so the card appears only once it has rendered.
     */
    @SuppressLint("JavascriptInterface")
    public void loadHtml(String html, final WebView webView, Context context) {
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        //支持js脚本
        webView.getSettings().setJavaScriptEnabled(true);
        //阻塞网络图片
        webView.getSettings().setBlockNetworkImage(false);
        //带可变焦距的放大工具功能
        webView.getSettings().setSupportZoom(false);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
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
                // 每加载一个网页资源时回调，不会屏蔽网页中的任何资源请求
            }

        });

    }

    private void bindView(final int position, FeedHolder holder) {
        currentItem = items.get(position);

        // Only special type "1" carries an HTML card. Every other value hides both the WebView and
        // its container, so a recycled row does not keep a previous post's card.
        if ("1".equals(currentItem.getSpecialType())) {
            holder.htmlView.setVisibility(View.VISIBLE);
            holder.htmlContainer.setVisibility(View.VISIBLE);
            loadHtml(currentItem.getSpecialHtml(), holder.htmlView, context);

            // Tapping the card area opens the post's detail screen. The listener reads
            // items.get(position) at click time because currentItem is overwritten by each later
            // bindView call.
            holder.htmlContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BBSXqActivity.class);
                    intent.putExtra("shuoshuoId", items.get(position).getShuoshuoID());
                    context.startActivity(intent);

                }
            });
        } else {
            holder.htmlView.setVisibility(View.GONE);
            holder.htmlContainer.setVisibility(View.GONE);
        }


        //用户图片
        String imgUrl = currentItem.getImgUrl();
        ImageLoader2.loadUrl(context, imgUrl, R.drawable.user_photo_default, holder.avatar);
        //用户昵称
        String name = currentItem.getName();
        // Empty or null fields show "——" instead of blank text. The read count and time below
        // follow the same rule.
        holder.name.setText(TextUtils.isEmpty(name) ? "——" : name);
        //用户等级
        String rank = currentItem.getRank();
        // Rank "100" shows bbs_guan and "101" shows bbs_zhuanjia. "0", null and anything else hide
        // the badge, so a recycled row is always reset.
        if ("0".equals(rank)) {
            holder.rank.setVisibility(View.GONE);
        } else if ("100".equals(rank)) {
            holder.rank.setVisibility(View.VISIBLE);
            holder.rank.setImageResource(R.drawable.bbs_guan);
        } else if ("101".equals(rank)) {
            holder.rank.setVisibility(View.VISIBLE);
            holder.rank.setImageResource(R.drawable.bbs_zhuanjia);
        } else {
            holder.rank.setVisibility(View.GONE);
        }
        //阅读人数
        String readPeople = currentItem.getReadPeople();
        holder.readCount.setText(TextUtils.isEmpty(readPeople) ? "——" : readPeople);
        //发布时间
        String time = currentItem.getTime();
        holder.time.setText(TextUtils.isEmpty(time) ? "——" : time);
        // The badge is shown only when the flag is exactly "1". Null or any other value hides it.
        if (currentItem.getHasRedPacket() != null && "1".equals(currentItem.getHasRedPacket())) {
            holder.redPacketBadge.setVisibility(View.VISIBLE);
        } else {
            holder.redPacketBadge.setVisibility(View.GONE);
        }
        //动态正文
        String letter = currentItem.getLetter();

        // The map runs from each jump's letter, which is the span text, to the jump itself. Null
        // jumps and jumps with no letter are skipped, and when two jumps share a letter the later
        // one wins. finalMap exists because map is assigned more than once, and an anonymous class
        // can only capture an effectively final local.
        final List<BBSSpecialJump> jumps = currentItem.getiBBSSpecialJump();
        Map<String, BBSSpecialJump> map = null;
        if (jumps != null) {
            map = new TreeMap<String, BBSSpecialJump>();
            for (BBSSpecialJump jump : jumps) {
                if (jump != null && jump.getLetter() != null)
                    map.put(jump.getLetter(), jump);
            }
        } else {
            map = null;
        }
        final Map<String, BBSSpecialJump> finalMap = map;

        // A tapped span's text is looked up in finalMap. If there is no list or no matching entry,
        // an error toast is shown. A jump of type "1" opens the user page, passing jumpID as
        // "usertoken".
        LinkSpanHelper.linkifyWithJumps(context, letter, jumps, holder.letter, new LinkSpanHelper.OnSpanClickListener() {
            @Override
            public void onSpanClick(String text) {
                if (finalMap == null || finalMap.get(text) == null) {
                    ToastUtil.show(context, "网络返回数据错误");
                } else {
                    BBSSpecialJump jump = finalMap.get(text);
                    String type = jump.getType();
                    String jumpID = jump.getJumpID();
                    if (type.equals("1")) {
                        Intent intent = new Intent(context, BBSTaDeActivity2.class);
                        intent.putExtra("usertoken", jumpID);
                        context.startActivity(intent);
                    } else if (type.equals("2")) {

                    }
                }
            }
        });
        // Each branch sets the visibility of every middle-area view it uses, because recycled rows
        // keep the state of the last post they showed. Type "1" without a red packet hides the
        // whole area and returns early.
        String type = currentItem.getType();
        if ("1".equals(type)) {
            if (currentItem.getHasRedPacket() == null || !currentItem.getHasRedPacket().equals("1")) {
                holder.itemContainer.setVisibility(View.GONE);
                return;
            } else {
                // Red-packet posts show only the packet icon. The grid is hidden, and tapping the
                // icon opens the detail screen.
                holder.itemContainer.setVisibility(View.VISIBLE);
                holder.imageGrid.setVisibility(View.GONE);
                holder.redPacketLayout.setVisibility(View.VISIBLE);
                ImageLoader2.loadDrawable(context, holder.redPacketIcon, R.drawable.hb_listicon);
                holder.redPacketIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BBSListItem item = items.get(position);
                        Intent intent = new Intent(context, BBSXqActivity.class);
                        intent.putExtra("shuoshuoId", item.getShuoshuoID());
                        context.startActivity(intent);
                    }
                });

            }
        } else if ("2".equals(type)) {
            // Image posts show the grid and hide the packet layout.
            final BBSListItem item = items.get(position);
            holder.itemContainer.setVisibility(View.VISIBLE);
            holder.imageGrid.setVisibility(View.VISIBLE);
            holder.redPacketLayout.setVisibility(View.GONE);
            // getiBBSImage must return a non-null ArrayList here, because both the cast and the
            // images.size() calls below rely on it.
            final ArrayList<BBSImage> images = (ArrayList<BBSImage>) item.getiBBSImage();

            ArrayList<BBSImage> fixImages = new ArrayList<BBSImage>();
            if (images.size() > 6) {
                for (int i = 0; i < 6; i++) {
                    fixImages.add(images.get(i));
                }
            }

            final List<String> imgUrls = new ArrayList<String>();
            for (int i = 0; i < images.size(); i++) {
                imgUrls.add(images.get(i).getThumbnailID());
            }
            //如果有红包的话那么第一个图片位置就不让手机查看大图
            holder.imageGrid.setAdapter(new ImageGridAdapter(context, images, this, item.getHasRedPacket()));
            holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Inside this listener, position is the grid cell and shadows the row
                    // position. With a red packet, cell 0 opens the detail screen and cell n shows
                    // image n-1. For example, with 3 images the grid has 4 cells, and tapping cell
                    // 2 opens the viewer at image 1. Without a red packet, the cell index equals
                    // the image index.
                    if (item.getHasRedPacket() != null
                            && item.getHasRedPacket().equals("1")) {
                        if (position == 0) {
                            Intent intent = new Intent(context, BBSXqActivity.class);
                            intent.putExtra("shuoshuoId", item.getShuoshuoID());
                            context.startActivity(intent);
                        } else {
                            BBSImage image = images.get(position - 1);
                            ImageShowLauncher.launchImageShow(context, position - 1, images);
                        }
                    } else {
                        BBSImage image = images.get(position);
                        ImageShowLauncher.launchImageShow(context, position, images);
                    }
                }
            });
        } else {
            holder.itemContainer.setVisibility(View.GONE);
            return;
        }
    }

    /**
     * One holder is created per inflated post row and stored as its tag. The WebView and its
     * container are used only for special-type "1" posts.
     */
    class FeedHolder {
        public CircularImage avatar;
        public TextView name;
        public ImageView rank;
        public ImageView messageIcon;
        public TextView readCount;
        public TextView time;
        public TextViewFixTouchConsume letter;// 正文
        public RelativeLayout itemContainer;    //中间布局
        public MyGridView imageGrid;        //九宫格图片
        public LinearLayout redPacketLayout;
        public ImageView redPacketIcon;

        public ImageView redPacketBadge;

        public WebView htmlView;

        private RelativeLayout htmlContainer;
    }

}
