package com.valsalix.sports.activity.score.callback;

/**
 * Single-method hook through which a presenter hands itself to its view; T is the presenter type.
 */
public interface Callback<T> {

    void setPresenter(T presenter);
}
