/*
 * Supplies the cells of a post's image grid. When the red-packet flag is "1", getCount adds one
 * cell, and bindView puts the red-packet icon in cell 0 and shifts each image one cell later,
 * loading its thumbnail ID. Otherwise every cell maps straight to an image and loads its image ID.
 * Glide loads each image with a placeholder, caches the decoded resource on disk, and skips the
 * fade animation.
 */
package com.valsalix.sports.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valsalix.sports.R;
import com.valsalix.sports.network.bean.BBSImage;
import com.valsalix.sports.util.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter{

    private List<BBSImage> images;

    private BaseAdapter parentAdapter;

    private Context context;

    /**
     * The constructor always overwrites this initial value. Only the exact string "1" turns on the
     * extra leading cell.
     */
    private String redPacketFlag = "null";

    public ImageGridAdapter(Context context, List<BBSImage> images, BaseAdapter parentAdapter, String redPacketFlag) {
        // A null list becomes an empty one, so getCount and bindView can always call size and get.
        if (images == null)
            this.images = new ArrayList<BBSImage>();
        else
            this.images = images;
        this.context = context;
        this.parentAdapter = parentAdapter;
        this.redPacketFlag = redPacketFlag;
    }

    @Override
    public int getCount() {
        // For example, 3 images with the flag "1" give 4 cells: the packet icon followed by the
        // images.
        if (redPacketFlag != null && redPacketFlag.equals("1")) {
            return images.size() + 1;
        } else
            return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ImageHolder holder;
        // A cell is inflated only when no recycled view is offered. Otherwise the ImageHolder in
        // its tag is reused.
        if (convertView == null) {
            holder = new ImageHolder();
            view = View.inflate(context, R.layout.bbs_item_images_item, null);
            holder.image = view.findViewById(R.id.iv_bbs_item_images_item);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ImageHolder) view.getTag();
        }
        bindView(position, holder);

        return view;
    }

    private void bindView(int position, ImageHolder holder) {
        // Without a red packet, position is used directly as the image index.
        if (redPacketFlag == null || !redPacketFlag.equals("1")) {
            String imgID = images.get(position).getImgID();
            Glide.with(context).load(imgID)
                    .placeholder(R.drawable.bbs_default_img)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
                    .into(holder.image);
        } else {
            // the first cell shows the red packet icon, images start at position 1
            if (position == 0) {
                ImageLoader2.loadDrawable(context, holder.image, R.drawable.hb_listicon);
            } else {
                // With size+1 cells, the largest position equals images.size(), so position-1
                // stays within 0 to size-1. For example, with 3 images, cell 3 shows image 2.
                if (position <= images.size()) {
                    String thumbnailID = images.get(position - 1).getThumbnailID();
                    Glide.with(context).load(thumbnailID)
                            .placeholder(R.drawable.bbs_default_img)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .dontAnimate()
                            .into(holder.image);
                }
            }
        }
    }

    /**
     * One holder is kept per grid cell as its tag, and it caches the single ImageView.
     */
    class ImageHolder {
        public ImageView image;
    }
}
