/*
 * Robolectric tests that host the match-detail fragments (odds, in-play odds and analysis) one at
 * a time in a bare FragmentActivity and read what they render from the stub server started in
 * setUp. Each test passes the match id under the argument key its fragment reads, then polls with
 * await until the asynchronous load has filled the views before it asserts. The list, tab and rows
 * helpers reach into the pages and tab strip that the fragments build. Every hosted activity is
 * recorded in started so tearDown can run it down after each test.
 */
package com.valsalix.sports;

import static com.valsalix.sports.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valsalix.sports.activity.score.ui.fragment.AnalysisFragment;
import com.valsalix.sports.activity.score.ui.fragment.AsianPlateFragment;
import com.valsalix.sports.activity.score.ui.fragment.EuropeanOddsFragment;
import com.valsalix.sports.activity.score.ui.fragment.OddsFragment;
import com.valsalix.sports.activity.score.ui.fragment.RollingBallFragment;
import com.valsalix.sports.view.YPanListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** A match's odds, in-play odds and analysis, each fragment hosted with the arguments it reads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class MatchDataTest {
    /**
     * Ids of two matches held by the stub server's store; the tests use "999" for a match the
     * store does not hold.
     */
    private static final String LIVE = "880102", UPCOMING = "880101";
    private StubServer server;
    /**
     * A test may host several fragments (oddsErrorsLeaveTheNoDataView hosts two), and each one
     * gets its own activity, so all the controllers are kept here for tearDown.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        // Runs each activity through the end of its lifecycle in order, pause then stop then
        // destroy, so no activity from one test outlives it.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    @Test
    public void oddsTabsListEachCompanysOddsWithTheirHistory() {
        OddsFragment odds = host(new OddsFragment(), "matchKey", LIVE);
        // Group 0 is drawn by child 1 of the list, so the list's child views run one ahead of the
        // group positions below.
        ExpandableListView euro = list(odds, EuropeanOddsFragment.class, 0);
        // Two companies arrive for the live match; the wait ends only once the server's answer has
        // built both group rows.
        assertTrue(await(() -> euro.getExpandableListAdapter().getGroupCount() == 2));
        assertEquals(View.GONE, ((View) euro.getParent()).findViewById(R.id.ll_no_data).getVisibility());
        View macau = euro.getChildAt(1);
        assertEquals("澳门", text(macau, R.id.tv_company_name));
        assertEquals("1.85", text(macau, R.id.tv_original_s));
        // now against the original: lower green, higher red
        assertEquals("1.40", text(macau, R.id.tv_now_s));
        // 1.40 now against 1.85 at the start is a fall, which shows in clo_43b429; tv_now_f in the
        // same row rose, so it shows in clo_ff2600.
        assertEquals(color(R.color.clo_43b429), ((TextView) macau.findViewById(R.id.tv_now_s)).getCurrentTextColor());
        assertEquals(color(R.color.clo_ff2600), ((TextView) macau.findViewById(R.id.tv_now_f)).getCurrentTextColor());
        assertEquals("威廉希尔", text(euro.getChildAt(2), R.id.tv_company_name));

        // the arrow unfolds the company's changes, latest first, and folds them again
        macau.findViewById(R.id.ll_collapse).performClick();
        // Expanding group 0 puts its history rows between the company rows: header, group 0, five
        // changes in children 2 to 6, then group 1, so more than seven children.
        assertTrue(await(() -> euro.isGroupExpanded(0) && euro.getChildCount() > 7));
        // drawableRes reads the resource the arrow's drawable was made from, so the swap of arrow
        // images can be checked by id.
        assertEquals(R.drawable.arrow_expand, drawableRes(euro.getChildAt(1).findViewById(R.id.iv_collapse)));
        assertEquals("17:45", text(euro.getChildAt(2), R.id.tv_history_time));
        assertEquals("7.00", text(euro.getChildAt(2), R.id.tv_handicap_f));
        // Child 2 holds the change at 17:45 and child 6 the oldest one, which carries a date as
        // well as a time.
        assertEquals("05-16 10:00", text(euro.getChildAt(6), R.id.tv_history_time));
        euro.getChildAt(1).findViewById(R.id.ll_collapse).performClick();
        assertTrue(await(() -> !euro.isGroupExpanded(0)));

        tab(odds, 1);
        // After the tab click the Asian page is looked up afresh; its list has a column-title row
        // at child 0 and one company at child 1.
        ExpandableListView asia = list(odds, AsianPlateFragment.class, 0);
        assertTrue(await(() -> asia.getChildCount() == 2));
        assertEquals("盘口", text(asia.getChildAt(0), R.id.tv_equal));
        assertEquals("一球", text(asia.getChildAt(1), R.id.tv_now_p));
        assertEquals(color(R.color.clo_47b0fd), ((TextView) asia.getChildAt(1).findViewById(R.id.tv_now_p)).getCurrentTextColor());

        tab(odds, 2);
        // The third tab is a second EuropeanOddsFragment, so n = 1 picks the second page of that
        // class and not the one of the first tab.
        ExpandableListView ball = list(odds, EuropeanOddsFragment.class, 1);
        // Three children: the title row, which here names the columns 大球 and 即时盘口, then two rows,
        // the second carrying the 2.5 line.
        assertTrue(await(() -> ball.getChildCount() == 3));
        assertEquals("大球", text(ball.getChildAt(0), R.id.tv_host_win));
        assertEquals("即时盘口", text(ball.getChildAt(0), R.id.tv_equal));
        assertEquals("2.5", text(ball.getChildAt(2), R.id.tv_now_p));
    }

    /** Only errCode "10000" shows rows; "暂无内容" is only logged, any other error is shown. */
    @Test
    public void oddsErrorsLeaveTheNoDataView() {
        OddsFragment upcoming = host(new OddsFragment(), "matchKey", UPCOMING);
        ExpandableListView euro = list(upcoming, EuropeanOddsFragment.class, 0);
        // For the upcoming match only one company has European odds.
        assertTrue(await(() -> euro.getExpandableListAdapter().getGroupCount() == 1));
        tab(upcoming, 1);
        View asia = (View) list(upcoming, AsianPlateFragment.class, 0).getParent();
        // Waits until the tab switch has made the Asian page visible, since its no-data view is
        // only checked after that.
        assertTrue(await(() -> asia.isShown()));
        assertEquals(View.VISIBLE, asia.findViewById(R.id.ll_no_data).getVisibility());
        // Robolectric clears the toast record between tests, so null here means this match's load
        // raised no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        OddsFragment unknown = host(new OddsFragment(), "matchKey", "999");
        // An unknown id makes the server answer with an error whose message is shown as a toast,
        // while the no-data view stays up.
        assertTrue(await(() -> "比赛不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, ((View) list(unknown, EuropeanOddsFragment.class, 0).getParent()).findViewById(R.id.ll_no_data).getVisibility());
    }

    @Test
    public void inPlayOddsPerTab() {
        // RollingBallFragment reads its match id under "KEY_MID", not under "matchKey" as
        // OddsFragment does.
        RollingBallFragment rolling = host(new RollingBallFragment(), "KEY_MID", LIVE);
        View root = rolling.getView();
        YPanListView list = root.findViewById(R.id.yPanListView);
        // rows unwraps the list's adapter, so the count covers the data rows only and not the
        // pull-to-refresh header.
        assertTrue(await(() -> rows(list).getCount() == 3));
        // getView with no view to recycle inflates a fresh row from the adapter, so this check
        // does not depend on what the list has laid out on screen; row 0 is the latest change.
        View latest = rows(list).getView(0, null, list);
        assertEquals("40'", text(latest, R.id.tv_min));
        assertEquals("1-0", text(latest, R.id.tv_score));
        assertEquals("7.00", text(latest, R.id.tv_three));
        // In row 0 the away-win odds show in color_e83e3f.
        assertEquals(color(R.color.color_e83e3f), ((TextView) latest.findViewById(R.id.tv_three)).getCurrentTextColor());
        // the goal of 18' changed the score: orange; the home win odds fell: green
        View afterGoal = rows(list).getView(1, null, list);
        assertEquals(color(R.color.color_ff7600), ((TextView) afterGoal.findViewById(R.id.tv_score)).getCurrentTextColor());
        assertEquals(color(R.color.color_43b429), ((TextView) afterGoal.findViewById(R.id.tv_one)).getCurrentTextColor());

        // The second tab turns the same list into Asian lines: two rows, and the fourth column
        // title above the list now reads 盘口.
        tab(rolling, 1);
        assertTrue(await(() -> rows(list).getCount() == 2));
        assertEquals("一球", text(rows(list).getView(0, null, list), R.id.tv_two));
        assertEquals("盘口", ((TextView) ((ViewGroup) root.findViewById(R.id.showTopView)).getChildAt(3)).getText().toString());

        tab(rolling, 2);
        // The third tab has no in-play data for this match, so the adapter empties and tv_nothing
        // is shown.
        assertTrue(await(() -> root.findViewById(R.id.tv_nothing).getVisibility() == View.VISIBLE));
        assertEquals(0, rows(list).getCount());
    }

    /** A pull on the in-play list loads page 1 again. */
    @Test
    public void pullingTheInPlayListReloadsIt() {
        RollingBallFragment rolling = host(new RollingBallFragment(), "KEY_MID", LIVE);
        YPanListView list = rolling.getView().findViewById(R.id.yPanListView);
        assertTrue(await(() -> rows(list).getCount() == 3));
        JsonArray euro = null;
        // Finds the live match's European odds among the store's odds entries by their mid field.
        for (JsonElement e : server.getStore().odds()) {
            if (LIVE.equals(e.getAsJsonObject().get("mid").getAsString())) { euro = e.getAsJsonObject().getAsJsonArray("euro"); break; }
        }
        // A further change at the 50th minute, in the store's "home|draw|away" odds form, which
        // the next load has to pick up.
        JsonObject change = new JsonObject();
        change.addProperty("time", "17:55");
        change.addProperty("minute", "50");
        change.addProperty("odds", "1.30|4.50|8.00");
        // The stub server answers on its own thread, so the store is changed only while holding
        // its lock.
        synchronized (server.getStore()) { euro.add(change); }
        try {
            // pullDown from ScoresTest drags the list as a user would, which makes the fragment
            // ask for page 1 again.
            ScoresTest.pullDown(list);
            // Four rows now, the added change on top as the latest.
            assertTrue(await(() -> rows(list).getCount() == 4));
            assertEquals("50'", text(rows(list).getView(0, null, list), R.id.tv_min));
        } finally {
            // Takes the added change out again, even if an assertion failed, so the store is left
            // as it was for later tests.
            synchronized (server.getStore()) { euro.remove(change); }
        }
    }

    @Test
    public void analysisSectionsFromTheLeaguesGames() {
        // AnalysisFragment reads its match id under "mid_key".
        AnalysisFragment analysis = host(new AnalysisFragment(), "mid_key", LIVE);
        View root = analysis.getView();
        // The host's name is filled only when the analysis answer has arrived, so the wait on it
        // covers every section below.
        assertTrue(await(() -> "上海申花".equals(text(root, R.id.tv_host_name))));
        assertEquals("成都蓉城", text(root, R.id.tv_guest_name));

        // head-to-head: the two earlier games of the sides, counted for the host
        ViewGroup both = root.findViewById(R.id.list_historical_confrontat);
        // One summary row and the two games; the host won one and lost none, so the loss label of
        // the summary is hidden.
        assertEquals(3, both.getChildCount());
        assertEquals("最近2场交锋", text(both.getChildAt(0), R.id.tv_recently_confrontation));
        assertEquals("1胜", text(both.getChildAt(0), R.id.tv_win));
        assertEquals(View.GONE, both.getChildAt(0).findViewById(R.id.tv_lose).getVisibility());
        assertEquals("0-1", text(both.getChildAt(1), R.id.tv_score));
        // recent records: 2 wins, a draw and a loss, 6 goals for and 5 against
        ViewGroup hostRecord = root.findViewById(R.id.list_host_record);
        // A summary row and the host's four recent games; the first child carries the totals.
        assertEquals(5, hostRecord.getChildCount());
        assertEquals("进6球", text(hostRecord.getChildAt(0), R.id.tv_goal));
        assertEquals("2胜", text(hostRecord.getChildAt(0), R.id.tv_win));
        // ranking: level on points with 上海海港, behind on goal difference
        ViewGroup rank = root.findViewById(R.id.llJiFenRank);
        // Row 1 is the overall table: second place with 7 points.
        assertEquals(8, rank.getChildCount());
        assertEquals("总", text(rank.getChildAt(1), R.id.tvType));
        assertEquals("2", text(rank.getChildAt(1), R.id.tvRank));
        assertEquals("7", text(rank.getChildAt(1), R.id.tvJiFen));
        // future games: two of the host's, the host in orange
        ViewGroup future = root.findViewById(R.id.ll_host_content);
        // Child 1 holds a game row whose first child lays out the teams, the host's name at index
        // 2.
        assertEquals(4, future.getChildCount());
        TextView futureHost = (TextView) ((ViewGroup) ((ViewGroup) future.getChildAt(1)).getChildAt(0)).getChildAt(2);
        assertEquals("上海申花", futureHost.getText().toString());
        assertEquals(0xffff7600, futureHost.getCurrentTextColor());
        // recommendation: 7 points against 5 is no lead, so the draw
        assertEquals("和局", text(root, R.id.tvTuiJian));
        assertEquals("近4场2胜1平1负", text(root, R.id.tvHostJinKuang));
        assertEquals(5, ((ViewGroup) root.findViewById(R.id.llHeart)).getChildCount());
        // The WebView loads the intel page for this match's id.
        assertEquals("http://data.example/info/jczq/intel.jsp?mid=880102", shadowOf((WebView) root.findViewById(R.id.wbBaFang)).getLastLoadedUrl());
        assertEquals("[更新时间 2024-05-18 15:00]", text(root, R.id.iv_update_time));
        // the trend charts, round logos and the rest draw
        root.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
    }

    /** Each section folds and unfolds on its own; an unknown match shows the error. */
    @Test
    public void analysisSectionsFoldEachOnTheirOwn() {
        AnalysisFragment analysis = host(new AnalysisFragment(), "mid_key", LIVE);
        View root = analysis.getView();
        assertTrue(await(() -> "上海申花".equals(text(root, R.id.tv_host_name))));
        // A click on a section title hides its content and switches its arrow; a second click
        // shows it again.
        root.findViewById(R.id.ll_historical_confrontation).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.list_historical_confrontat).getVisibility());
        assertEquals(R.drawable.ic_arrow_unexpand, drawableRes(root.findViewById(R.id.iv_historical_confrontation_arrow)));
        root.findViewById(R.id.ll_recommendation).performClick();
        // The recommendation section was folded in between, and unfolding the head-to-head leaves
        // it folded, so each title toggles only its own section.
        root.findViewById(R.id.ll_historical_confrontation).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.list_historical_confrontat).getVisibility());
        assertEquals(R.drawable.ic_arrow_expand, drawableRes(root.findViewById(R.id.iv_historical_confrontation_arrow)));
        assertEquals(View.GONE, root.findViewById(R.id.llXinShuiTuiJian).getVisibility());
        root.findViewById(R.id.ll_eight_party_intelligence_agency).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.ll_eight_party_intelligence_agency_content).getVisibility());
        root.findViewById(R.id.ll_recommendation).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.llXinShuiTuiJian).getVisibility());

        // The unknown id gets a fresh fragment and activity; the error is only seen as a toast.
        host(new AnalysisFragment(), "mid_key", "999");
        assertTrue(await(() -> "比赛不存在".equals(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * Puts the match id into the arguments under the key that fragment reads, starts a
     * FragmentActivity through to resumed, and adds the fragment into its content view. commitNow
     * runs the transaction at once, so the fragment's view exists when this returns.
     */
    private <T extends Fragment> T host(T fragment, String key, String mid) {
        Bundle args = new Bundle();
        args.putString(key, mid);
        fragment.setArguments(args);
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        started.add(c);
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The list of the n-th odds page of that type that OddsFragment put into its activity. */
    private static ExpandableListView list(Fragment odds, Class<?> type, int n) {
        // OddsFragment adds its pages to the activity's fragment manager as it loads, so the
        // search waits until four fragments are there. The loop counts n down on each fragment of
        // the wanted class, so n = 0 takes the first and n = 1 the second.
        await(() -> odds.getActivity().getSupportFragmentManager().getFragments().size() == 4);
        for (Fragment f : odds.getActivity().getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type && n-- == 0) return f.getView().findViewById(R.id.expandableListView);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Child 0 of the TabLayout is the row of tab views; clicking the one at position selects that
     * tab as a tap would.
     */
    private static void tab(Fragment fragment, int position) {
        ((ViewGroup) ((ViewGroup) fragment.getView().findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(position).performClick();
    }

    private static ListAdapter rows(YPanListView list) {
        // YPanListView wraps its adapter with header and footer views; the wrapped adapter holds
        // only the data rows.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String text(View parent, int id) {
        View v = parent.findViewById(id);
        // Returns null when the id is not in the view, so asserting a text against a missing view
        // fails on the value, not with an exception.
        return v == null ? null : ((TextView) v).getText().toString();
    }

    private static int color(int res) {
        // Resolves a color resource to the same ARGB int that getCurrentTextColor returns.
        return SportsApplication.getInstance().getResources().getColor(res);
    }

    private static int drawableRes(ImageView view) {
        // Robolectric's shadow records the resource id a drawable was loaded from; 0 stands for an
        // ImageView with no drawable.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
