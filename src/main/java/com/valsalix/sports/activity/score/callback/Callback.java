package com.valsalix.sports.activity.score.callback;

/**
 * Single-method result hook; T is the type of result the caller hands back.
 */
public interface Callback<T> {

    void setPresenter(T response);
}
