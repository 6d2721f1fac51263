/*
 * Drives a grid of picked image paths capped at nine. While there are fewer than nine, a trailing
 * cell shows an add icon. Each image cell has a delete button that removes its path from the
 * adapter's list and refreshes the grid. Every getView call stores the current list in DataCache
 * under GlobalFlags.DELETE_IMAGE_NAME.
 */
package com.valsalix.sports.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valsalix.sports.R;
import com.valsalix.sports.util.DataCache;
import com.valsalix.sports.util.DensityUtil;
import com.valsalix.sports.util.GlobalFlags;

import java.util.ArrayList;

public class ImageGridAdapter3 extends BaseAdapter {

	private Context context;
	private ArrayList<String> imagePaths;
	// 是否给第一个元素隐藏删除按钮
	private boolean hideFirstDelete = false;
	private com.garlatia.util.ThumbnailLoader imageLoader;

	public ImageGridAdapter3(Context context, ArrayList<String> imagePaths) {
		// Requests thumbnails sized at 45 dp, converted to pixels for the current screen density.
		imageLoader = new com.garlatia.util.ThumbnailLoader(context, DensityUtil.dp2px(context, 45.0F));
		this.context = context;
		this.imagePaths = imagePaths;
		// A null list is replaced with an empty one, so the grid then shows only the add cell.
		if (this.imagePaths == null) {
			this.imagePaths = new ArrayList<String>();
		}
	}

	@Override
	public int getCount() {
		if (imagePaths != null) {
			// Example: with 3 paths the count is 4, with positions 0 to 2 as thumbnails and
			// position 3 as the add cell. With 9 paths the count is 9 and there is no add cell.
			if (imagePaths.size() < 9) {
				return imagePaths.size() + 1;
			} else {
				return imagePaths.size();
			}
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return imagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ImageHolder newHolder = new ImageHolder();
			convertView = View.inflate(context, R.layout.item_images, null);
			newHolder.image = convertView.findViewById(R.id.iv_wisheImages_item);
			newHolder.deleteButton = convertView.findViewById(R.id.iv_bbs_edit_pic_delete);
			convertView.setTag(newHolder);
		}

		ImageHolder holder = (ImageHolder) convertView.getTag();
		if (imagePaths != null) {
			if (imagePaths.size() < 9) {
				// 9张以下显示
				if ((imagePaths.size() - 1) >= position) {
					if (position == 0 && hideFirstDelete) {
						holder.deleteButton.setVisibility(View.GONE);
					} else {
						holder.deleteButton.setVisibility(View.VISIBLE);
					}
					imageLoader.loadThumbnail(imagePaths.get(position), holder.image);
				} else {
					// 添加按钮
					holder.image.setImageResource(R.drawable.add_normal);
					holder.deleteButton.setVisibility(View.GONE);
				}
			} else {
				// 满9张
				imageLoader.loadThumbnail(imagePaths.get(position), holder.image);
				if (position == 0 && hideFirstDelete) {
					holder.deleteButton.setVisibility(View.GONE);
				} else {
					holder.deleteButton.setVisibility(View.VISIBLE);
				}
			}
		}
		// Re-attached on every bind so it captures this row's current position. Removing a path
		// shifts later images down one index, and the refresh rebinds them with their new
		// positions.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imagePaths.remove(position);
				notifyDataSetChanged();
			}
		});

		DataCache.getInstance().put(GlobalFlags.DELETE_IMAGE_NAME, imagePaths);
		return convertView;
	}

	static class ImageHolder {
		ImageView image;
		ImageView deleteButton;
	}

}
