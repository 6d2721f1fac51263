/*
 * Shows each JkMatchVersus as a numbered row with host and guest names and badges, and nests a
 * MatchSearchAdapter list of that pairing's matches inside it. Selections from the nested lists
 * are kept in selectedMatches under the host name plus guest name, flattened into selectedLists
 * and counted into selectedCount. The outer listener's setLoading gets true when the count is
 * above zero and false otherwise. The close button drops a pairing's selections and its row, then
 * passes the remaining items to showFilterResults. Nested adapters are rebuilt on each bind, so
 * restoreSelection hands each new one its stored list.
 */
package com.valsalix.sports.activity.score.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsalix.sports.R;
import com.valsalix.sports.activity.score.bean.JkMatchVersus;
import com.valsalix.sports.activity.score.mvp.ScoreFilterView;
import com.valsalix.sports.adapter.BaseListAdapter;
import com.valsalix.sports.adapter.ItemHolder;
import com.valsalix.sports.util.DensityUtil;
import com.valsalix.sports.util.ImageLoader2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SelectSearchAdapter extends BaseListAdapter<JkMatchVersus> {
    private ScoreFilterView listener;
    /**
     * Maps host name plus guest name to that pairing's selected mid list. The value is the nested
     * adapter's own list, so later taps there edit it directly.
     */
    private HashMap<String, List<String>> selectedMatches = new HashMap<>();
    /**
     * Flattened values of the map, rebuilt after each change; the order follows HashMap iteration.
     */
    private List<List<String>> selectedLists = new ArrayList<>();
    /**
     * Total of all selected ids across pairings, refreshed on each nested tap or close.
     */
    private int selectedCount;

    public SelectSearchAdapter(Context context, List<JkMatchVersus> data) {
        super(context, data, R.layout.item_score_select_search);
    }

    /**
     * One shared decoration that adds 6 dp below each nested row.
     */
    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, DensityUtil.dp2px(context, 6));
        }
    };

    @Override
    public void convert(ItemHolder holder, final JkMatchVersus item, int position) {
        TextView tvNumber = holder.getView(R.id.tv_number);
        ImageView ivHost = holder.getView(R.id.iv_host);
        TextView tvHost = holder.getView(R.id.tv_host);
        ImageView ivGuest = holder.getView(R.id.iv_guest);
        TextView tvGuest = holder.getView(R.id.tv_guest);
        final ImageView ivClosed = holder.getView(R.id.iv_closed);

        final String hostImg = item.getHostImg();
        String host = item.getHost();
        String guest = item.getGuest();
        item.getNo();
        final String guestImg = item.getGuestImg();
        ImageLoader2.load(context, hostImg, ivHost, R.drawable.footballicon);
        ImageLoader2.load(context, guestImg, ivGuest, R.drawable.footballicon);
        String value;
        // Pads the 1-based row number to three digits
        if (position + 1 > 99) {
            value = (position + 1) + "";
        } else if (position + 1 > 9) {
            value = "0" + (position + 1);
        } else {
            value = "00" + (position + 1);
        }
        setText(tvNumber, value);
        setText(tvHost, host);
        setText(tvGuest, guest);
        final RecyclerView recyclerView = holder.getView(R.id.recyclerView);
        // Removed before being added again below, so a reused nested RecyclerView does not stack
        // the same offset twice.
        recyclerView.removeItemDecoration(itemDecoration);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // A fresh nested adapter is made on each bind, so any selection it shows must come from
        // restoreSelection.
        final MatchSearchAdapter matchAdapter = new MatchSearchAdapter(context, item.getList());
        recyclerView.setAdapter(matchAdapter);

        // Pairings with the same host and guest names share one key, and so share one selection
        // entry.
        final String key = host + guest;

        recyclerView.addItemDecoration(itemDecoration);
        matchAdapter.setListener(new ScoreFilterView() {
            @Override
            public void setLoading(boolean show) {

            }

            @Override
            public void showFilterResults(List list) {
            }

            @Override
            public void showFilterOptions(List<String> selectedIds) {
                // Stores the nested adapter's own selection list, so the entry stays in step with
                // later taps too.
                selectedMatches.put(key, selectedIds);
                selectedLists.clear();
                Iterator<HashMap.Entry<String, List<String>>> iterator = selectedMatches.entrySet().iterator();
                while (iterator.hasNext()) {
                    HashMap.Entry<String, List<String>> entry = iterator.next();
                    List<String> value = entry.getValue();
                    selectedLists.add(value);
                }
                int sum = 0;
                for (int i = 0; i < selectedLists.size(); i++) {
                    sum += selectedLists.get(i).size();
                }
                selectedCount = sum;
                // setLoading is used here only to report whether anything is selected.
                if (sum > 0) {
                    if (listener != null) {
                        listener.setLoading(true);
                    }
                } else {
                    if (listener != null) {
                        listener.setLoading(false);
                    }
                }
            }

        });

        ivClosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens on close while no outer listener is set.
                if (listener != null) {
                    selectedMatches.remove(key);
                    selectedLists.clear();
                    Iterator<HashMap.Entry<String, List<String>>> iterator = selectedMatches.entrySet().iterator();
                    while (iterator.hasNext()) {
                        HashMap.Entry<String, List<String>> entry = iterator.next();
                        List<String> value = entry.getValue();
                        selectedLists.add(value);
                    }
                    selectedCount = 0;
                    for (int i = 0; i < selectedLists.size(); i++) {
                        selectedCount += selectedLists.get(i).size();
                    }
                    // The result of getItems after removeItem is what showFilterResults receives.
                    removeItem(item);
                    List<JkMatchVersus> data = getItems();
                    listener.showFilterResults(data);
                }
            }
        });

        restoreSelection(matchAdapter, key);
    }

    /**
     * Loops over all entries but acts only on the one whose key matches. With no stored entry, the
     * nested adapter keeps its empty list.
     */
    private void restoreSelection(MatchSearchAdapter matchAdapter, String key) {
        for (HashMap.Entry<String, List<String>> entry : selectedMatches.entrySet()) {
            List<String> selectedIds = entry.getValue();
            if (key.equals(entry.getKey())) {
                matchAdapter.setSelectedIds(selectedIds,entry.getKey());
            }
        }
    }

    /**
     * Returns the live list, which is rebuilt in place on each change.
     */
    public List<List<String>> getSelectedLists() {
        return selectedLists;
    }

    public void setListener(ScoreFilterView listener) {
        this.listener = listener;
    }

    public int getSelectedCount() {
        return selectedCount;
    }
}
