/*
 * Keeps the header and rows only as children of this layout. rebuild clears and re-adds all of
 * them whenever the header changes, the adapter changes or the adapter reports new data, so the
 * rows always match the adapter's current count.
 */
package com.valsalix.sports.activity.score.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Non-scrolling list for use inside a scroll view: a vertical LinearLayout holding the header
 * view followed by one row per adapter item, rebuilt whenever the adapter's data changes.
 */
public class SimpleListView extends LinearLayout {

    private View headerView;
    private BaseAdapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public SimpleListView(Context context) {
        this(context, null);
    }

    public SimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        rebuild();
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            // Unregistering from the old adapter stops its later data changes from rebuilding this
            // view.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    private void rebuild() {
        // Removing all views first detaches the header, so adding the same header view again does
        // not fail because it already has a parent.
        removeAllViews();
        if (headerView != null) {
            addView(headerView);
        }
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // convertView is always null, so every rebuild asks the adapter for a fresh view for
            // each row and no row is recycled.
            addView(adapter.getView(i, null, this));
        }
    }
}
