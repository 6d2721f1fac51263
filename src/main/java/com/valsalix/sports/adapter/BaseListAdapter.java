/*
 * Generic RecyclerView adapter that keeps its own copy of the data, inflates one item layout for
 * every row, and can put a header view at position 0. onCreateViewHolder and onBindViewHolder
 * forward to createItemHolder and bindViewHolder. bindViewHolder skips the header, maps the
 * holder's layout position to a data index, passes the item to the subclass's convert, and then
 * attaches a click listener if one is set. With no header view, view type is 1 everywhere and
 * positions map one to one onto dataList.
 */
package com.valsalix.sports.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView通用Adapter，可带一个HeaderView
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter {
    /** HeaderView的数量
     *
     */
    private int headerCount = 0;

    /**
     * Filled by copying in the constructor, so later changes to the caller's list are not seen.
     * getItems returns this list itself, and changes made through it need a notify call from the
     * caller.
     */
    private List<T> dataList = new ArrayList<>();
    protected Context context;
    private int layoutId;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //listview adapter 就是override getView()
        bindViewHolder((ItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //listview adapter 就是override getView()
        return createItemHolder(parent, viewType);
    }

    /**
     * view的 抽象点击事件
     * @param <T>
     */
    public interface OnItemClickListener<T> {
        /**
         * item点击回调
         * @param view
         * @param item
         * @param position
         */
        void onItemClick(View view, T item, int position);
    }

    private View headerView;

    private OnItemClickListener<T> listener;

    public BaseListAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        if (items != null) {
            dataList.addAll(items);
        }
        this.layoutId = layoutId;
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        // View type 0 with a header present reuses the single header view instead of inflating;
        // other rows inflate layoutId with attachToRoot false so RecyclerView can add them itself.
        if (viewType == 0 && headerView != null) {
            return new ItemHolder(context, headerView);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ItemHolder(parent.getContext(), view);
    }

    /**
     * 绑定列表ViewHolder
     * @param holder
     * @param position
     */
    public void bindViewHolder(ItemHolder holder, int position) {
        // Header rows carry no data, so binding stops here.
        if (getItemViewType(position) == 0) {
            return;
        }

        // The data index comes from the holder's layout position, not from the position argument.
        // It is captured by the click listener below, so a click reports the index the row had at
        // bind time.
        final int dataPosition = getDataPosition(holder);
        //调用对应的convert回调
        convert(holder, dataList.get(dataPosition), dataPosition);

        // The listener is set again on every bind, so it always reports the row's latest data
        // index.
        if (listener != null) {
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view, dataList.get(dataPosition), dataPosition);
                }
            });
        }
    }

    public abstract void convert(ItemHolder holder, T item, int position);

    /**
     * 是数据部分Position，不是列表的总大小，
     *
     * @param holder
     * @return
     */
    public int getDataPosition(ItemHolder holder) {
        // When a header exists, headerCount is subtracted so that layout position headerCount maps
        // to data index 0.
        int layoutPosition = holder.getLayoutPosition();
        if (headerView != null) {
            layoutPosition = layoutPosition - headerCount;
        }
        return layoutPosition;
    }

    @Override
    public int getItemCount() {
        if (headerView == null) {
            return dataList.size();
        }
        // The header adds headerCount rows to the data count.
        return dataList.size() + headerCount;
    }

    /**
     * 之定义Item类型，0是headerView
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // Without a header every row is type 1; with one, only position 0 is type 0.
        if (headerView == null) {
            return 1;
        }

        if (position == 0 && headerView != null) {
            return 0;
        }

        return 1;
    }

    public void addItems(List<T> items) {
        // Appends and refreshes the whole list; a null list makes addAll throw.
        dataList.addAll(items);
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        // Clears first and then reuses addItems, so one notify covers both steps.
        dataList.clear();
        addItems(items);
    }

    public void removeItem(T item) {
        // Removes the first element equal to item; if none matches, the list is unchanged but
        // listeners are still notified.
        dataList.remove(item);
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return dataList;
    }

    /**
     * Only Integer and String values are shown; for other types, null or an empty string, the view
     * keeps its previous text, which on a recycled row is the old item's.
     */
    public void setText(TextView txtView, Object o) {
        String text = "";
        if (o instanceof Integer) {
            text = String.valueOf(o);
        } else if (o instanceof String) {
            text = (String) o;
        }

        if (!TextUtils.isEmpty(text)) {
            txtView.setText(text);
        }
    }
}
