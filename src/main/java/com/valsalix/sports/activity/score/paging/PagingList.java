/*
 * Ties a YPanListView's pull gestures to a page counter and to the abstract loadData that
 * subclasses implement by reading pageIndex and pageSize. Pulling down resets to page 1 before
 * loading; pulling up, when enabled, advances one page before loading.
 */
package com.valsalix.sports.activity.score.paging;

import com.valsalix.sports.adapter.CommonAdapter;
import com.valsalix.sports.view.YPanListView;

import java.util.ArrayList;
import java.util.List;

public abstract class PagingList<T, E extends CommonAdapter> {
    private YPanListView listView;
    private List<T> items = new ArrayList<>();
    public int pageIndex = 1;
    public int pageSize = 10;
    private E adapter;

    /**
     * The load flag alone decides whether pull-up paging is wired; isAutoRefresh only starts an
     * initial refresh when load is true.
     */
    public PagingList(YPanListView listView, E adapter, boolean load, boolean isAutoRefresh) {
        this.listView = listView;
        this.adapter = adapter;

        listView.setOnDownRefreshListener(new YPanListView.OnDownRefreshListener() {
            @Override
            public void onDownRefresh() {
                pageIndex = 1;
                loadData();
            }
        });

        if (load) {
            listView.setOnUpLoadDataListener(new YPanListView.OnUpLoadDataListener() {
                @Override
                public void onUpLoadData() {
                    // The index is raised before loadData runs, and nothing here lowers it again
                    // if that load fails.
                    pageIndex++;
                    loadData();
                }
            });
            if (isAutoRefresh) {
                listView.startRefresh();
            }
        }
    }


    public void refresh() {
        // Starts the list's refresh, the same step the constructor takes for isAutoRefresh.
        listView.startRefresh();
    }

    public void showLoadingIfFirstPage() {
        // Shows the refresh indicator only for page 1, so loading later pages does not show it.
        if (pageIndex == 1) {
            listView.setRefreshing(true);
        }
    }

    public abstract void loadData();
}
