/*
 * Page contract: a layout source plus three setup steps that run in order.
 */
package com.jk.football.base;

/**
 * 页面的基本操作
 */
public interface BasePage {

    Object getLayout();

    void initView();

    void initListener();

    void initData();
}
