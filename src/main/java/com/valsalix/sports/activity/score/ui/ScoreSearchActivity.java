/*
 * Searches for matches in two steps: each edit of the keyword field asks the presenter for
 * suggestions, and picking a suggestion asks it for matching games. The presenter answers through
 * showKeywords, showSearchResults and showError, which fill the suggestion list, swap in a new
 * results adapter or show a toast. The views are looked up in initListeners and wired up in
 * initTitle, so initTitle needs initListeners to have run first. Both listeners also need
 * setPresenter to have run before the user types.
 */
package com.valsalix.sports.activity.score.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.valsalix.sports.R;
import com.valsalix.sports.activity.BaseActivity;
import com.valsalix.sports.activity.score.adapter.ScoreSearchAdapter;
import com.valsalix.sports.activity.score.adapter.SelectSearchAdapter;
import com.valsalix.sports.activity.score.bean.JkMatchVersus;
import com.valsalix.sports.activity.score.mvp.SearchContract;
import com.valsalix.sports.activity.score.mvp.SearchPresenterImpl;
import com.valsalix.sports.util.ToastUtil;

import java.util.List;

/**
 * 比赛搜索界面：输入的关键字给出联想词，点联想词搜索比赛。
 * The presenter hands its two arguments on as the user token and the keyword, as the other score
 * screens pass them to LiveScorePresenterImpl.
 */
public class ScoreSearchActivity extends BaseActivity implements SearchContract.SearchView {

    private EditText keywordEdit;
    private RecyclerView keywordListView;
    private RecyclerView resultListView;
    private ScoreSearchAdapter keywordAdapter;
    private SearchContract.SearchPresenter presenter;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_score_search);
    }

    @Override
    protected void initListeners() {
        // The views are found here despite the method's name, and initTitle reads these fields.
        keywordEdit = findViewById(R.id.et_keyword);
        keywordListView = findViewById(R.id.rv_keywords);
        resultListView = findViewById(R.id.rv_results);
    }

    @Override
    protected void initTitle() {
        keywordAdapter = new ScoreSearchAdapter(this);
        keywordListView.setLayoutManager(new LinearLayoutManager(this));
        keywordListView.setAdapter(keywordAdapter);
        resultListView.setLayoutManager(new LinearLayoutManager(this));

        keywordAdapter.setListener(new ScoreSearchAdapter.SearchListener() {
            @Override
            public void onItemSelected(String team, int count) {
                // Only the picked suggestion text is searched; the count argument is ignored.
                presenter.searchMatches(getUserTokenOrEmpty(), team);
            }
        });
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including deleting the field down to empty, and always
                // sends the whole current text.
                presenter.loadKeywords(getUserTokenOrEmpty(), s.toString());
            }
        });
    }

    @Override
    protected void initDataAbstract() {
        // The new instance is not kept here; the presenter field is filled only when setPresenter
        // is called.
        new SearchPresenterImpl(this, this);
    }

    @Override
    public void setPresenter(SearchContract.SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showKeywords(List<String> keyWords) {
        // The adapter gets the field text as it is now, which may have changed since the
        // suggestion request was sent.
        keywordAdapter.setData(keyWords, keywordEdit.getText().toString());
    }

    @Override
    public void showSearchResults(List<JkMatchVersus> jkMatchVersusList, String noScoreLiveInfo) {
        // Each result replaces the previous adapter, so older results are dropped; a null list
        // still gets an adapter, followed by the toast below.
        resultListView.setAdapter(new SelectSearchAdapter(this, jkMatchVersusList));
        if (jkMatchVersusList == null || jkMatchVersusList.isEmpty()) {
            ToastUtil.showMessage(this, noScoreLiveInfo);
        }
    }

    @Override
    public void showError(int requestCode) {
        // The int is passed to ToastUtil unchanged.
        ToastUtil.showMessage(this, requestCode);
    }
}
