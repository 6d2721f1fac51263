/*
 * Feeds a grid with one image per BBSImage, reusing each cell's ImageHolder through the view tag
 * and loading the image with Glide.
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

import java.util.ArrayList;

/**
 * 图片的九宫格.
 */
public class ImageGridAdapter2 extends BaseAdapter {
	//包含所有图片的集合
	private ArrayList<BBSImage> images;
	private Context context;

	public ImageGridAdapter2(Context context, ArrayList<BBSImage> images) {
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		this.images = images != null ? images : new ArrayList<BBSImage>();
		this.context = context;
	}

	@Override
	public int getCount() {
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
		final ImageHolder holder;
		// New cells inflate the item layout and store the holder as tag; recycled cells read it
		// back.
		if (convertView == null) {
			holder = new ImageHolder();
			convertView = View.inflate(context, R.layout.bbs_item_images_item, null);
			holder.imageView = convertView.findViewById(R.id.iv_bbs_item_images_item);
			convertView.setTag(holder);
		} else {
			holder = (ImageHolder) convertView.getTag();
		}
		bindView(position, holder);
		return convertView;
	}
	
	private void bindView(int position, ImageHolder holder) {
		String imgID=images.get(position).getImgID();
		// The image id string is used directly as the load source. The placeholder shows until the
		// image loads, the decoded resource is disk-cached, and dontAnimate turns off the
		// transition.
		Glide.with(context).load(imgID)
				.placeholder(R.drawable.bbs_default_img).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate().into(holder.imageView);
	}

	class ImageHolder {
		public ImageView imageView;
	}
}
