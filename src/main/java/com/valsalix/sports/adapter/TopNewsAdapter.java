/*
 * Shows headline news in two row layouts chosen by each item's mode string. Modes "1" and "2" use
 * the picture layout, which shows its three images only for mode "1". Mode "3" uses the text
 * layout, with one thumbnail and a summary whose line count depends on how the title wraps.
 * setItems replaces the list and refreshes it. A null list is treated as empty.
 */
package com.valsalix.sports.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsalix.sports.R;
import com.valsalix.sports.network.bean.TopNewsListItem;
import com.valsalix.sports.util.ImageLoader2;
import com.valsalix.sports.view.FlagStrTextView;

import java.util.List;

public class TopNewsAdapter extends BaseAdapter {

	private Context context;
	private List<TopNewsListItem> items;

	public TopNewsAdapter(Context context, List<TopNewsListItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Modes "1" and "2" share the picture layout (type 1) and mode "3" uses the text layout (type
	 * 2). Any other mode is shown like mode "2", the picture layout without its pictures.
	 */
	@Override
	public int getItemViewType(int position) {
		String mode = items.get(position).getMode();
		if ("1".equals(mode) || "2".equals(mode)) {
			return 1;
		} else if ("3".equals(mode)) {
			return 2;
		}
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		// The returned view types are 1 and 2. View type values must be below this count, so it
		// has to be at least 3.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		TopNewsListItem item = items.get(position);
		ViewHolder holder = null;
		switch (type) {
		case 1:
			// ViewHolder.get is given the layout for this type, so each row view is bound with the
			// layout of its own type.
			holder = ViewHolder.get(context, convertView, parent, R.layout.activity_headline_news_item1, position);
			bindPicNews(item, holder);
			convertView = holder.getConvertView();
			break;
		case 2:
			holder = ViewHolder.get(context, convertView, parent, R.layout.activity_headline_news_item2, position);
			bindTextNews(item, holder);
			convertView = holder.getConvertView();
			break;
		default:
			;
		}
		return convertView;
	}

	private void bindTextNews(final TopNewsListItem item, ViewHolder holder) {
		holder.getTextView(R.id.tv_news_title).setText(item.getTitle());
		holder.getTextView(R.id.tv_time).setText(item.getTime());
		holder.getTextView(R.id.tv_read).setText(item.getRead());
		final TextView titleView = holder.getTextView(R.id.tv_news_title);
		final TextView contentView = holder.getTextView(R.id.tv_content);
		// The title's line count is known only after layout, so the summary is sized just before
		// drawing. A title of two or more lines limits the summary to one line, and otherwise it
		// gets two. The listener removes itself, so it runs once per bind.
		titleView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				int line = titleView.getLineCount();
				if (line > 1) {
					contentView.setLines(1);
				}else{
					contentView.setLines(2);
				}
				contentView.setText(item.getContent());
				titleView.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
		ImageLoader2.displayImage(context, item.getImgUrl1(), R.drawable.bbs_default_img,
				holder.getImageView(R.id.iv_pic));
		FlagStrTextView flagView = holder.getView(R.id.ll_flagStr2);
		// Sets the flag label only when its text, frame and colour are all non-empty. Otherwise
		// the flag view is left as the recycled row had it.
		if (!TextUtils.isEmpty(item.getFlagStr()) && !TextUtils.isEmpty(item.getFlagFrame())
				&& !TextUtils.isEmpty(item.getFlagColor())) {
			flagView.setFlagTexts(item.getFlagStr(), item.getFlagFrame(), item.getFlagColor());
		}
	}

	private void bindPicNews(TopNewsListItem item, ViewHolder holder) {
		holder.getTextView(R.id.tv_news_title).setText(item.getTitle());
		holder.getTextView(R.id.tv_time).setText(item.getTime());
		holder.getTextView(R.id.tv_read).setText(item.getRead());
		// Only mode "1" shows the image strip with three images. Mode "2" and unknown modes hide
		// it.
		if ("1".equals(item.getMode())) {
			holder.getView(R.id.ll_pic).setVisibility(View.VISIBLE);
			ImageLoader2.displayImage(context, item.getImgUrl1(), R.drawable.bbs_default_img,
					holder.getImageView(R.id.iv_pic));
			ImageLoader2.displayImage(context, item.getImgUrl2(), R.drawable.bbs_default_img,
					holder.getImageView(R.id.iv_pic2));
			ImageLoader2.displayImage(context, item.getImgUrl3(), R.drawable.bbs_default_img,
					holder.getImageView(R.id.iv_pic3));
		} else {
			holder.getView(R.id.ll_pic).setVisibility(View.GONE);
		}
		FlagStrTextView flagView = holder.getView(R.id.ll_flagStr);
		if (!TextUtils.isEmpty(item.getFlagStr()) && !TextUtils.isEmpty(item.getFlagFrame())
				&& !TextUtils.isEmpty(item.getFlagColor())) {
			flagView.setFlagTexts(item.getFlagStr(), item.getFlagFrame(), item.getFlagColor());
		}
	}

	/**
	 * Accepts null, because getCount treats a null list as empty.
	 */
	public void setItems(List<TopNewsListItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

}
