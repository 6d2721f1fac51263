/*
 * Binds a list of forum posts to recycled rows inflated from bbs_item, with each row's views
 * cached in a ViewHolder stored as the row's tag. bindItem fills a row every time it is shown, and
 * because rows are reused, each branch sets visibility both ways so state from a previously bound
 * post does not remain. A special type "1" post shows an HTML card in an embedded WebView. Post
 * text gets clickable spans that a TreeMap built from the post's jump list resolves to user or
 * match screens. Post type "1" with a red-packet flag shows the red-packet icon, and type "2"
 * shows up to three images in a grid.
 */
package com.valsalix.sports.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalix.sports.R;
import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.activity.bbs.BBSTaDeActivity2;
import com.valsalix.sports.activity.bbs.BBSXqActivity;
import com.valsalix.sports.activity.mine.UserCenterMyBBSActivity;
import com.valsalix.sports.network.bean.BBSListItem;
import com.valsalix.sports.network.bean.BBSSpecialJump;
import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.util.ImageLoader2;
import com.valsalix.sports.util.LinkSpanHelper;
import com.valsalix.sports.util.ToastUtil;
import com.valsalix.sports.view.CircularImage;
import com.valsalix.sports.view.TextViewFixTouchConsume;
import com.jk.football.ui.LiveScoreDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BBSListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference from the constructor, so changes to the caller's list appear after
     * notifyDataSetChanged; a null list makes getCount return 0.
     */
    private ArrayList<BBSListItem> items;
    /**
     * Overwritten by each bindItem call, so click listeners look the item up again with
     * items.get(position) when clicked instead of reading this field.
     */
    private BBSListItem currentItem;

    public BBSListAdapter(Context context, ArrayList<BBSListItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }

    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.bbs_item, null);

            holder.avatar = convertView.findViewById(R.id.civ_bbs_item_icon);
            holder.nameText = convertView.findViewById(R.id.tv_bbs_item_name);
            holder.rankIcon = convertView.findViewById(R.id.iv_bbs_item_rank);
            holder.messageIcon = convertView.findViewById(R.id.iv_bbs_item_message);
            holder.readCountText = convertView.findViewById(R.id.tv_bbs_item_read_people);
            holder.viewCountText = convertView.findViewById(R.id.tv_bbs_item_view_people);
            holder.timeText = convertView.findViewById(R.id.tv_bbs_item_time);
            holder.letterText = convertView.findViewById(R.id.tv_bbs_item_letter);
            holder.itemLayout = convertView.findViewById(R.id.rl_bbs_item_all);
            holder.imageGrid = convertView.findViewById(R.id.gv_bbs_item_images);
            holder.redPacketLayout = convertView.findViewById(R.id.ll_bbs_item_hongbao);
            holder.redPacketIcon = convertView.findViewById(R.id.civ_bbs_item_hongbao_icon);
            holder.redPacketBadge = convertView.findViewById(R.id.ivHongbao);
            holder.webView = convertView.findViewById(R.id.wbKQCard);
            holder.webViewLayout = convertView.findViewById(R.id.rlwebview);
            holder.picCountText = convertView.findViewById(R.id.tv_pic_count);

            convertView.setTag(holder);
        } else {
            // A reused row keeps all state from its previous item, which is why bindItem resets
            // every visibility and color it touches.
            holder = (ViewHolder) convertView.getTag();
        }

        bindItem(position, holder);

        return convertView;
    }

    class ViewHolder {
        public CircularImage avatar;        //头像
        public TextView nameText;           //名称
        public ImageView rankIcon;          //身份图标
        public ImageView messageIcon;
        public TextView readCountText;      //阅读人数
        public TextView viewCountText;      //浏览人数
        public TextView timeText;           //发布时间
        public TextViewFixTouchConsume letterText;   //内容
        public RelativeLayout itemLayout;
        public GridView imageGrid;

        public LinearLayout redPacketLayout;
        public ImageView redPacketIcon;
        public TextView picCountText;
        private ImageView redPacketBadge;
        private WebView webView;
        private RelativeLayout webViewLayout;
    }

    @SuppressLint("JavascriptInterface")
    public void loadHtmlContent(String html, final WebView webView, Context context) {
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setSupportZoom(false);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
            }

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
        });
    }

    @SuppressLint("SetTextI18n")
    private void bindItem(final int position, ViewHolder holder) {
        //获取当前项内容
        currentItem = items.get(position);
        //特殊类型：加载HTML卡片
        if ("1".equals(items.get(position).getSpecialType())) {
            // Only specialType "1" shows the card; the else branch hides both views for recycled
            // rows that showed a card before.
            holder.webView.setVisibility(View.VISIBLE);
            holder.webViewLayout.setVisibility(View.VISIBLE);
            loadHtmlContent(currentItem.getSpecialHtml(), holder.webView, context);
            // Tapping the card container opens the post detail screen with this position's post
            // id.
            holder.webViewLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BBSXqActivity.class);
                    intent.putExtra("shuoshuoId", items.get(position).getShuoshuoID());
                    context.startActivity(intent);

                }
            });
        } else {
            holder.webView.setVisibility(View.GONE);
            holder.webViewLayout.setVisibility(View.GONE);
        }
        //设置头像
        String imgUrl = currentItem.getImgUrl();
        ImageLoader2.loadImage(context, imgUrl, R.drawable.user_photo_default, holder.avatar);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HWUser user = SportsApplication.getInstance().getHWUser();
                // Tapping your own avatar opens your own post list, and tapping another user's
                // avatar opens that user's page in Mode 3; with no logged-in user, the second path
                // is always taken.
                if (user != null && user.getUserID().equals(items.get(position).getUserID())) {
                    Intent intent = new Intent(context, UserCenterMyBBSActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, BBSTaDeActivity2.class);
                    intent.putExtra("usertoken", items.get(position).getUserID());
                    intent.putExtra("Mode", 3);
                    context.startActivity(intent);
                }
            }
        });

        //设置用户名称
        String name = currentItem.getName();
        // Two fixed names get a highlight color; the else branch resets the color so a reused row
        // does not keep it.
        if ("赢盘小妹".equals(name) || "赢盘小哥".equals(name)) {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.red_ee7526));
        } else {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.color_406496));
        }
        // TextUtils.isEmpty treats null and "" alike, so either shows "——"; the counts and time
        // below follow the same rule.
        holder.nameText.setText(TextUtils.isEmpty(name) ? "——" : name);

        //设置社区身份图标
        String rank = currentItem.getRank();
        // Only "100" and "101" show an icon; "0", null and any other value hide it.
        if ("0".equals(rank)) {
            holder.rankIcon.setVisibility(View.GONE);
        } else if ("100".equals(rank)) {//管理员
            holder.rankIcon.setVisibility(View.VISIBLE);
            holder.rankIcon.setImageResource(R.drawable.bbs_guan);
        } else if ("101".equals(rank)) {//专家
            holder.rankIcon.setVisibility(View.VISIBLE);
            holder.rankIcon.setImageResource(R.drawable.bbs_zhuanjia);
        } else {
            holder.rankIcon.setVisibility(View.GONE);
        }

        //设置帖子阅读人数
        String readPeople = currentItem.getReadPeople();
        holder.readCountText.setText(TextUtils.isEmpty(readPeople) ? "——" : readPeople);

        //设置帖子浏览人数
        String viewPeople = currentItem.getViewPeople();
        holder.viewCountText.setText(TextUtils.isEmpty(viewPeople) ? "——" : viewPeople);

        //设置帖子发布时间
        String time = currentItem.getTime();
        holder.timeText.setText(TextUtils.isEmpty(time) ? "——" : time);
        // The badge shows only when the flag is exactly "1", and a null flag hides it.
        if (currentItem.getHasRedPacket() != null && currentItem.getHasRedPacket().equals("1")) {
            holder.redPacketBadge.setVisibility(View.VISIBLE);
        } else {
            holder.redPacketBadge.setVisibility(View.GONE);
        }
        //设置帖子内容
        String letter = currentItem.getLetter();
        // The map is keyed by each jump's span text, so two jumps with the same text leave only
        // the later one, and jumps with null text are skipped. A null list leaves the map null, so
        // every span click shows the error toast.
        final List<BBSSpecialJump> iBBSSpecialJumps = currentItem.getiBBSSpecialJump();
        final Map<String, BBSSpecialJump> map;
        if (iBBSSpecialJumps != null) {
            map = new TreeMap<>();
            for (BBSSpecialJump specialJump : iBBSSpecialJumps) {
                if (specialJump != null && specialJump.getLetter() != null) {
                    map.put(specialJump.getLetter(), specialJump);
                }
            }
        } else {
            map = null;
        }

        // getLetter must not return null here, since isEmpty is called on it directly.
        if (letter.isEmpty()) {
            holder.letterText.setVisibility(View.GONE);
        } else {
            holder.letterText.setVisibility(View.VISIBLE);

            LinkSpanHelper.linkifyWithJumps(context,
                    letter, iBBSSpecialJumps, holder.letterText, new LinkSpanHelper.OnSpanClickListener() {
                        @Override
                        public void onSpanClick(String span) {
                            // The clicked span text is looked up in the map: type "1" opens the
                            // user page, type "2" opens match detail with jumpID passed as both
                            // arguments, any other type does nothing, and text missing from the
                            // map shows an error toast.
                            if (map != null && map.get(span) != null) {
                                BBSSpecialJump specialJump = map.get(span);
                                String type = specialJump.getType();
                                String jumpID = specialJump.getJumpID();
                                if (type.equals("1")) {//用户
                                    Intent intent = new Intent(context, BBSTaDeActivity2.class);
                                    intent.putExtra("usertoken", jumpID);
                                    context.startActivity(intent);
                                } else if (type.equals("2")) {//比赛
                                    LiveScoreDetailActivity.start(context, jumpID, jumpID);
                                }
                            } else {
                                ToastUtil.show(context, "网络返回数据错误");
                            }
                        }
                    });
        }

        // Both branches set #333333 at 16sp, so every shown post text gets the same style whatever
        // its line count.
        if (holder.letterText.getLineCount() > 1) {
            holder.letterText.setTextColor(Color.parseColor("#333333"));
            holder.letterText.setTextSize(16);
        } else {
            holder.letterText.setTextColor(Color.parseColor("#333333"));
            holder.letterText.setTextSize(16);
        }


        //设置帖子类型
        String type = currentItem.getType();

        //隐藏布局
        if ("1".equals(type)) {//红包
            // A type "1" post shows its container, with the grid hidden and the red-packet layout
            // shown, only when the same red-packet flag as the badge is "1"; otherwise the whole
            // container is hidden.
            if (currentItem.getHasRedPacket() != null && currentItem.getHasRedPacket().equals("1")) {
                holder.itemLayout.setVisibility(View.VISIBLE);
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
            } else {
                holder.itemLayout.setVisibility(View.GONE);
            }
        } else if ("2".equals(type)) {//图片

            BBSListItem item = items.get(position);

            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.imageGrid.setVisibility(View.VISIBLE);
            holder.redPacketLayout.setVisibility(View.GONE);
            // getiBBSImage must return a non-null ArrayList at runtime, because the raw cast and
            // the size call below depend on it.
            ArrayList currentImages = (ArrayList) item.getiBBSImage();
            ArrayList shownImages = new ArrayList<>();
            //最多显示三张图片
            if (currentImages.size() > 3) {
                for (int i = 0; i < 3; i++) {
                    shownImages.add(currentImages.get(i));
                }
            } else {
                shownImages = currentImages;
            }
            //设置图片个数
            if (currentImages.size() > 3) {
                holder.picCountText.setText(currentImages.size() + "图");
                holder.picCountText.setVisibility(View.VISIBLE);
            } else {
                holder.picCountText.setVisibility(View.GONE);
            }
            // A new grid adapter is built on every bind, and it receives this adapter and the
            // post's red-packet flag.
            holder.imageGrid.setAdapter(new ImageGridAdapter(context,
                    shownImages, BBSListAdapter.this, item.getHasRedPacket()));
            // With these three calls the grid is not clickable, not pressed and disabled, so it
            // does not respond to taps or show a pressed state itself.
            holder.imageGrid.setClickable(false);
            holder.imageGrid.setPressed(false);
            holder.imageGrid.setEnabled(false);
        } else {
            // Every post type other than "1" and "2" hides the container.
            holder.itemLayout.setVisibility(View.GONE);
        }
    }
}
