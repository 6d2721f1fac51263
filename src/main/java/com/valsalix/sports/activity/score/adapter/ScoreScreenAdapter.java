/*
 * Shows JkValueItem rows as tappable labels of the form key (value2) and keeps a selection of them
 * keyed by list position. setData copies the list, then applyFilter either preselects only the
 * rows whose key is in the given keywords or selects every row, and redraws. Tapping a row toggles
 * it in selectedItems and selectedKeys, notifies the listener and redraws. Each bind also reports
 * whether every row is selected. selectedItems maps position to item and selectedKeys holds the
 * same positions as strings, so both change together.
 */
package com.valsalix.sports.activity.score.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsalix.sports.R;
import com.valsalix.sports.network.bean.JkValueItem;

import java.util.ArrayList;
import java.util.List;

public class ScoreScreenAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<JkValueItem> items = new ArrayList<>();
    /**
     * Maps position to item for the selected rows; a position counts as selected when its stored
     * item is the same object as the row's item.
     */
    SparseArray<JkValueItem> selectedItems = new SparseArray<>();
    /**
     * Holds the same positions as selectedItems in string form, in the order they were added.
     */
    List<String> selectedKeys = new ArrayList<>();
    private ScreenListener listener;
    /**
     * Chooses the label form in bindHolder and takes part in the keyword rule in applyFilter.
     */
    private boolean keyOnly = true;
    private boolean filterFlag;
    private int filterCount;
    private int filterLimit;
    private ArrayList<String> keywords;

    public ScoreScreenAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the values; they take effect on the next setData, which runs applyFilter.
     */
    public void setFilter(boolean filterFlag, int filterCount) {
        this.filterFlag = filterFlag;
        this.filterCount = filterCount;
    }

    /**
     * The list is copied into items, so later changes to the caller's list do not reach the
     * adapter; keywords is kept by reference.
     */
    public void setData(List<JkValueItem> list, ArrayList<String> keywords, boolean keyOnly, int filterLimit) {
        this.keywords = keywords;
        this.keyOnly = keyOnly;
        this.filterLimit = filterLimit;
        items.clear();
        items.addAll(list);
        applyFilter();
    }

    private void applyFilter() {
        selectedItems.clear();
        selectedKeys.clear();

        // The keyword rule applies only when filterFlag is the opposite of keyOnly and filterCount
        // equals filterLimit. Example: keyOnly false, filterFlag true, filterCount 2 and
        // filterLimit 2 pick rows by keyword. Any other combination, or null keywords, selects
        // every row.
        boolean canMatchRule = this.filterFlag == !this.keyOnly;
        if (canMatchRule && this.filterCount == this.filterLimit) {
            if (keywords != null) {
                for (int i = 0; i < items.size(); i++) {
                    JkValueItem item = items.get(i);
                    String key = item.getKey();
                    // An empty key, which bindHolder shows as the placeholder text, is stored in
                    // keywords as "-", so it is mapped before the lookup.
                    if (TextUtils.isEmpty(key) || TextUtils.equals(key, "暂无盘口"))
                        key = "-";
                    // Positions come from the current items, so the selection holds only for this
                    // list order.
                    if (keywords.contains(key)) {
                        selectedItems.put(i, item);
                        selectedKeys.add(String.valueOf(i));
                    }
                }
            } else {
                selectAll();
            }
        }
        // 全选
        else {
            selectAll();
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds both collections from scratch with every position, then redraws.
     */
    public void selectAll() {
        selectedItems.clear();
        selectedKeys.clear();
        for (int i = 0; i < items.size(); i++) {
            JkValueItem item = items.get(i);
            selectedItems.put(i, item);
            selectedKeys.add(String.valueOf(i));
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedItems.clear();
        selectedKeys.clear();
        notifyDataSetChanged();
    }

    /**
     * Sums value2 over all rows, selected or not, and skips empty values. Example: values "3", ""
     * and "5" give 8. A value2 that is not a whole number makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int totalValue() {
        int total = 0;
        for (JkValueItem item : items) {
            String value2 = item.getValue2();
            if (!TextUtils.isEmpty(value2)) {
                total += Integer.parseInt(value2);
            }
        }
        return total;
    }

    /**
     * Returns the live SparseArray, so callers see later toggles.
     */
    public SparseArray<JkValueItem> getSelectedItems() {
        return selectedItems;
    }

    public List<String> getSelectedKeys() {
        return selectedKeys;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ScreenViewHolder) holder, position);
    }

    public ScreenViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_score_screen, parent, false);
        return new ScreenViewHolder(view);
    }

    /**
     * The key part is drawn at full size and the " (value2)" suffix at 0.8 size. Example: key "A"
     * with value2 "4" gives "A (4)", with span 0 to 1 at full size and 1 to 5 smaller.
     */
    public void bindHolder(final ScreenViewHolder holder, final int position) {
        final JkValueItem item = items.get(position);
        String key = item.getKey();
        StringBuffer buffer = new StringBuffer();
        String value2;
        if (keyOnly) {
            value2 = item.getValue2();
            buffer.append(key);
        } else {
            value2 = item.getValue2();
            // Only in this form does an empty key get the placeholder label, and the span lengths
            // below use the replaced key so they match the text.
            if (TextUtils.isEmpty(key)) {
                key = "暂无盘口";
                buffer.append(key);
            } else {
                buffer.append(key);
            }
        }

        buffer.append(" ");
        buffer.append("(");
        buffer.append(value2);
        buffer.append(")");

        SpannableString spannableString = new SpannableString(buffer.toString());
        RelativeSizeSpan keySpan=new RelativeSizeSpan(1.0f);
        RelativeSizeSpan suffixSpan=new RelativeSizeSpan(0.8f);

        spannableString.setSpan(keySpan, 0, key.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(suffixSpan, key.length(), buffer.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.textView.setText(spannableString);

        // Read at bind time. The click handler relies on notifyDataSetChanged afterwards to rebind
        // with a fresh value, so the toggle direction comes from the state at the last bind.
        final JkValueItem selectedItem = selectedItems.get(position);

        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedItem != item) {
                    selectedItems.put(position, item);
                    selectedKeys.add(String.valueOf(position));
                } else {
                    selectedItems.remove(position);
                    selectedKeys.remove(String.valueOf(position));
                }

                if (listener != null) {
                    listener.onSelectionChanged();
                }

                notifyDataSetChanged();
            }
        });

        // A row counts as selected by identity with the stored item, not by equals.
        if (selectedItem == item) {
            holder.textView.setSelected(true);
        } else {
            holder.textView.setSelected(false);
        }

        // Called on every bind, so the listener hears onAllSelected each time a row is drawn.
        // Example: 5 items with 5 selected report true.
        if (listener != null) {
            if (selectedItems.size() == items.size()) {
                listener.onAllSelected(true);
            } else {
                listener.onAllSelected(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class ScreenViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public ScreenViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_select);
        }
    }

    public void setListener(ScreenListener listener) {
        this.listener = listener;
    }

    public interface ScreenListener {
        void onSelectionChanged();

        void onAllSelected(boolean allSelected);
    }
}
