/*
 * BaseAdapter for a list of follower rows: each row shows an avatar, a name, a new-mark dot and a
 * follow button, and tapping the button sends a follow or unfollow request. getView recycles rows
 * through ViewHolder and bindView fills each one from the BBSFuns at that position. The request
 * callbacks then flip that item's hasAttention flag, swap the button image and ask the hosting
 * UserCenterMyBBSActivity to refresh. The logged-in user is fetched once at construction and
 * supplies the caller token for both requests, while the holder field is shared between getView
 * and the callbacks.
 */
package com.valsalix.sports.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsalix.sports.R;
import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.activity.mine.UserCenterMyBBSActivity;
import com.valsalix.sports.network.bean.BBSFuns;
import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.network.bean.TResultSet;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.BBSManager;
import com.valsalix.sports.util.ImageLoader2;
import com.valsalix.sports.util.TextFormatUtil;
import com.valsalix.sports.util.ToastUtil;
import com.valsalix.sports.view.CircularImage;

import java.util.ArrayList;

public class FollowerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<BBSFuns> items;
    /**
     * Holds the holder of the row most recently bound; the follow and unfollow callbacks read this
     * field when they complete, not the holder of the row that was tapped.
     */
    private ViewHolder holder;
    /**
     * Scratch values overwritten by every bindView call; they carry nothing from one row to the
     * next.
     */
    private BBSFuns currentItem;
    private String attentionState;
    private HWUser user;

    /**
     * Replaces only the list reference and does not call notifyDataSetChanged, so the caller must
     * trigger the redraw; passing null makes getCount return 0.
     */
    public void setData(ArrayList<BBSFuns> items) {
        this.items = items;
    }

    public FollowerAdapter(Context context, ArrayList<BBSFuns> bbsItemList) {
        super();
        this.context = context;
        // A null list becomes an empty one so getCount and getItem start from a usable list.
        if (bbsItemList == null) {
            this.items = new ArrayList<>();
        } else{
            this.items = bbsItemList;
        }
        // Resolved once here; its token is sent as the caller's token by followUser and
        // unfollowUser.
        user = SportsApplication.getInstance().checkLogin(context);
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else{
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow list order rather than the item.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // View lookups are cached only for a newly inflated row; a recycled row reuses the
        // ViewHolder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context,
                    R.layout.usercenter_my_fensi_item, null);
            holder.avatar = (CircularImage) convertView
                    .findViewById(R.id.cv_fensi_photo);
            holder.newMarkIcon = convertView.findViewById(R.id.iv_hongyuandian_icon);
            holder.nameText=convertView.findViewById(R.id.tv_fensi_name);
            holder.followStatusIcon = (ImageView) convertView
                    .findViewById(R.id.iv_fensi_right_status);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The listener is replaced on every bind so that it captures this call's position, not the
        // position the recycled view showed before. A flag of "1" triggers unfollow, "0" triggers
        // follow, and any other value does nothing.
        holder.followStatusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(items.get(position).getHasAttention().equals("1")){
                    unfollowUser(items.get(position).getUserToken(), position);
                } else if(items.get(position).getHasAttention().equals("0")){
                    followUser(items.get(position).getUserToken(), position);
                }
            }

        });
        bindView(position, holder);
        return convertView;
    }

    private void bindView(int position, ViewHolder holder) {
        currentItem = items.get(position);
        ImageLoader2.displayImage(context, items.get(position).getImgUrl(),
                R.drawable.default_head, holder.avatar);
        // Only the exact string "1" shows the dot; any other value removes it from the layout with
        // GONE.
        if(currentItem.getNeedDisplayNewFlag().equals("1")){
            holder.newMarkIcon.setVisibility(View.VISIBLE);
            holder.newMarkIcon.setImageResource(R.drawable.fensi_hongyuandian_icon);
        }else{
            holder.newMarkIcon.setVisibility(View.GONE);
        }
        TextFormatUtil.setTextOrDash(holder.nameText,currentItem.getName());
        
        // Normalises a missing or empty count to "0" inside the item itself, so later readers of
        // the same BBSFuns also see "0".
        if(currentItem.getFunsNum() == null || currentItem.getFunsNum().equals("")) {
            currentItem.setFunsNum("0");
        }
        
        
        attentionState = items.get(position).getHasAttention();
        // A state other than "1" or "0" leaves the icon as whatever image the recycled view last
        // held.
        if(attentionState.equals("1")){
            holder.followStatusIcon.setImageResource(R.drawable.fensi_had_guanzu);
        } else{
            if (attentionState.equals("0")) {
                holder.followStatusIcon.setImageResource(R.drawable.fensi_guanzu);
            }
        }
    }

    /**
     * Sends a follow request for userToken through the proxy BBSManager. On errCode 0 it marks the
     * item at position as "1", swaps the icon, shows a toast and calls refreshData, which requires
     * context to be a UserCenterMyBBSActivity. Any other errCode shows the server's errString, or
     * a generic message when that is null, and transport errors show the numeric code.
     */
    private void followUser(String userToken, final int position) {
        
        Requester.createProxyRequester(BBSManager.class, new RequestListener() {

            @Override
            public void handlerSuccess(Object result) {
                handleResult((TResultSet)result);
                
            }

            @Override
            public void handlerError(int errorCode) {
                ToastUtil.showToast(context, errorCode);
            }

            protected void handleResult(TResultSet result) {
                if(result.getErrCode().intValue()==0){
                    holder.followStatusIcon.setImageResource(R.drawable.fensi_had_guanzu);
                    items.get(position).setHasAttention("1");
                    ToastUtil.showToast(context, "关注成功");
                    ((UserCenterMyBBSActivity)context).refreshData();
                } else{
                    if(result.getErrString()!=null){
                        ToastUtil.showToast(context, result.getErrString());
                    }else{
                        ToastUtil.showToast(context, "网络返回数据错误");
                    }
                }
            }
        }).attentionUser(user.getUserToken(), userToken);
    }

    /**
     * Cancelling counterpart of followUser: success sets the flag to "0" and shows the
     * not-followed icon. A null result is handled as an error toast instead of being dereferenced.
     */
    private void unfollowUser(String userToken, final int position) {
        Requester.createProxyRequester(BBSManager.class, new RequestListener() {

            @Override
            public void handlerSuccess(Object result) {
                handleResult((TResultSet)result);
                
            }

            @Override
            public void handlerError(int errorCode) {
                ToastUtil.showToast(context, errorCode);
            }

            protected void handleResult(TResultSet result) {
                if(result!=null&&result.getErrCode().intValue()==0){
                    holder.followStatusIcon.setImageResource(R.drawable.fensi_guanzu);
                    items.get(position).setHasAttention("0");
                    ToastUtil.showToast(context, "取消关注成功");
                    ((UserCenterMyBBSActivity)context).refreshData();
                } else{
                    if(result!=null&&result.getErrString()!=null){
                        ToastUtil.showToast(context, result.getErrString());
                    }else{
                        ToastUtil.showToast(context, "网络返回数据错误");
                    }
                }
            }
        }).cancelAttentionUser(user.getUserToken(), userToken);
    }

    class ViewHolder {
        public CircularImage avatar;
        public ImageView newMarkIcon;
        public TextView nameText;
        public ImageView followStatusIcon;
    }
}
