/*
 * View callbacks for one score item: empty or hidden content, status and follow state.
 */
package com.valsalix.sports.activity.score.mvp;

import com.valsalix.sports.network.bean.JkLiveScore;

public interface ScoreItemView  {
    void showEmpty();
    void hideContent();
    void showStatus(int max);
    void updateFollowState(JkLiveScore jkLiveScore, final boolean isFollow);
}
