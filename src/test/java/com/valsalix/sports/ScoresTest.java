/*
 * Drives the app's score screens under Robolectric against the StubServer from TestBackend, and
 * checks shown rows, toasts, drawables and the follow lists the server keeps. Every activity a
 * test opens goes through start, which records its controller so tearDown can shut it down. setUp
 * snapshots two users' follow lists, and tearDown writes them back and resets the live match to
 * 1-0. Tests edit the live match's JsonObject in place and expect the next fetch to answer with
 * the change. await, row and followMark then poll or read the UI until the change shows.
 */
package com.valsalix.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.jk.football.FootballMainActivity;
import com.jk.football.R;
import com.jk.football.adapter.LiveScoreAdapter;
import com.jk.football.ui.FollowScoreActivity;
import com.jk.football.ui.LiveScoreDetailActivity;
import com.valsalix.sports.activity.LoginActivity;
import com.valsalix.sports.network.bean.JkLiveScore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.Store;
import stubserver.StubServer;

/** The live score list, following matches, the followed list and the match detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class ScoresTest {
    /**
     * The matchKey values of two matches in the store; row finds a shown row through the match's
     * host name, followMark through this key.
     */
    private static final String LIVE = "2024051802", UPCOMING = "2024051801";
    private StubServer server;
    /**
     * The object held in the store's match array (match returns the array's element), so goals and
     * the tests' edits through it are what later fetches are expected to return.
     */
    private JsonObject live;
    /**
     * Controllers of every activity opened through start, kept so tearDown can close each one even
     * when an assertion failed midway.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Index 0 holds the "test" user's list and index 1 the second user's; deep copies, so follows
     * and unfollows made during a test cannot alter the snapshot.
     */
    private final JsonArray[] followLists = new JsonArray[2];

    @Before
    public void setUp() {
        // The server must be running before match and followList query its store.
        server = TestBackend.start();
        live = match(LIVE);
        followLists[0] = followList("test").deepCopy();
        followLists[1] = followList("laozhang").deepCopy();
    }

    /** Stops the screens' timers and puts back what a test changed on the stand-in. */
    @After
    public void tearDown() {
        // Pause, stop and destroy run in lifecycle order after setup's resume; without this the
        // screens' reload timers would keep firing into later tests.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        // JsonObject.add replaces the existing followList member with the snapshot taken in setUp.
        server.getStore().findUser("test").add("followList", followLists[0]);
        server.getStore().findUser("laozhang").add("followList", followLists[1]);
        // Puts back the 1-0 score that the list and detail tests expect on first load.
        goals(1, 0);
    }

    @Test
    public void scoreTabListsMatchesRefreshesAndOpensDetail() {
        TestBackend.login("test", "123456");
        RecyclerView list = scoreList();
        // Three matches are shown, matching the "(3场比赛)" count in the header title checked below.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("成都蓉城", text(row(list, LIVE), R.id.tv_guest));
        assertEquals("1-0", text(row(list, LIVE), R.id.tv_score));
        // the timer's first load (no follow list yet) may answer last: the next one marks it
        assertTrue(await(() -> followMark(list, LIVE)));
        assertFalse(followMark(list, UPCOMING));
        // the sticky section header (the rows' topTitle) is drawn over the list
        assertEquals(" 2024-05-17至2024-05-18 全部比赛 (3场比赛)", ((LiveScoreAdapter) list.getAdapter()).getScoreList().get(0).getTopTitle());
        // No assertion follows: drawing onto a 480x800 bitmap only has to run the list's header
        // drawing without throwing.
        list.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));

        // Changes the store first, then pulls to refresh, so only a reload can bring "2-0" into
        // the row.
        goals(2, 0);
        pullDown((View) list.getParent());
        assertTrue(await(() -> "2-0".equals(text(row(list, LIVE), R.id.tv_score))));
        // No pull this time: the score can only change through the list's own timer, which fires
        // because each await poll advances the main looper.
        goals(2, 1);
        assertTrue("the 8 s timer reloads", await(() -> "2-1".equals(text(row(list, LIVE), R.id.tv_score))));

        // Clicking the row starts the detail screen; its extras carry the match's key and its mid,
        // the same mid the detail tests pass for LIVE.
        row(list, LIVE).performClick();
        Intent detail = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(LiveScoreDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(LIVE, detail.getStringExtra("matchKey"));
        assertEquals("880102", detail.getStringExtra("mid"));
    }

    /** A row's match icons follow the match's vary string; an emptied one hides them on the rebound row. */
    @Test
    public void reboundRowDropsIconsOfEmptiedVary() {
        // Set before the list loads, so the first binding shows the icons; the finally block
        // empties vary again for later tests.
        live.addProperty("vary", "1,1,1,1");
        try {
            RecyclerView list = scoreList();
            assertTrue(await(() -> row(list, LIVE).findViewById(R.id.iv_jingcai).getVisibility() == View.VISIBLE));
            // An empty vary after a refresh must hide both icons on the row that is bound again,
            // not only on a newly created one.
            live.addProperty("vary", "");
            pullDown((View) list.getParent());
            assertTrue(await(() -> row(list, LIVE).findViewById(R.id.iv_jingcai).getVisibility() == View.GONE
                    && row(list, LIVE).findViewById(R.id.iv_dati).getVisibility() == View.GONE));
        } finally {
            live.addProperty("vary", "");
        }
    }

    @Test
    public void followAndUnfollowFromListAndDetail() {
        // The second user starts with UPCOMING not followed, so the first star click follows and
        // the second unfollows; each step is checked on the toast, on the adapter's isFollow and
        // in the server's list.
        TestBackend.login("laozhang", "888888");
        RecyclerView list = scoreList();
        row(list, UPCOMING).findViewById(R.id.iv_star).performClick();
        assertTrue(await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(await(() -> followMark(list, UPCOMING)));
        assertTrue(followList("laozhang").contains(new JsonPrimitive(UPCOMING)));
        row(list, UPCOMING).findViewById(R.id.iv_star).performClick();
        assertTrue(await(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(await(() -> !followMark(list, UPCOMING)));
        assertFalse(followList("laozhang").contains(new JsonPrimitive(UPCOMING)));

        // The same follow and unfollow cycle runs on the detail screen's collection button, which
        // switches between the un-store and store star drawables.
        LiveScoreDetailActivity detail = detail(UPCOMING, "880101");
        ImageView star = detail.findViewById(R.id.iv_collection_btn);
        // It starts unfollowed because the list just unfollowed the match.
        assertTrue(await(() -> drawableRes(star) == R.drawable.ic_live_un_store_star));
        star.performClick();
        assertTrue(await(() -> drawableRes(star) == R.drawable.ic_live_store_star));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(followList("laozhang").contains(new JsonPrimitive(UPCOMING)));
        star.performClick();
        assertTrue(await(() -> drawableRes(star) == R.drawable.ic_live_un_store_star));
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertFalse(followList("laozhang").contains(new JsonPrimitive(UPCOMING)));
    }

    @Test
    public void followWhenLoggedOutAsksForLogin() {
        // No user is logged in here, so the star opens LoginActivity instead.
        RecyclerView list = scoreList();
        row(list, UPCOMING).findViewById(R.id.iv_star).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf((Activity) list.getContext()).getNextStartedActivity().getComponent().getClassName());

        LiveScoreDetailActivity detail = detail(UPCOMING, "880101");
        // Waits until the detail has loaded its header before clicking its button.
        assertTrue(await(() -> "上海海港".equals(text(detail.getWindow().getDecorView(), R.id.tv_matchHost))));
        detail.findViewById(R.id.iv_collection_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followedScoresFromMineTabUnfollowLeavesEmptyView() {
        TestBackend.login("test", "123456");
        FootballMainActivity main = start(FootballMainActivity.class, null);
        // Tab 3 is the mine tab; the followed-scores entry starts FollowScoreActivity, which is
        // then built from that very intent.
        tab(main, 3).getView().findViewById(R.id.tv_followed_score).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FollowScoreActivity.class.getName(), next.getComponent().getClassName());

        FollowScoreActivity follow = start(FollowScoreActivity.class, next);
        RecyclerView list = follow.findViewById(R.id.recyclerView);
        // The "test" user's follow list holds one match, the live one, as its guest name shows.
        assertTrue(await(() -> list.getChildCount() == 1));
        assertEquals("成都蓉城", text(list.getChildAt(0), R.id.tv_guest));
        list.getChildAt(0).findViewById(R.id.iv_star).performClick();
        // Unfollowing the only row must empty the adapter, show the empty view and leave the
        // server's list with zero entries.
        assertTrue(await(() -> list.getAdapter().getItemCount() == 0));
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        TextView empty = follow.findViewById(R.id.tv_empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("暂无数据", empty.getText().toString());
        assertEquals(0, followList("test").size());
    }

    /** A refresh after the last followed match was unfollowed elsewhere empties the list. */
    @Test
    public void followedScoresRefreshAfterUnfollowElsewhere() {
        TestBackend.login("test", "123456");
        FollowScoreActivity follow = start(FollowScoreActivity.class, null);
        RecyclerView list = follow.findViewById(R.id.recyclerView);
        assertTrue(await(() -> list.getChildCount() == 1));
        // Empties the follow list on the server directly, as if the match had been unfollowed from
        // another screen.
        server.getStore().findUser("test").add("followList", new JsonArray());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);    // the first refresh's header hides
        pullDown(follow.findViewById(R.id.smartRefreshLayout));
        // Both counts must reach zero, so the adapter holds no data and no stale row stays laid
        // out.
        assertTrue(await(() -> list.getAdapter().getItemCount() == 0 && list.getChildCount() == 0));
        assertEquals(View.VISIBLE, follow.findViewById(R.id.tv_empty_view).getVisibility());
    }

    /** An event of neither side shows only its time; a statistic without a guest part shows it blank. */
    @Test
    public void detailEventsOfNeitherSideAndBlankGuestValue() {
        // Deep copies of the store's statistics and events, put back in finally because the test
        // edits them in place.
        JsonObject statis = live.getAsJsonObject("statis").deepCopy();
        JsonArray events = live.getAsJsonArray("events").deepCopy();
        // "62:" has nothing after the colon, so the host side reads "62" and the guest side must
        // be blank.
        live.getAsJsonObject("statis").addProperty("attack", "62:");
        // An event with empty team and img, added after the match's four events, so it becomes row
        // 4.
        JsonObject halfTime = new JsonObject();
        halfTime.addProperty("time", "45'");
        halfTime.addProperty("s", "中场");
        halfTime.addProperty("team", "");
        halfTime.addProperty("img", "");
        live.getAsJsonArray("events").add(halfTime);
        try {
            LiveScoreDetailActivity detail = detail(LIVE, "880102");
            View screen = detail.getWindow().getDecorView();
            ListView list = screen.findViewById(R.id.lv_event_record);
            assertTrue(await(() -> list.getAdapter().getCount() == 5));
            View row = list.getAdapter().getView(4, null, list);
            assertEquals("45'", text(row, R.id.tvTime));
            // With neither side set, both side blocks stay INVISIBLE and only the time shows.
            assertEquals(View.INVISIBLE, row.findViewById(R.id.rlLeft).getVisibility());
            assertEquals(View.INVISIBLE, row.findViewById(R.id.rlRight).getVisibility());
            assertEquals("62", text(screen, R.id.tv_count_attack_host));
            assertEquals("", text(screen, R.id.tv_count_attack_guest));
        } finally {
            live.add("statis", statis);
            live.add("events", events);
        }
    }

    @Test
    public void detailShowsHeaderEventsPollsAndPlaysAnimation() {
        // The "test" user follows LIVE, so the collection button starts on the store star.
        TestBackend.login("test", "123456");
        LiveScoreDetailActivity detail = detail(LIVE, "880102");
        View screen = detail.getWindow().getDecorView();
        assertTrue(await(() -> "1-0".equals(text(screen, R.id.tv_score))));
        assertEquals("中超", text(screen, R.id.tv_match_name));
        assertEquals("2024-05-18 17:00", text(screen, R.id.tv_match_time));
        assertEquals("上海申花", text(screen, R.id.tv_matchHost));
        assertEquals("成都蓉城", text(screen, R.id.tv_matchGuest));
        assertEquals("65'", text(screen, R.id.tv_time));
        assertEquals(Color.parseColor("#ffe748"), ((TextView) screen.findViewById(R.id.tv_score)).getCurrentTextColor());
        assertEquals(R.drawable.ic_live_store_star, drawableRes(detail.findViewById(R.id.iv_collection_btn)));

        ListView events = screen.findViewById(R.id.lv_event_record);
        // Row 0 carries a host-side event and row 2 a guest-side one.
        assertTrue(await(() -> events.getAdapter().getCount() == 4));
        assertEquals("10号球员", text(events.getAdapter().getView(0, null, events), R.id.tvLeft));
        assertEquals("8号球员", text(events.getAdapter().getView(2, null, events), R.id.tvRight));
        assertEquals("62", text(screen, R.id.tv_count_attack_host));
        assertEquals("3", text(screen, R.id.tv_guest_corner_ball));
        // shots on target 4:2 fill 4/6 of the bar; level at 3:3 when shown again, they fill half of it
        ProgressBar shots = screen.findViewById(R.id.pb_shoot_on);
        // Integer math: 4:2 gives progress 4 of max 6, so 4*100/6 = 66 after truncation; 3:3 later
        // gives 3*100/6 = 50.
        assertEquals(66, shots.getProgress() * 100 / shots.getMax());
        // The new value only shows once the fragment is hidden and shown again, which makes it
        // read the statistics anew; finally restores "4:2".
        live.getAsJsonObject("statis").addProperty("shot_on", "3:3");
        try {
            Fragment shown = detail.getSupportFragmentManager().findFragmentById(R.id.content);
            detail.getSupportFragmentManager().beginTransaction().hide(shown).commitNow();
            detail.getSupportFragmentManager().beginTransaction().show(shown).commitNow();
            assertTrue(await(() -> "3".equals(text(screen, R.id.tv_shoot_on_target_guest))));
            assertEquals(50, shots.getProgress() * 100 / shots.getMax());
        } finally {
            live.getAsJsonObject("statis").addProperty("shot_on", "4:2");
        }

        // No refresh gesture: the detail screen's own poll has to pick up the new score.
        goals(2, 0);
        assertTrue("the 6 s poll reloads", await(() -> "2-0".equals(text(screen, R.id.tv_score))));

        // The animation button is visible for this match; clicking it shows the web view and loads
        // a page whose path ends in this match's mid.
        View animation = screen.findViewById(R.id.tv_dong_hua_zhi_bo);
        assertEquals(View.VISIBLE, animation.getVisibility());
        animation.performClick();
        WebView web = screen.findViewById(R.id.web_view);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("http://scores.example/animation/880102.html", shadowOf(web).getLastLoadedUrl());
    }

    /** The live match's score on the stand-in. */
    private void goals(int host, int guest) {
        // Updates all three score fields together, e.g. goals(2, 1) sets "2", "1" and "2-1".
        live.addProperty("hostScoreFull", String.valueOf(host));
        live.addProperty("guestScoreFull", String.valueOf(guest));
        live.addProperty("score", host + "-" + guest);
    }

    /** TestBackend.await, letting the main thread's clock run on too, so frames lay out rebound rows. */
    private static boolean await(BooleanSupplier condition) {
        // Every check first advances the main looper 20 ms, so delayed callbacks and timers come
        // due; how long polling goes on is up to TestBackend.await.
        return TestBackend.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** The main screen's score tab, once its first list has arrived. */
    private RecyclerView scoreList() {
        // Tab 2 is the score tab; this returns only after three rows are laid out.
        FootballMainActivity main = start(FootballMainActivity.class, null);
        RecyclerView list = tab(main, 2).getView().findViewById(R.id.recyclerView);
        assertTrue(await(() -> list.getChildCount() == 3));
        return list;
    }

    private LiveScoreDetailActivity detail(String matchKey, String mid) {
        // LiveScoreDetailActivity.start needs a context; a bare Activity records the intent it
        // launches, and that intent builds the real detail screen with its extras.
        Activity context = Robolectric.buildActivity(Activity.class).get();
        LiveScoreDetailActivity.start(context, matchKey, mid);
        return start(LiveScoreDetailActivity.class, shadowOf(context).getNextStartedActivity());
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume so it is shown; recording the
        // controller lets tearDown close it.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    /** Clicks tab i of the main screen and answers its fragment. */
    private static Fragment tab(FootballMainActivity main, int i) {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(i).performClick();
        // Runs the fragment transaction posted by the click before looking up; each tab's fragment
        // is tagged with its index as a string.
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
    }

    /** The shown row of the match (rows are in kick-off order). */
    private View row(RecyclerView list, String matchKey) {
        // Matches on the host name text, so only laid-out rows are found; a match without a shown
        // row fails with an AssertionError.
        String host = Store.str(match(matchKey), "hostName");
        for (int i = 0; i < list.getChildCount(); i++) {
            if (host.equals(text(list.getChildAt(i), R.id.tv_home))) return list.getChildAt(i);
        }
        throw new AssertionError("no row for " + matchKey);
    }

    /** A finger drag down over the pull-to-refresh layout (UserCentreTest and MatchDataTest too). */
    static void pullDown(View refreshLayout) {
        // Every event uses the same time t; the finger goes down at y 100, moves in 20 px steps
        // from 120 to 500 (20 moves) and lifts at 500, a 400 px drag.
        long t = SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 500; y += 20) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    /** Whether the row's star shows the match as followed (the adapter picks the icon from isFollow). */
    private static boolean followMark(RecyclerView list, String matchKey) {
        // Reads the adapter's data, not the star's drawable, so the answer does not wait for the
        // row to be bound again.
        for (JkLiveScore score : ((LiveScoreAdapter) list.getAdapter()).getScoreList()) {
            if (matchKey.equals(score.getMatchKey())) return score.isFollow();
        }
        throw new AssertionError("no row for " + matchKey);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int drawableRes(ImageView view) {
        // Answers 0 when the view has no drawable, otherwise the resource id Robolectric recorded
        // when the drawable was loaded.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private JsonObject match(String matchKey) {
        // Linear search over the store's matches by matchKey; an unknown key fails with that key
        // as the message.
        for (int i = 0; i < server.getStore().matches().size(); i++) {
            JsonObject m = server.getStore().matches().get(i).getAsJsonObject();
            if (matchKey.equals(Store.str(m, "matchKey"))) return m;
        }
        throw new AssertionError(matchKey);
    }

    private JsonArray followList(String name) {
        // The server's stored follow list for the named user, read afresh on every call so
        // assertions see follows made through the UI.
        return server.getStore().followList(server.getStore().findUser(name));
    }
}
