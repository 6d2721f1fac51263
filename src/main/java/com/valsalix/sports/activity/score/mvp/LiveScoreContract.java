/*
 * Pairs a presenter, which issues the score-page, follow, unfollow and follow-list requests, with
 * a view that receives their results. The view extends Callback so the presenter can hand itself
 * over through setPresenter. Each presenter call later answers through one or more of the view's
 * show methods, with request failures reported to showError as an int code.
 */
package com.valsalix.sports.activity.score.mvp;

import com.valsalix.sports.activity.score.callback.Callback;
import com.valsalix.sports.network.bean.JkLiveScore;
import com.valsalix.sports.network.bean.JkLiveScorePageV2;
import com.valsalix.sports.network.bean.JkValueItem;

import java.util.ArrayList;
import java.util.List;

public interface LiveScoreContract {
    interface LiveScorePresenter {
        /**
         * @param followMatchKeyList 已关注比赛的 matchKey，为 null 时全部标记为未关注
         * @param filterStringList   筛选值，为 null 时不筛选
         * @param filterSelectIndex  按盘口筛选时的盘口：0 handicapR，1 handicapD，2 handicapJ
         * @param filterType         筛选方式：0 按赛事名称，1 按盘口
         */
        void loadScorePage(String token, String date, int page, boolean hasMore, List<String> followMatchKeyList, ArrayList<String> filterStringList, int filterSelectIndex, int filterType);

        void followMatch(String token, String matchKey, JkLiveScore jkLiveScore);

        void unfollowMatch(String token, String matchKey, JkLiveScore jkLiveScore);

        void loadFollowList(String token, boolean refresh);
    }

    interface LiveScoreView extends Callback<LiveScorePresenter> {
        void showLiveScores(List<JkLiveScore> liveScores);

        void showError(int requestCode);

        void showFollowResult(String status, JkLiveScore jkLiveScore);
        void showUnfollowResult(String status, JkLiveScore jkLiveScore);

        /**
         * Raw ArrayList; the implementation passes null when the server result is null and echoes
         * the refresh flag that was given to loadFollowList.
         */
        void showFollowList(ArrayList followIdList, boolean refresh);

        void showScorePage(int page, List<JkValueItem> dateAllList, List<JkValueItem> dateDCList, List<JkValueItem> dateJCList, List<JkValueItem> dateZCList, List<JkValueItem> gameList, List<JkValueItem> handicapdList, List<JkValueItem> handicapjList, List<JkValueItem> handicaprList, List<JkLiveScore> scoreList, boolean isHasMore, JkLiveScorePageV2 jkLiveScorePageV2);
    }
}
