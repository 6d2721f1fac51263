/*
 * View callbacks for a filter panel: options, loading state and results.
 */
package com.valsalix.sports.activity.score.mvp;

import java.util.List;

public interface ScoreFilterView {
    void showFilterOptions(List<String> filterOptions);

    void setLoading(boolean loading);

    void showFilterResults(List filterResults);
}
