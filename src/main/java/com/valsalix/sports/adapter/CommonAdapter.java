/*
 * Generic ListView adapter: getView gets or creates a ViewHolder for layoutId, passes it and the
 * item at that position to the subclass's convert, and returns the holder's view.
 */
package com.valsalix.sports.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 省去adapter的模版代码 通用的Adapter 提升开发效率.
 *
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	
	protected Context context;
	protected List<T> items;
	protected final int layoutId;

	/**
	 * The caller's list is kept by reference, so addAll and replaceAll change that same list.
	 */
	public CommonAdapter(Context context, List<T> items, int layoutId) {
		this.context = context;
		this.items = items;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 给子类实现的，给外面做view绑定的
	 * @param holder
	 * @param item
	 * @param position
	 */
	public abstract void convert(ViewHolder holder, T item, int position);

	public void setData(List<T> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = getViewHolder(convertView, parent, position);
		// convert runs on every call, for new and recycled rows alike.
		convert(viewHolder, items.get(position), position);
		return viewHolder.getConvertView();
	}

	/**
	 * 获取viewHolder
	 * @param convertView
	 * @param parent
	 * @param position
	 * @return
	 */
	private ViewHolder getViewHolder(View convertView, ViewGroup parent, int position) {
		return ViewHolder.get(context, convertView, parent, layoutId, position);
	}

	public void addAll(List<T> list) {
		items.addAll(list);
		notifyDataSetChanged();
	}

	public void replaceAll(List<T> list) {
		// Clears and then appends, with a single notify coming from addAll.
		items.clear();
		addAll(list);
	}

	public void setItems(List<T> items) {
		// Swaps the list without notifying, unlike setData, so the caller must call
		// notifyDataSetChanged.
		this.items = items;
	}

}
