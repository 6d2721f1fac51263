/*
 * Main screen with four bottom tabs, each backed by a fragment that is created the first time it
 * is selected and afterwards shown or hidden rather than replaced. Fragments are tagged with their
 * tab index, "0" to "3", so switchFragment can find them again, including after the system
 * recreates the activity; the selected index is kept in the saved instance state. Tab 3 needs a
 * logged-in user, and when the login check returns null the tab bar goes back to the previous tab.
 * The update check runs on the first resume only, and the back key needs two presses within two
 * seconds to exit.
 */
package com.jk.football;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.util.ToastUtil;
import com.valsalix.sports.util.UpdateChecker;
import com.valsalix.sports.view.TabEntity;
import com.jk.football.chat.ChatFootballFragment;

import java.util.ArrayList;

import qiu.niorgai.StatusBarCompat;

public class FootballMainActivity extends AppCompatActivity implements OnTabSelectListener {
    private CommonTabLayout tabLayout;
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private TextView titleView;
    /**
     * The fragment currently shown; null until the first switchFragment call.
     */
    private Fragment currentFragment;
    /**
     * Index of the tab whose fragment is shown; saved and restored across recreation.
     */
    private int currentTab = 0;
    private boolean firstResume = true;
    /**
     * Starts at zero, so the first back press always shows the hint.
     */
    private long lastBackPressTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_football_main);
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.white),80);
        tabLayout = findViewById(R.id.tabLayout);
        titleView = findViewById(R.id.title);
        // After a recreation the system has restored the tab fragments; the saved tab is shown again.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("currentTab");
        }
        initTabs();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentTab", currentTab);
    }

    private void initTabs() {
        // Titles are empty, so the tabs show only icons, in the order of createFragment's
        // positions 0 to 3.
        tabEntities.add(new TabEntity("", R.drawable.main_first_selected, R.drawable.main_first_unselected));
        tabEntities.add(new TabEntity("", R.drawable.main_second_selected, R.drawable.main_second_unselected));
        tabEntities.add(new TabEntity("", R.drawable.main_score_selected, R.drawable.main_score_unselected));
        tabEntities.add(new TabEntity("", R.drawable.main_mine_selected, R.drawable.main_mine_unselected));
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(this);
        // The bar and the fragment are both set here, so the restored or default tab is displayed
        // on creation.
        tabLayout.setCurrentTab(currentTab);
        switchFragment(currentTab);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            UpdateChecker.checkUpdate(this);
            firstResume = false;
        }
    }

    @Override
    public void onTabSelect(int position) {
        // Position 3 is gated by checkLogin: on a null user the bar is reset to currentTab, and
        // switchFragment below finds that tab's fragment already shown and returns early.
        if (position == 3) {
            HWUser user = SportsApplication.getInstance().checkLogin(this);
            if (user != null) {
                currentTab = position;
            } else {
                tabLayout.setCurrentTab(currentTab);
            }
        } else {
            currentTab = position;
        }
        switchFragment(currentTab);
    }

    @Override
    public void onTabReselect(int position) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("aa", "onNewIntent");
    }

    /**
     * Any position other than 1, 2 or 3 falls back to the position-0 fragment.
     */
    private Fragment createFragment(int position) {
        Fragment fragment;
        switch (position) {
            case 1:
                fragment = FootballEventFragment.newInstance();
                break;
            case 2:
                fragment = ScoreFootballFragment.newInstance();
                break;
            case 3:
                fragment = MineFragment.newInstance();
                break;
            case 0:
            default:
                fragment = ChatFootballFragment.newInstance();
                break;
        }

        return fragment;
    }

    private void switchFragment(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // First switch after creation: there is nothing to hide, so only the target fragment is
        // found or added and shown.
        if (currentFragment == null) {
            // A fragment the system restored under this tag is reused rather than added again.
            currentFragment = fragmentManager.findFragmentByTag(String.valueOf(position));
            if (currentFragment == null) {
                currentFragment = createFragment(position);
                transaction.add(R.id.main_content, currentFragment, String.valueOf(position));
            }
            // commitAllowingStateLoss lets the switch go through even after state was saved, at
            // the cost that the change may be missing on restore.
            transaction.show(currentFragment).commitAllowingStateLoss();
        } else {
            Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(position));
            // Selecting the fragment already on screen does nothing, which also covers a refused
            // login on tab 3.
            if (currentFragment == fragment)
                return;
            if (fragment == null) {
                fragment = createFragment(position);
                transaction.add(R.id.main_content, fragment, String.valueOf(position));
            }
            // Hide and show keep both fragments and their views alive instead of recreating them
            // on every switch.
            transaction.hide(currentFragment).show(fragment).commitAllowingStateLoss();
            currentFragment = fragment;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first event of a back press is handled here; repeats from holding the key go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitApp();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void exitApp() {
        // Example: presses at 5000 and 6500 ms are 1500 ms apart, so the second exits; a gap over
        // 2000 ms shows the hint again and restarts the window.
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            ToastUtil.show(this, "再按一次退出" + getString(R.string.app_name));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
            // Ends the process right after finishing the activity.
            System.exit(0);
        }
    }

    /**
     * Used after logout to return to tab 0; currentTab is updated too, so saved state and a
     * refused tab-3 selection fall back to tab 0.
     */
    public void resetToHome() {
        tabLayout.setCurrentTab(0);
        switchFragment(0);
        currentTab = 0;
    }
}
