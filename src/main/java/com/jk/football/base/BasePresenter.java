/*
 * Presenter contract with one method, which BaseFragment calls from onDestroy.
 */
package com.jk.football.base;

public interface BasePresenter {
    void getLayout();
}
