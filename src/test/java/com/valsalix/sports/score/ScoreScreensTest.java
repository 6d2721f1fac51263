/*
 * Robolectric tests for the live-score screens (settings, bet list and bet records, the
 * introduction dialog, match search) and for the identity image slots, run against a StubServer
 * that TestBackend.start() brings up before each test. setUp deep-copies the store's matches and
 * liveBets arrays, and tearDown refills the live arrays from those copies, so rows a test adds or
 * removes never reach the next test; tearDown also takes every activity opened through start()
 * through pause, stop and destroy. Tests act through clicks, typed text and touch events, then
 * poll with TestBackend.await, or with the local await when rows need frames to be laid out. The
 * list helpers count and read rows past the list's header and footer. Tests that need requests to
 * fail set the http.proxyPort system property to 1 and call TestBackend.start() again in a finally
 * block.
 */
package com.valsalix.sports.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garlatia.selection.ImageSelection;
import com.garlatia.ui.ImageGridActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valsalix.sports.R;
import com.valsalix.sports.TestBackend;
import com.valsalix.sports.forum.PostThreadTest.Gallery;
import com.valsalix.sports.activity.score.adapter.SelectSearchAdapter;
import com.valsalix.sports.activity.score.dialog.IntroduceDialog;
import com.valsalix.sports.activity.score.ui.LiveScoreSettingActivity;
import com.valsalix.sports.activity.score.ui.MineGunQiuActivity;
import com.valsalix.sports.activity.score.ui.ScoreSearchActivity;
import com.valsalix.sports.activity.score.view.SwitchButton;
import com.valsalix.sports.view.IdentifySelectView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Live-score settings, bet records, the introduction dialog and match search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class ScoreScreensTest {
    /**
     * Set anew for each test; its store holds the data every screen here loads and the uploads it
     * receives.
     */
    private StubServer server;
    /**
     * Every controller made by start(), kept so tearDown can destroy it; activities built directly
     * with Robolectric.buildActivity are not in this list.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Snapshots taken before each test: restore() puts them back in tearDown, and
     * betListLoadsTheLastPage copies its extra rows from them (matches.get(2), bets.get(6)).
     */
    private JsonArray matches, bets;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // deepCopy keeps the snapshot apart from the store's array, which tests change in place.
        matches = server.getStore().matches().deepCopy();
        bets = server.getStore().liveBets().deepCopy();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        // The store's own arrays are refilled rather than replaced, because the tests reach them
        // through matches() and liveBets() and edit them in place.
        restore(server.getStore().matches(), matches);
        restore(server.getStore().liveBets(), bets);
    }

    /** Each setting shows its stored value; changes are stored and shown when the screen opens again. */
    @Test
    public void settingsAreStoredAndShownAgain() {
        // A new test starts with empty preferences, so these checks show the defaults: sort by
        // time, voice on with all goals, handicap on.
        LiveScoreSettingActivity first = settings();
        assertTrue(((RadioButton) first.findViewById(R.id.rb_sort_time)).isChecked());
        assertTrue(((SwitchButton) first.findViewById(R.id.sb_voice)).isChecked());
        assertTrue(((RadioButton) first.findViewById(R.id.rb_all_goal_voice)).isChecked());
        assertTrue(((SwitchButton) first.findViewById(R.id.sb_handicap)).isChecked());

        first.findViewById(R.id.rb_sort_match).performClick();
        first.findViewById(R.id.rb_followed_goal_voice).performClick();
        first.findViewById(R.id.sb_voice).performClick();
        // Switching the voice tip off hides the group that chooses which goals are spoken.
        assertEquals(View.GONE, first.findViewById(R.id.rg_voice).getVisibility());
        first.findViewById(R.id.rb_followed_goal_toast).performClick();
        first.findViewById(R.id.sb_push).performClick();
        first.findViewById(R.id.sb_corner_ry).performClick();
        first.findViewById(R.id.sb_handicap).performClick();
        first.finish();

        // The stored values are read straight from the preferences file, not from the screen,
        // after finish().
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.handicapwin.f.preferences", Context.MODE_PRIVATE);
        // rb_sort_match is stored as 1, voice off as false and the followed-goal voice kind as 1.
        assertEquals(1, prefs.getInt("matchSortBy", 0));
        assertFalse(prefs.getBoolean("isGoalVoiceTip", true));
        assertEquals(1, prefs.getInt("goalVoiceTipType", 0));

        // A new activity instance, so everything checked below comes from what the first one
        // stored.
        LiveScoreSettingActivity again = settings();
        assertEquals(R.id.rb_sort_match, ((RadioGroup) again.findViewById(R.id.rg_sort)).getCheckedRadioButtonId());
        assertFalse(((SwitchButton) again.findViewById(R.id.sb_voice)).isChecked());
        assertEquals(View.GONE, again.findViewById(R.id.rg_voice).getVisibility());
        assertTrue(((SwitchButton) again.findViewById(R.id.sb_toast)).isChecked());
        assertEquals(R.id.rb_followed_goal_toast, ((RadioGroup) again.findViewById(R.id.rg_toast)).getCheckedRadioButtonId());
        assertFalse(((SwitchButton) again.findViewById(R.id.sb_push)).isChecked());
        assertFalse(((SwitchButton) again.findViewById(R.id.sb_corner_ry)).isChecked());
        assertFalse(((SwitchButton) again.findViewById(R.id.sb_handicap)).isChecked());
        // the voice tip switched on again brings back the kind chosen before it was switched off
        again.findViewById(R.id.sb_voice).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.rg_voice).getVisibility());
        assertEquals(R.id.rb_followed_goal_voice, ((RadioGroup) again.findViewById(R.id.rg_voice)).getCheckedRadioButtonId());
        // Switching it back on is written at once, without closing the screen.
        assertTrue(prefs.getBoolean("isGoalVoiceTip", false));
    }

    /** My bets by tab; a match's record by bet type, with its stake, profit and open bets. */
    @Test
    public void betListByTabAndMatchRecord() {
        TestBackend.login("test", "123456");
        MineGunQiuActivity screen = start(MineGunQiuActivity.class);
        ListView list = screen.findViewById(R.id.list_view);
        // rows() leaves out the header and footer, so 2 means exactly the two bet rows: a live
        // match first, then an ended one.
        assertTrue(TestBackend.await(() -> rows(list) == 2));
        View live = row(list, 0), ended = row(list, 1);
        assertEquals("上海申花", text(live, R.id.tv_host_name));
        assertEquals("200", text(live, R.id.tv_total_cost));
        assertEquals("0", text(live, R.id.tv_total_get));
        // Only the live match's row shows its time, so it is checked here.
        assertEquals(View.VISIBLE, live.findViewById(R.id.tv_time).getVisibility());
        assertEquals("山东泰山", text(ended, R.id.tv_host_name));
        assertEquals("2", text(ended, R.id.tv_num));
        assertEquals("430", text(ended, R.id.tv_total_cost));
        assertEquals("541", text(ended, R.id.tv_total_get));   // 185 + 200 (push) + 156

        // Tab 1 keeps only the live match and tab 2 only the ended one; both show on tab 0.
        tab(screen, 1);
        assertTrue(TestBackend.await(() -> rows(list) == 1 && "上海申花".equals(text(row(list, 0), R.id.tv_host_name))));
        tab(screen, 2);
        assertTrue(TestBackend.await(() -> rows(list) == 1 && "山东泰山".equals(text(row(list, 0), R.id.tv_host_name))));

        // Position 1 is the first bet row, since the header takes position 0.
        list.performItemClick(row(list, 0), 1, 0);
        // Runs the pending fragment transaction, so the record dialog can be found by its tag.
        ShadowLooper.idleMainLooper();
        DialogFragment record = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("JingCaiJiLuDialog");
        View dialog = record.getDialog().getWindow().getDecorView();
        ListView records = dialog.findViewById(R.id.list_view);
        // The first bet type of the ended match has two records.
        assertTrue(TestBackend.await(() -> records.getAdapter() != null && records.getAdapter().getCount() == 2));
        assertEquals("投入：150豆", text(dialog, R.id.tv_tou_ru));
        assertEquals("盈利：35豆", text(dialog, R.id.tv_ying_li));
        assertEquals("待开：0场", text(dialog, R.id.tv_dai_kai));
        View won = records.getAdapter().getView(0, null, records);
        assertEquals("19:20 0:0", text(won, R.id.tv_time_up));
        assertEquals("完 2-1", text(won, R.id.tv_time_down));
        assertEquals("185", text(won, R.id.tv_huode));
        ((ViewGroup) ((ViewGroup) dialog.findViewById(R.id.segment_tab_layout)).getChildAt(0)).getChildAt(1).performClick();
        assertTrue(TestBackend.await(() -> records.getAdapter().getCount() == 1));
        assertEquals("投入：200豆", text(dialog, R.id.tv_tou_ru));
        // This type's one bet was a push that returned its 200, so profit is 0 here.
        assertEquals("盈利：0豆", text(dialog, R.id.tv_ying_li));
        assertEquals("浙江队 +1", text(records.getAdapter().getView(0, null, records), R.id.tv_team_name));
    }

    /** The bet list's paging: 20 matches a page; a failed page is asked for again; a shorter page is the last, and nothing more is asked for. */
    @Test
    public void betListLoadsTheLastPage() {
        TestBackend.login("laozhang", "888888");
        // 24 copies of one match and one bet, each with its own key, date (2024-04-01 to
        // 2024-04-24) and host name; with the one match this account already has, that makes 25: a
        // full page of 20, then a short page of 5.
        for (int i = 1; i <= 24; i++) {
            JsonObject match = matches.get(2).getAsJsonObject().deepCopy();
            match.addProperty("matchKey", "20240401" + i);
            match.addProperty("matchDate", String.format("2024-04-%02d", i));
            match.addProperty("hostName", "主队" + i);
            server.getStore().matches().add(match);
            JsonObject bet = bets.get(6).getAsJsonObject().deepCopy();
            bet.addProperty("matchKey", "20240401" + i);
            server.getStore().liveBets().add(bet);
        }
        MineGunQiuActivity screen = start(MineGunQiuActivity.class);
        ListView list = screen.findViewById(R.id.list_view);
        // Only the first page of 20 arrives.
        assertTrue(TestBackend.await(() -> rows(list) == 20));
        assertEquals("主队24", text(row(list, 1), R.id.tv_host_name));   // 2024-05-17 first, then newest
        // An empty footer means its text is collapsed to height 0 while more pages may follow.
        assertEquals("", footer(list));
        // a load-more without the server fails; the next one asks for the same page again
        System.setProperty("http.proxyPort", "1");
        try {
            swipeUpAtEnd(list);
            // The local await advances the main looper, so the failed response is handled and its
            // toast shown.
            assertTrue(await(() -> ShadowToast.getTextOfLatestToast() != null));
        } finally {
            // Restarted in finally, so the rest of this test and later tests reach the server
            // again.
            TestBackend.start();
        }
        // Had the failed page been counted as loaded, this swipe would ask for page 3, get nothing
        // and leave 20 rows; reaching 25 shows page 2 was asked for again.
        swipeUpAtEnd(list);
        assertTrue(await(() -> rows(list) == 25));
        assertEquals("主队1", text(row(list, 24), R.id.tv_host_name));
        assertEquals("25", text(row(list, 24), R.id.tv_num));
        // The 5-row page is shorter than 20, so the footer shows its no-more text and nothing more
        // is requested.
        assertEquals("没有更多了", footer(list));
    }

    /** The introduction dialog shows the HTML it is given; its buttons close it. */
    @Test
    public void introduceDialogShowsHtml() {
        // A bare FragmentActivity is enough to host the dialog; it is not added to started.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        IntroduceDialog dialog = new IntroduceDialog();
        Bundle args = new Bundle();
        // The expected text below has the tags gone and the <br> turned into a line break.
        args.putString("content", "滚球竞猜<b>每场</b>限投<br>1000豆");
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), "introduce");
        // Lets the show transaction commit, so getDialog() has its views.
        ShadowLooper.idleMainLooper();
        TextView content = dialog.getDialog().findViewById(R.id.tv_content);
        assertEquals("滚球竞猜每场限投\n1000豆", content.getText().toString());
        dialog.getDialog().findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();
        // A null lookup means the OK button dismissed the dialog and removed the fragment.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("introduce"));
    }

    /** Search: typed text gives suggestions with it highlighted; a tapped suggestion lists the matches of each pair, to tick. */
    @Test
    public void searchSuggestsAndFindsMatches() {
        ScoreSearchActivity screen = start(ScoreSearchActivity.class);
        RecyclerView keywords = screen.findViewById(R.id.rv_keywords);
        ((EditText) screen.findViewById(R.id.et_keyword)).setText("上海");
        assertTrue(TestBackend.await(() -> keywords.getChildCount() == 2));
        TextView first = keywords.getChildAt(0).findViewById(R.id.tv_match);
        assertEquals("上海海港", first.getText().toString());
        Spanned text = (Spanned) first.getText();
        int highlight = screen.getResources().getColor(R.color.color_e83e3f);
        ForegroundColorSpan marked = null;
        // The text may carry other spans, so the one in the highlight colour is picked out; if
        // there are several, the last one is kept.
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            if (span.getForegroundColor() == highlight) marked = span;
        }
        // The highlight covers the typed "上海": characters 0 to 2 at the start of the suggestion.
        assertEquals(0, text.getSpanStart(marked));
        assertEquals(2, text.getSpanEnd(marked));

        ((EditText) screen.findViewById(R.id.et_keyword)).setText("中超");
        assertTrue(TestBackend.await(() -> keywords.getChildCount() == 1));
        // Tapping a suggestion runs the search for it and fills rv_results.
        keywords.getChildAt(0).findViewById(R.id.tv_match).performClick();
        RecyclerView results = screen.findViewById(R.id.rv_results);
        // The nested match lists only get children once frames are laid out, so the
        // looper-advancing await is used here, and it waits on the third pair's list as well.
        assertTrue(await(() -> results.getChildCount() == 3 && ((RecyclerView) results.getChildAt(2).findViewById(R.id.recyclerView)).getChildCount() == 1));
        View pair = results.getChildAt(0);
        // Each result row is a pair of teams with its own inner RecyclerView of matches.
        assertEquals("001", text(pair, R.id.tv_number));
        assertEquals("山东泰山", text(pair, R.id.tv_host));
        RecyclerView pairMatches = pair.findViewById(R.id.recyclerView);
        assertEquals(1, pairMatches.getAdapter().getItemCount());
        assertEquals("2024-05-17 19:35", text(pairMatches.getChildAt(0), R.id.tv_date));
        // The state text has two spaces between the state and the score.
        assertEquals("完场  2-1", text(pairMatches.getChildAt(0), R.id.tv_state));
        // a ticked match counts as selected
        pairMatches.getChildAt(0).findViewById(R.id.cs_parent).performClick();
        assertEquals(1, ((SelectSearchAdapter) results.getAdapter()).getSelectedCount());
        // The third pair's match has not been played yet.
        assertEquals("待赛", text(results.getChildAt(2).<RecyclerView>findViewById(R.id.recyclerView).getChildAt(0), R.id.tv_state));
    }

    /** Search rules: no match gives the server's notice; an unreachable server gives the failure toast. */
    @Test
    public void searchWithoutResultsAndWithoutServer() {
        ScoreSearchActivity screen = start(ScoreSearchActivity.class);
        RecyclerView keywords = screen.findViewById(R.id.rv_keywords);
        ((EditText) screen.findViewById(R.id.et_keyword)).setText("国安");
        assertTrue(TestBackend.await(() -> keywords.getChildCount() == 1));
        // Index 1 goes before index 0; removing index 0 first would shift the array and take out
        // the match that was at index 2 instead. The suggestion is already shown, so only the
        // tapped search sees the smaller store.
        server.getStore().matches().remove(1);
        server.getStore().matches().remove(0);
        keywords.getChildAt(0).findViewById(R.id.tv_match).performClick();
        assertTrue(TestBackend.await(() -> "暂无相关比赛".equals(ShadowToast.getTextOfLatestToast())));

        System.setProperty("http.proxyPort", "1");
        try {
            ((EditText) screen.findViewById(R.id.et_keyword)).setText("国");
            // With requests failing, even the suggestion request for the new text raises the
            // network-failure toast.
            assertTrue(TestBackend.await(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            TestBackend.start();
        }
    }

    /** A screen whose layout places the image slots, handing the picker's results on to them. */
    public static class IdentifyHost extends Activity {
        /**
         * Built in onCreate; the test calls its upload methods through this field.
         */
        IdentifySelectView slots;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Built in code with no attributes and used as the whole content view, so the slot ids
            // resolve through findViewById.
            slots = new IdentifySelectView(this, null);
            setContentView(slots);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The Intent is not passed on; the slots receive only the request and result codes.
            slots.onActivityResult(requestCode, resultCode);
        }
    }

    /** A tapped slot opens the picker, the picked image comes back into it, and the slots' images upload. */
    @Test
    public void identitySlotsTakePickedImagesAndUpload() throws Exception {
        TestBackend.login("test", "123456");
        // Cleared first so paths from other tests don't reach the picker; two real 8×8 JPEGs are
        // then written and listed so it has images to show.
        Gallery.paths.clear();
        for (String name : new String[]{"ID_front.jpg", "ID_back.jpg"}) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Gallery.paths.add(file.getAbsolutePath());
        }
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        try {
            IdentifyHost host = start(IdentifyHost.class);
            // A one-element array, so the anonymous listener can store the reported paths.
            String[] uploaded = {null};
            host.slots.setUpImageComplete(new IdentifySelectView.OnUploadCompleteListener() {
                @Override
                public void onUploadComplete(String filePath) {
                    uploaded[0] = filePath;
                }

                @Override
                public void onUploadFailed() {
                }
            });
            // Slot one takes picture 0 and slot three picture 1; slot two is left empty, as the
            // next checks confirm.
            pick(host, R.id.iv_top_one, 0);
            pick(host, R.id.iv_top_three, 1);
            assertNotNull(((ImageView) host.findViewById(R.id.iv_top_one)).getDrawable());
            assertNull(((ImageView) host.findViewById(R.id.iv_top_two)).getDrawable());
            assertNotNull(((ImageView) host.findViewById(R.id.iv_top_three)).getDrawable());

            host.slots.uploadImages();
            assertTrue(TestBackend.await(() -> uploaded[0] != null));
            uploaded[0] = null;    // a second upload reports its own two images
            host.slots.uploadImages();
            assertTrue(TestBackend.await(() -> uploaded[0] != null));
            // Paths come as one string split on "|": two here, one for each filled slot, with the
            // empty slot adding none.
            String[] paths = uploaded[0].split("\\|");
            assertEquals(2, paths.length);
            for (String path : paths) {
                assertTrue(path, path.startsWith("http://www.sportsapp.example/upload/bbs/10001_"));
                // The part from "/upload/" on is the path under which the server's store must hold
                // the uploaded image.
                assertNotNull(server.getStore().image(path.substring(path.indexOf("/upload/"))));
            }
        } finally {
            // maxSelectCount is static, so it is set back to 9 whether or not the test passes, to
            // keep it from carrying into later tests.
            ImageSelection.maxSelectCount = 9;
        }
    }

    /** Taps the slot, ticks picture i in the picker it opens and returns the pick to the host. */
    private static void pick(IdentifyHost host, int slot, int i) {
        host.findViewById(slot).performClick();
        // The slot click must have started ImageGridActivity for a result; the same intent is used
        // to build the picker.
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), pick.intent.getComponent().getClassName());
        ActivityController<ImageGridActivity> picker = Robolectric.buildActivity(ImageGridActivity.class, pick.intent).setup().visible();
        ShadowLooper.idleMainLooper();
        GridView grid = picker.get().findViewById(com.jk.football.R.id.gridView);
        // Cells in the grid ahead of the images: for example 3 cells with 2 images gives 1, so
        // picture 1 is cell 2.
        int headers = grid.getAdapter().getCount() - ImageSelection.images.size();
        // Subtracting the first visible position turns the adapter position into a child index of
        // the grid.
        grid.getChildAt(headers + i - grid.getFirstVisiblePosition()).findViewById(com.jk.football.R.id.checkImg).performClick();
        picker.get().findViewById(com.jk.football.R.id.finish_button).performClick();
        // The picker's result code goes back with null data, which is enough, since IdentifyHost
        // passes on only the codes.
        shadowOf(host).receiveResult(pick.intent, shadowOf(picker.get()).getResultCode(), null);
        // The picker is not in started, so it is destroyed here.
        picker.pause().stop().destroy();
    }

    /** Scrolls to the end of the list, then a finger drags upwards over it. */
    private static void swipeUpAtEnd(ListView list) {
        // Selects the last bet row (the count minus the footers), so the list sits at its end.
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        // Lets 20 ms of frames run, so the selection is laid out before the touch events.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        long t = SystemClock.uptimeMillis();
        // Every event uses the same time t; the finger goes down at y 600.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        // y runs 580, 560 … 300: 15 moves, an upward drag of 300 pixels.
        for (int y = 580; y >= 300; y -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    /** TestBackend.await, letting the main thread's clock run on too, so frames lay out the rows. */
    private static boolean await(BooleanSupplier condition) {
        return TestBackend.await(() -> {
            // Each poll first advances the main looper by 20 ms, so responses posted there are
            // handled and rows laid out.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    private LiveScoreSettingActivity settings() {
        return start(LiveScoreSettingActivity.class);
    }

    private <T extends Activity> T start(Class<T> type) {
        // An explicit intent for the class; the controller goes into started so tearDown destroys
        // it.
        ActivityController<T> c = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().visible();
        started.add(c);
        return c.get();
    }

    private static void tab(MineGunQiuActivity screen, int i) {
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(i).performClick();
    }

    /** The bet rows (the list has a header and a footer). */
    private static int rows(ListView list) {
        // For example, 4 adapter items with one header and one footer give 2 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The text under the rows: what the list says about further pages. */
    private static String footer(ListView list) {
        // The footer is the adapter's last item; a fresh view is built for it, not the one on
        // screen.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        TextView text = (TextView) ((ViewGroup) footer).getChildAt(0);
        // A collapsed text (height 0) is reported as "", so the tests can tell it apart from the
        // no-more text.
        return text.getLayoutParams().height == 0 ? "" : text.getText().toString();
    }

    private static View row(ListView list, int i) {
        // The index is shifted past the header; with a null convertView, getView builds a new
        // bound view for the row.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void restore(JsonArray target, JsonArray saved) {
        while (target.size() > 0) target.remove(0);
        target.addAll(saved);
    }
}
