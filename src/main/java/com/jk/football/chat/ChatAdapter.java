/*
 * Binds forum posts into a staggered list with two row layouts: type 1 uses the text-only layout
 * and type 2 the one-image layout. Both types go through the same bindItem, which fills the name,
 * a shortened time, the text and the avatar, and loads the first thumbnail when the post has
 * images. Each row registers its complaint icon as a child click, and the owning fragment handles
 * it.
 */
package com.jk.football.chat;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.valsalix.sports.network.bean.BBSImage;
import com.valsalix.sports.network.bean.BBSListItem;
import com.jk.football.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ChatAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {


    public ChatAdapter(List<MultiItemEntity> data) {
        super(data);
        // These type numbers must match what each entity returns from getItemType, or the row has
        // no layout.
        addItemType(1, R.layout.item_chat_only_text);
        addItemType(2, R.layout.item_chat_one_img);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 1:
                bindItem(item, helper);
                break;
            case 2:
                bindItem(item, helper);
                break;
        }

        // Registers the complaint icon so taps on it reach OnItemChildClickListener instead of the
        // row click.
        helper.addOnClickListener(R.id.iv_complaint);
    }

    private void bindItem(MultiItemEntity item, BaseViewHolder helper) {
        // Every entity in the list must be a BBSListItem, otherwise this cast throws.
        BBSListItem listItem = (BBSListItem)item;
        helper.setText(R.id.tv_name, listItem.getName())
                .setText(R.id.tv_date, formatTime(listItem.getTime()))
                .setText(R.id.tv_content, listItem.getLetter());
        CircleImageView circleImageView = helper.getView(R.id.iv_head);
        Glide.with(mContext).load(listItem.getImgUrl()).into(circleImageView);
        List<BBSImage> iBBSImage = listItem.getiBBSImage();
        // The thumbnail is loaded only when images exist, using the first one.
        if (iBBSImage != null && iBBSImage.size() > 0) {
            ImageView imageView = helper.getView(R.id.iv_content_pic);
            Glide.with(mContext).load(iBBSImage.get(0).getThumbnailID()).into(imageView);
        }
    }

    private String formatTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        // Keeps the first five characters, so "12:30:00" becomes "12:30". A non-empty time shorter
        // than five characters throws StringIndexOutOfBoundsException.
        return time.substring(0, 5);
    }

}
