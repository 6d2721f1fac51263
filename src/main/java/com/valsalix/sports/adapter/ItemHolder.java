/*
 * RecyclerView holder that finds child views by id on first request and caches them in a
 * SparseArray, so later lookups for the same id skip findViewById.
 */
package com.valsalix.sports.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 通用的ViewHolder
 */
public class ItemHolder extends RecyclerView.ViewHolder {
    //支持多个的数组集合
    private final SparseArray<View> views = new SparseArray<>();
    private final Context context;
    //ADapter中的view提出来
    private View itemView;

    public ItemHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
    }

    public  <T extends View> T getView( @IdRes int viewId) {
        //取集合里的值
        View view = views.get(viewId);
        if (view == null) {
            //itemView才能findViewById
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }

    public View getItemView() {
        return itemView;
    }
}
