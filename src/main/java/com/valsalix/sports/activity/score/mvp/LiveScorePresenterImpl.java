/*
 * Fetches live-score pages and follow changes from the server and hands the results to the
 * live-score view. Each public call creates a new proxy from Requester for JKTYBBSManager with an
 * anonymous RequestListener; on success the untyped result is cast to the expected bean and passed
 * to the view, and on error the code goes to showError except in unfollowMatch. loadScorePage
 * sends only token, date and page, then renderScorePage filters the returned matches locally, sets
 * their follow flags and a shared title, and posts them to the view on the UI thread. The context
 * given to the constructor must be an Activity for that last step.
 */
package com.valsalix.sports.activity.score.mvp;

import android.app.Activity;
import android.content.Context;

import com.valsalix.sports.network.bean.JkLiveScore;
import com.valsalix.sports.network.bean.JkLiveScoreList;
import com.valsalix.sports.network.bean.JkLiveScorePageV2;
import com.valsalix.sports.network.bean.JkValueItem;
import com.valsalix.sports.network.bean.TList;
import com.valsalix.sports.network.bean.TResultSet;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.JKTYBBSManager;
import com.valsalix.sports.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveScorePresenterImpl implements LiveScoreContract.LiveScorePresenter {

    /**
     * Used for the network-error toast and cast to Activity to reach the UI thread, so it has to
     * be an Activity instance.
     */
    private Context context;
    LiveScoreContract.LiveScoreView view;

    /**
     * Registers itself with the view during construction, so the view holds this presenter before
     * it can start any request.
     */
    public LiveScorePresenterImpl(LiveScoreContract.LiveScoreView view, Context activity) {
        this.view = view;
        this.context = activity;
        view.setPresenter(this);
    }

    @Override
    public void loadScorePage(String token, String date, int page, boolean isHasMore, List<String> followKeys, ArrayList<String> filterStringList, int filterSelectIndex, int filterType) {
        fetchScorePage(token, date, page, isHasMore, followKeys, filterStringList, filterSelectIndex, filterType);
    }

    @Override
    public void followMatch(String token, String matchKey, final JkLiveScore jkLiveScore) {
        // The TResultSet content is not inspected: any successful response shows the fixed
        // follow-success text and hands back the same jkLiveScore object that was passed in.
        Requester.createProxyRequester(JKTYBBSManager.class, new RequestListener() {
            @Override
            public void handlerSuccess(Object result) {
                onFollowed((TResultSet) result);
            }

            public void onFollowed(TResultSet result) {
                view.showFollowResult("关注成功", jkLiveScore);
            }

            @Override
            public void handlerError(int errorCode) {
                view.showError(errorCode);
            }
        }).storeLiveMatch(token, matchKey);
    }

    @Override
    public void unfollowMatch(String token, String matchKey, final JkLiveScore jkLiveScore) {
        Requester.createProxyRequester(JKTYBBSManager.class, new RequestListener() {
            @Override
            public void handlerSuccess(Object result) {
                onUnfollowed((TResultSet) result);
            }

            public void onUnfollowed(TResultSet result) {
                view.showUnfollowResult("取消关注成功", jkLiveScore);
            }

            // A failed unfollow reaches no view method, so the view receives neither a result nor
            // showError.
            @Override
            public void handlerError(int errorCode) {
            }
        }).cancelStoreLiveMatch(token, matchKey);
    }

    @Override
    public void loadFollowList(String token, final boolean refresh) {
        Requester.createProxyRequester(JKTYBBSManager.class, new RequestListener() {
            @Override
            public void handlerSuccess(Object result) {
                // Unchecked cast; the element type is not verified at runtime, so a mismatch would
                // only surface where the view reads the list.
                onFollowListLoaded((TList<String>) result);
            }

            public void onFollowListLoaded(TList<String> result) {
                // A null result still calls showFollowList, with null as the list and the caller's
                // refresh flag unchanged.
                ArrayList<String> list = null;
                if (result != null) {
                    list = result.getValue();
                }
                view.showFollowList(list, refresh);
            }

            @Override
            public void handlerError(int errorCode) {
                view.showError(errorCode);
            }
        }).getFollowList(token);
    }

    /**
     * Only token, date and page go to the server. Follow keys and filters are applied locally once
     * the page arrives. appendData is passed on as hasMore.
     */
    private void fetchScorePage(final String token, final String date, final int page, final boolean appendData, final List<String> followKeys, final ArrayList<String> filterNames, final int filterSelectIndex, final int filterType) {
        // The listener captures every filter argument as a final, so the filter and follow
        // settings chosen when the request was made are the ones applied to its response.
        RequestListener liveScoreListener = new RequestListener() {
            @Override
            public void handlerSuccess(Object result) {
                onSuccess((JkLiveScorePageV2) result);
            }


            public void onSuccess(JkLiveScorePageV2 scorePage) {
                renderScorePage(token, date, page, appendData, followKeys, filterNames, filterSelectIndex, filterType, scorePage);
            }


            @Override
            public void handlerError(int errorCode) {
                view.showError(errorCode);
            }
        };
        // The request goes out as soon as the proxy is created; the listener runs later with the
        // page result.
        Requester.createProxyRequester(JKTYBBSManager.class, liveScoreListener).getLiveScoreV3(token, date, page);
    }

    /**
     * subFilterType receives filterSelectIndex and only matters when filterType is 1. There are
     * four exits: a null page shows a toast only; an empty score list calls showLiveScores with an
     * empty list directly on the current thread; a null data list returns with no view call;
     * otherwise showScorePage runs through runOnUiThread. hasMore is the caller's flag passed
     * through, not a value read from the response.
     */
    private void renderScorePage(final String token, final String date, final int page, final boolean hasMore, final List<String> followKeys, final ArrayList<String> filterNames, final int subFilterType, final int filterType, JkLiveScorePageV2 jkLiveScorePageV2) {
        if (jkLiveScorePageV2 == null) {
            ToastUtil.show(context, "网络异常");
            return;
        }
        List<JkValueItem> dateAllList = jkLiveScorePageV2.getDateAllList();
        List<JkValueItem> dateDCList = jkLiveScorePageV2.getDateDCList();
        List<JkValueItem> dateJCList = jkLiveScorePageV2.getDateJCList();
        List<JkValueItem> dateZCList = jkLiveScorePageV2.getDateZCList();
        // When the score list is empty the method ends here, so the date lists read above never
        // reach the view.
        if (jkLiveScorePageV2.getScoreList().size() == 0) {
            view.showLiveScores(new ArrayList<JkLiveScore>());
            return;
        }
        // Only the first entry of the score list is used.
        JkLiveScoreList jkLiveScoreList = jkLiveScorePageV2.getScoreList().get(0);
        List<JkValueItem> gameList = jkLiveScorePageV2.getGameList();
        List<JkValueItem> handicapdList = jkLiveScorePageV2.getHandicapdList();
        List<JkValueItem> handicapjList = jkLiveScorePageV2.getHandicapjList();
        List<JkValueItem> handicaprList = jkLiveScorePageV2.getHandicaprList();

        StringBuffer topTitle = new StringBuffer();
        List<JkLiveScore> temp = new ArrayList<JkLiveScore>();
        List<JkLiveScore> jkLiveScoreArrayList = jkLiveScoreList.getDataList();
        if (jkLiveScoreArrayList == null) {
            return;
        }
        // Two independent choices decide each item: followKeys decides whether follow comes from
        // key membership or is forced false, and filterNames decides whether items are kept by
        // matching a filter field or all kept. Example with filterType 1, subFilterType 2,
        // filterNames ["A"], followKeys ["k1"]: an item with handicapJ "A" and matchKey "k1" is
        // kept with follow true, one with handicapJ "A" and key "k2" is kept with follow false,
        // and one with handicapJ "B" is dropped.
        if (followKeys != null) {
            //需要发送关注处理
            if (filterNames != null) {
                //需要发送筛选条件出来
                for (JkLiveScore jkLiveScore : jkLiveScoreArrayList) {
                    String matchKey = jkLiveScore.getMatchKey();
                    String gameName = jkLiveScore.getGameName();
                    String handicapR = jkLiveScore.getHandicapR();
                    String handicapD = jkLiveScore.getHandicapD();
                    String handicapJ = jkLiveScore.getHandicapJ();

                    // Only filterType 0 and 1 have cases; any other value, or a subFilterType
                    // outside 0 to 2, keeps no items, leaving temp empty and the title count at 0.
                    switch (filterType) {
                        case 0:
                            // List.contains compares with equals, so matching is exact and
                            // case-sensitive; a null field matches only if filterNames itself
                            // contains null.
                            if (filterNames.contains(gameName)) {
                                //需要发送筛选处理
                                if (followKeys.contains(matchKey)) {
                                    //需要发送关注处理，数据处理
                                    jkLiveScore.setFollow(true);
                                } else {
                                    jkLiveScore.setFollow(false);
                                }
                                temp.add(jkLiveScore);
                            }
                            break;
                        case 1:
                            switch (subFilterType) {
                                case 0:
                                    if (filterNames.contains(handicapR)) {
                                        //需要发送筛选处理
                                        if (followKeys.contains(matchKey)) {
                                            //需要发送关注处理，数据处理
                                            jkLiveScore.setFollow(true);
                                        } else {
                                            jkLiveScore.setFollow(false);
                                        }
                                        temp.add(jkLiveScore);
                                    }
                                    break;
                                case 1:
                                    if (filterNames.contains(handicapD)) {
                                        //需要发送筛选处理
                                        if (followKeys.contains(matchKey)) {
                                            //需要发送关注处理，数据处理
                                            jkLiveScore.setFollow(true);
                                        } else {
                                            jkLiveScore.setFollow(false);
                                        }
                                        temp.add(jkLiveScore);
                                    }
                                    break;
                                case 2:
                                    if (filterNames.contains(handicapJ)) {
                                        //需要发送筛选处理
                                        if (followKeys.contains(matchKey)) {
                                            //需要发送关注处理，数据处理
                                            jkLiveScore.setFollow(true);
                                        } else {
                                            jkLiveScore.setFollow(false);
                                        }
                                        temp.add(jkLiveScore);
                                    }
                                    break;


                                default:
                                    break;
                            }
                            break;
                    }


                }
            } else {
                //没有发送筛选条件
                String matchKey = "";
                for (JkLiveScore jkLiveScore : jkLiveScoreArrayList) {
                    matchKey = jkLiveScore.getMatchKey();
                    if (followKeys.contains(matchKey)) {
                        //需要发送关注处理，数据处理
                        jkLiveScore.setFollow(true);
                    } else {
                        jkLiveScore.setFollow(false);
                    }
                    temp.add(jkLiveScore);
                }
            }

        } else {
            //没有发送关注处理
            if (filterNames != null) {
                //需要发送筛选条件出来
                for (JkLiveScore jkLiveScore : jkLiveScoreArrayList) {
                    String matchKey = jkLiveScore.getMatchKey();
                    String gameName = jkLiveScore.getGameName();
                    String handicapR = jkLiveScore.getHandicapR();
                    String handicapD = jkLiveScore.getHandicapD();
                    String handicapJ = jkLiveScore.getHandicapJ();

                    switch (filterType) {
                        case 0:
                            if (filterNames.contains(gameName)) {
                                //需要发送筛选处理
                                jkLiveScore.setFollow(false);
                                temp.add(jkLiveScore);
                            }
                            break;
                        case 1:
                            switch (subFilterType) {
                                case 0:
                                    if (filterNames.contains(handicapR)) {
                                        //需要发送筛选处理
                                        jkLiveScore.setFollow(false);
                                        temp.add(jkLiveScore);
                                    }
                                    break;
                                case 1:
                                    if (filterNames.contains(handicapD)) {
                                        //需要发送筛选处理
                                        jkLiveScore.setFollow(false);
                                        temp.add(jkLiveScore);
                                    }
                                    break;
                                case 2:
                                    if (filterNames.contains(handicapJ)) {
                                        //需要发送筛选处理
                                        jkLiveScore.setFollow(false);
                                        temp.add(jkLiveScore);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                    }


                }
            } else {
                //没有发送筛选处理
                for (JkLiveScore jkLiveScore : jkLiveScoreArrayList) {
                    jkLiveScore.setFollow(false);
                    temp.add(jkLiveScore);
                }

            }
        }
        // The title takes the form " <matchDate> <text> (<count>场比赛)", where count is temp.size()
        // after filtering; for example three kept matches give a title ending in "(3场比赛)".
        topTitle.delete(0, topTitle.length());
        String matchDate = jkLiveScoreList.getMatchDate();
        String text = jkLiveScoreList.getText();
        topTitle.append(" ");
        topTitle.append(matchDate);
        topTitle.append(" ");
        topTitle.append(text);
        topTitle.append(" ");
        topTitle.append("(");
        topTitle.append(temp.size());
        topTitle.append("场比赛");
        topTitle.append(")");

        // The items are the response objects themselves, changed in place, and every kept item
        // gets the same title string.
        for (JkLiveScore jkLiveScore : temp) {
            jkLiveScore.setTopTitle(topTitle.toString());

        }
        // Throws ClassCastException if the constructor was given a non-Activity context.
        // runOnUiThread runs the Runnable at once when already on the UI thread and otherwise
        // queues it, so showScorePage always runs on the main thread.
        Activity ac = (Activity) context;
        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handicap arguments go in d, j, r order to match showScorePage's
                // handicapdList, handicapjList and handicaprList parameters.
                view.showScorePage(page, dateAllList, dateDCList, dateJCList, dateZCList, gameList, handicapdList, handicapjList, handicaprList, temp, hasMore, jkLiveScorePageV2);
            }
        });

    }
}
