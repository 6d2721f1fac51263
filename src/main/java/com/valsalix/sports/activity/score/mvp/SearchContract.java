package com.valsalix.sports.activity.score.mvp;

import com.valsalix.sports.activity.score.bean.JkMatchVersus;
import com.valsalix.sports.activity.score.callback.Callback;

import java.util.List;

/**
 * Contract for match search: first keywords for the typed text, then results for a chosen
 * keyword.
 */
public interface SearchContract {

    interface SearchPresenter {
        void loadKeywords(String token, String keyword);

        void searchMatches(String token, String keyword);
    }

    interface SearchView extends Callback<SearchPresenter> {
        void showKeywords(List<String> keyWords);
        /**
         * noScoreLiveInfo receives the result's error string, or null when the result is null.
         */
        void showSearchResults(List<JkMatchVersus> jkMatchVersusList,String noScoreLiveInfo);
        void showError(int requestCode);
    }
}
