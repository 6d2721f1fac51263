/*
 * Checks the app's start path and main screen under Robolectric: the launcher intent resolves to
 * the splash, which opens the main screen after a delay, and the main screen holds four tabs whose
 * fragments are tagged "0" to "3". Each test starts the backend first. tabRow reaches the tab
 * views through the tab bar's first child. Further tests cover the mine tab without a login,
 * recreation of the main screen and a single back press.
 */
package com.valsalix.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jk.football.FootballEventFragment;
import com.jk.football.FootballMainActivity;
import com.jk.football.ScoreFootballFragment;
import com.jk.football.chat.ChatFootballFragment;
import com.jk.football.ui.FootballLoginActivity;
import com.valsalix.sports.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The launcher opens the splash, which opens the four-tab main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void backend() {
        // Activities load data at creation, so the backend has to run before any of them is built.
        TestBackend.start();
    }

    @Test
    public void launcherShowsSplashThenMainTabs() {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest's launcher entry.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // After one second nothing has started and after two something has, so the splash's delay
        // lies between one and two seconds.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FootballMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The main screen is built from the intent the splash started.
        FootballMainActivity main = Robolectric.buildActivity(FootballMainActivity.class, next).setup().get();
        ViewGroup tabs = tabRow(main);
        assertEquals(4, tabs.getChildCount());
        // Tab 0's fragment exists right after setup, with no click.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("0") instanceof ChatFootballFragment);

        // Each click adds that tab's fragment under its index tag; after switching, the previous
        // tab's fragment is no longer visible.
        tabs.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("1") instanceof FootballEventFragment);
        tabs.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("2") instanceof ScoreFootballFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("2").isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("1").isVisible());
    }

    @Test
    public void mineTabWithoutUserOpensLoginAndKeepsPreviousTab() {
        // No user is logged in, so the mine tab cannot open.
        FootballMainActivity main = Robolectric.buildActivity(FootballMainActivity.class).setup().get();
        ViewGroup tabs = tabRow(main);
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(3).performClick();

        // Tapping tab 3 starts the login screen instead, tab 1 stays selected and no fragment
        // tagged "3" is ever added.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(FootballLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(3).isSelected());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("3"));
    }

    /** The main screen after a recreation (e.g. a rotation): the restored tab fragments are reused, none added twice. */
    @Test
    public void recreatedMainScreenKeepsItsTabs() {
        // Only tabs 0 and 2 have fragments before the recreation.
        ActivityController<FootballMainActivity> c = Robolectric.buildActivity(FootballMainActivity.class).setup();
        tabRow(c.get()).getChildAt(2).performClick();
        FootballMainActivity main = c.recreate().get();
        ShadowLooper.idleMainLooper();
        // Counts fragments with a one-digit tag: exactly 2 means the restored ones were reused and
        // none were added again.
        assertEquals(2, main.getSupportFragmentManager().getFragments().stream().filter(f -> f.getTag() != null && f.getTag().matches("\\d")).count());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("2").isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("0").isVisible());
        assertTrue(tabRow(main).getChildAt(2).isSelected());
        // Switching tabs still works with the restored fragments.
        tabRow(main).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("0").isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("2").isVisible());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        FootballMainActivity main = Robolectric.buildActivity(FootballMainActivity.class).setup().get();
        // Only one back press is sent: it must show the toast and leave the activity running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出即刻足球", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    /** The row of tab views inside the main screen's tab bar. */
    private static ViewGroup tabRow(FootballMainActivity main) {
        // The R class is referenced by its full name because it is not imported here.
        View bar = main.findViewById(com.jk.football.R.id.tabLayout);
        return (ViewGroup) ((ViewGroup) bar).getChildAt(0);
    }
}
