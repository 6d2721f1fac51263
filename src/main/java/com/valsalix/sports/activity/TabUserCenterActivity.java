/*
 * Tab screen whose four lifecycle hooks are all empty, so it adds no views, listeners or data
 * beyond BaseActivity.
 */
package com.valsalix.sports.activity;

public class TabUserCenterActivity extends BaseActivity
{

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initDataAbstract() {

    }

    @Override
    protected void initTitle() {

    }


}
