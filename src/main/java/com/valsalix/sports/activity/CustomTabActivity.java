/*
 * Hosts tabbed child activities in an ActivityGroup built from new_tab_host. setContentView in
 * onCreate triggers onContentChanged, which finds the TabHost and sets it up with the local
 * activity manager. onPostCreate then selects the first tab when none is current. The activity is
 * pushed onto ActivityStack when created and removed before it is destroyed.
 */
package com.valsalix.sports.activity;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.widget.TabHost;

import com.valsalix.sports.R;
import com.valsalix.sports.ActivityStack;

import qiu.niorgai.StatusBarCompat;

public class CustomTabActivity extends ActivityGroup {

    protected TabHost tabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, because it fires onContentChanged, which fills tabHost before
        // subclasses add tabs or onPostCreate reads it.
        this.setContentView(R.layout.new_tab_host);
        StatusBarCompat.setStatusBarColor(CustomTabActivity.this,getResources().getColor(R.color.title_bar1));

        // Activity 栈管理
        ActivityStack.getInstance().push(CustomTabActivity.this);

    }
    public final TabHost getTabHost() {
        return tabHost;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        //找到布局中的TabHost
        tabHost = this.findViewById(R.id.tabhost);

        if (tabHost == null) {
            // Without a tabhost view no tabs can be created, so creation stops here.
            throw new RuntimeException("tabhost can not be inflate.");
        }

        //使用本地Activity管理器初始化TabHost
        tabHost.setup(this.getLocalActivityManager());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // -1 means no tab is selected; a tab that is already selected is left as it is.
        if (tabHost.getCurrentTab() != -1) {
            return;
        }
        //尚未选中时默认显示第一项
        tabHost.setCurrentTab(0);
    }

    /*Called when the activity is starting to restore the visual state of its layout from a previous state.*/
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /*Called to ask the activity to save its current dynamic state*/
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
    }

    @Override
    protected void onDestroy() {
        // The entry is removed before super.onDestroy runs.
        ActivityStack.getInstance().removeActivity(CustomTabActivity.this);
        super.onDestroy();
    }
}
