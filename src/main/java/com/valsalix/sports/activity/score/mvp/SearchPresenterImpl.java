/*
 * Requests search data through a Requester proxy for JkLiveScoreManager and hands results to the
 * search view. loadKeywords fetches keyword suggestions for typed text, and searchMatches fetches
 * matches for a keyword. Each builds its own listener, unwraps the TList value (null when the
 * result itself is null) and calls the matching view method, with failures going to showError.
 */
package com.valsalix.sports.activity.score.mvp;

import android.content.Context;

import com.valsalix.sports.activity.score.bean.JkMatchVersus;
import com.valsalix.sports.activity.score.manager.JkLiveScoreManager;
import com.valsalix.sports.network.bean.TList;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;

import java.util.ArrayList;

public class SearchPresenterImpl implements SearchContract.SearchPresenter {

    private  Context context;
    SearchContract.SearchView view;

    /**
     * Registers itself with the view through setPresenter while constructing, so the view has it
     * before any search starts.
     */
    public SearchPresenterImpl(SearchContract.SearchView view, Context activity) {
        this.view = view;
        this.context=activity;
        view.setPresenter(this);
    }

    @Override
    public void loadKeywords(String token, String keyword) {
        Requester.createProxyRequester(JkLiveScoreManager.class, new RequestListener() {
            @Override
            public void handlerSuccess(Object result) {
                // Unchecked cast to TList<String>; the element type is not checked here.
                onKeywordsLoaded((TList<String>) result);
            }

            public void onKeywordsLoaded(TList<String> result) {
                ArrayList<String> list = null;
                if (result != null) {
                    list = result.getValue();
                }
                view.showKeywords(list);
            }

            @Override
            public void handlerError(int errorCode) {
                view.showError(errorCode);
            }
        }).getKeywordList(token, keyword);
    }

    @Override
    public void searchMatches(String token, String keyword) {
        Requester.createProxyRequester(JkLiveScoreManager.class, new RequestListener() {
            @Override
            public void handlerSuccess(Object result) {
                onSearchResult((TList<JkMatchVersus>) result);
            }

            public void onSearchResult(TList<JkMatchVersus> result) {
                ArrayList<JkMatchVersus> list = null;
                if (result != null) {
                    list = result.getValue();
                }
                // The TList error string is passed as the noScoreLiveInfo argument; both arguments
                // are null when the result is null.
                view.showSearchResults(list, result != null ? result.getErrString() : null);
            }

            @Override
            public void handlerError(int errorCode) {
                view.showError(errorCode);
            }
        }).getSearchResult(token, keyword);
    }

}
