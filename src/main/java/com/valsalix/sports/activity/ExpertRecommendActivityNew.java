/*
 * BaseActivity subclass whose static start method and every init hook have empty bodies, so it
 * sets no layout and runs no setup.
 */
package com.valsalix.sports.activity;

import android.content.Context;

public class ExpertRecommendActivityNew extends BaseActivity {

    public static void start(Context context, Integer type)
    {
    }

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
