/*
 * Hosts four activities in a TabHost and switches them from a custom bottom bar of four views
 * rather than the TabHost's own indicators. onCreate builds the views and gives each bar view an
 * id equal to its tab index. It then creates the tabs in that same order and opens index 2.
 * onClick reads the id back to pick a tab, and the user-center tab (3) opens only when a user is
 * logged in. The bar height is set once from its width, and an update check runs on the first
 * resume only.
 */
package com.valsalix.sports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.valsalix.sports.activity.CustomTabActivity;
import com.valsalix.sports.activity.ExpertRecommendActivityNew;
import com.valsalix.sports.activity.TabBBSActivity;
import com.valsalix.sports.activity.headnews.HeadlineNewsActivity;
import com.valsalix.sports.activity.mine.TabUserCenterActivity;
import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.util.AppConfig;
import com.valsalix.sports.util.DensityUtil;
import com.valsalix.sports.util.UpdateChecker;

public class TabMainActivity extends CustomTabActivity implements View.OnClickListener {
    public static final String TAG = "TabMainActivity";

    private Intent homeIntent;
    private Intent forumIntent;
    private Intent answerIntent;
    private Intent userCenterIntent;
    private TabHost tabHost2;
    private RelativeLayout bottomBar;
    private View homeTab, forumTab, answerTab, userCenterTab;
    private boolean bottomBarSized;
    /**
     * Starts true so UpdateChecker runs once per instance of this activity, not on every resume.
     */
    private boolean firstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes ahead of
        // super.onCreate and initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initViews();
        initIntents();
        // Index 2 is the answer tab, so the screen opens on ExpertRecommendActivityNew.
        switchTab(2);
        AppConfig.density = DensityUtil.getDensity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            UpdateChecker.checkUpdate(this);
            firstResume = false;
        }
    }

    private void initViews() {
        bottomBar = findViewById(R.id.bottom_rl);
        bottomBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // onPreDraw fires before every draw; the flag limits the resize to the first one,
                // after the width is measured. For example, 770 px wide gives a height of 100 px.
                // Returning true lets drawing continue.
                if (!bottomBarSized) {
                    ViewGroup.LayoutParams params = bottomBar.getLayoutParams();
                    int width = bottomBar.getMeasuredWidth();
                    params.height = (int) (width / 7.7);
                    bottomBar.setLayoutParams(params);
                    bottomBarSized = true;
                }
                return true;
            }
        });
        homeTab = findViewById(R.id.iv_tab_main_home_page);
        // Replacing the layout ids with 0 to 3 lets onClick use getId() as the tab index. These
        // must match the order tabs are added in initTabs.
        homeTab.setId(0);
        homeTab.setOnClickListener(this);

        forumTab = findViewById(R.id.iv_tab_main_forum);
        forumTab.setId(1);
        forumTab.setOnClickListener(this);

        answerTab = findViewById(R.id.iv_tab_main_answer);
        answerTab.setId(2);
        answerTab.setOnClickListener(this);

        userCenterTab = findViewById(R.id.iv_tab_main_usercenter);
        userCenterTab.setId(3);
        userCenterTab.setOnClickListener(this);
    }

    private void initIntents() {
        homeIntent = new Intent(this, HeadlineNewsActivity.class);
        forumIntent = new Intent(this, TabBBSActivity.class);
        answerIntent = new Intent(this, ExpertRecommendActivityNew.class);
        userCenterIntent = new Intent(this, TabUserCenterActivity.class);
        initTabs();
        // Drops recorded instances of three of the four tab classes from ActivityStack;
        // ExpertRecommendActivityNew entries are left.
        ActivityStack.getInstance().removeActivities(HeadlineNewsActivity.class);
        ActivityStack.getInstance().removeActivities(TabBBSActivity.class);
        ActivityStack.getInstance().removeActivities(TabUserCenterActivity.class);
    }

    private void initTabs() {
        tabHost2 = getTabHost();
        // The order of addTab calls fixes indices 0 to 3, which switchTab and the bar view ids
        // rely on.
        tabHost2.addTab(createTabSpec("tag_homepage", R.drawable.tabmain_foot_first_selector,
                homeIntent));
        tabHost2.addTab(createTabSpec("tag_forum", R.drawable.tabmain_foot_first_selector,
                forumIntent));
        tabHost2.addTab(createTabSpec("tag_answer", R.drawable.tabmain_foot_second_selector,
                answerIntent));
        tabHost2.addTab(createTabSpec("tag_usercenter", R.drawable.tabmain_foot_third_selector,
                userCenterIntent));
    }

    @Override
    public void onClick(View view) {
        int index = view.getId();
        if (index == 3) {
            // With no user, checkLogin starts the login screen and returns null, so the current
            // tab stays.
            HWUser hwUser = SportsApplication.getInstance().checkLogin(this);
            if (hwUser != null) {
                switchTab(index);
            }
        } else {
            switchTab(index);
        }

    }

    private void switchTab(int index) {
        // The bar views are not TabHost indicators, so their selected state has to be updated
        // separately to stay in sync.
        tabHost2.setCurrentTab(index);
        updateTabSelection(index);

    }

    private void updateTabSelection(int index) {
        homeTab.setSelected(index == 0);
        forumTab.setSelected(index == 1);
        answerTab.setSelected(index == 2);
        userCenterTab.setSelected(index == 3);
    }

    private TabHost.TabSpec createTabSpec(String tag, int indicatorResId, Intent intent) {
        // The indicator gets no label, only the selector drawable; the visible bar is the custom
        // bottom views.
        return tabHost2.newTabSpec(tag)
                .setIndicator(null, getResources().getDrawable(indicatorResId))
                .setContent(intent);
    }
}
