/*
 * Drives the tab shell and its headlines and forum pages under Robolectric, against a server that
 * setUp starts with TestBackend.start() before each test. Tests read that server's store for
 * expected counts and edit it to set up cases, and undo each edit in a finally block so a failed
 * assertion still leaves the data as it was. The private helpers find a list's on-screen row, the
 * text of its load-more footer, and the next activity it started. ForumTests counts rows, drags
 * and edits posts. Loads finish asynchronously, so each check after a load polls with
 * TestBackend.await instead of asserting at once.
 */
package com.valsalix.sports.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jk.football.ui.FootballLoginActivity;
import com.valsalix.sports.ActivityTabs;
import com.valsalix.sports.R;
import com.valsalix.sports.TabMainActivity;
import com.valsalix.sports.TestBackend;
import com.valsalix.sports.activity.ExpertRecommendActivityNew;
import com.valsalix.sports.activity.TabBBSActivity;
import com.valsalix.sports.activity.bbs.BBSEditingActivity2;
import com.valsalix.sports.activity.bbs.BBSXqActivity;
import com.valsalix.sports.activity.headnews.HeadlineNewsActivity;
import com.valsalix.sports.activity.mine.TabUserCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The old tab shell (TabMainActivity) with its headlines and forum tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ActivityTabs.RealTabHost.class, ActivityTabs.RealTabSpec.class, ActivityTabs.Children.class})
public class TabShellTest {
    // Set anew by setUp for every test; its store is the source of the expected row counts.
    private StubServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    // Maps a data index to the child view on screen by adding the header count and subtracting the
    // first visible position. For example, with one header and nothing scrolled, index 0 is child
    // 1. It returns null when that row is scrolled off screen.
    private static View row(ListView list, int index) {
        return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
    }

    /** The text of the list's own footer line (the load-more status). */
    private static String footer(ListView list) {
        // Builds the adapter's last item afresh instead of reading a child, so the footer text can
        // be read even when it is off screen. It returns null unless that view is a ViewGroup
        // whose first child is a TextView.
        View last = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        return last instanceof ViewGroup && ((ViewGroup) last).getChildAt(0) instanceof TextView
                ? ((TextView) ((ViewGroup) last).getChildAt(0)).getText().toString() : null;
    }

    // getNextStartedActivity consumes the intent it returns, so a second call yields the next
    // start or null; headlinesPageOpenThreadsAndUserCentre uses this to prove the login click
    // started only one activity.
    private static String opened(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The shell's tabs, the user-centre tab behind a login, the update check on the first resume. */
    @Test
    public void shellSwitchesTabsAndUserCentreNeedsLogin() {
        // Raising "latest" to "2.0" makes the update check on the first resume find a newer
        // version; the finally block sets it back to "1.0" even if the dialog never shows.
        JsonObject version = server.getStore().version();
        version.addProperty("latest", "2.0");
        TabMainActivity main;
        try {
            // setup() runs create, start and resume, so the update check fires here; its dialog
            // shows asynchronously, which is why the next line waits for it.
            main = Robolectric.buildActivity(TabMainActivity.class).setup().visible().get();
            assertTrue(TestBackend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            Dialog update = ShadowDialog.getLatestDialog();
            assertEquals("发现新版本，是否立即升级？", ((TextView) update.findViewById(R.id.tv_mine_title)).getText().toString());
            update.dismiss();
        } finally {
            version.addProperty("latest", "1.0");
        }
        // The bar's children are the tab buttons: index 0 headlines, 1 forum, 2 the default
        // "tag_answer" tab, 3 the user centre, as the selection asserts below confirm.
        ViewGroup bar = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_rl)).getChildAt(0);
        assertEquals("tag_answer", main.getTabHost().getCurrentTabTag());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof ExpertRecommendActivityNew);
        assertTrue(bar.getChildAt(2).isSelected());

        // Switching tabs starts the headlines activity inside the shell's LocalActivityManager, so
        // it is read from there and not from a started intent.
        bar.getChildAt(0).performClick();
        HeadlineNewsActivity news = (HeadlineNewsActivity) main.getLocalActivityManager().getCurrentActivity();
        assertEquals(View.VISIBLE, news.getWindow().getDecorView().getVisibility());
        ListView newsList = news.findViewById(R.id.lv_HeadlineNews);
        assertTrue(TestBackend.await(() -> ForumTests.rows(newsList) == server.getStore().news().size()));
        assertTrue(bar.getChildAt(0).isSelected());
        assertFalse(bar.getChildAt(2).isSelected());

        bar.getChildAt(1).performClick();
        TabBBSActivity forum = (TabBBSActivity) main.getLocalActivityManager().getCurrentActivity();
        ListView posts = forum.findViewById(R.id.yplv_bbs);
        assertTrue(TestBackend.await(() -> ForumTests.rows(posts) == server.getStore().posts().size()));
        // Leaving the headlines tab hides its window's decor view (GONE) instead of finishing the
        // activity, so the earlier reference stays usable.
        assertEquals(View.GONE, news.getWindow().getDecorView().getVisibility());

        // Without a login the user-centre button only starts the login activity; the shell stays
        // on the forum tab and keeps the forum button selected.
        bar.getChildAt(3).performClick();
        assertEquals(FootballLoginActivity.class.getName(), opened(main));
        assertEquals("tag_forum", main.getTabHost().getCurrentTabTag());
        assertTrue(bar.getChildAt(1).isSelected());

        // Once logged in, the same button switches tabs instead of asking for a login.
        TestBackend.login("test", "123456");
        bar.getChildAt(3).performClick();
        assertEquals("tag_usercenter", main.getTabHost().getCurrentTabTag());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof TabUserCenterActivity);
        assertTrue(bar.getChildAt(3).isSelected());
    }

    /** Headlines by their cursor, a row and the banner open the thread, the title icon needs a login. */
    @Test
    public void headlinesPageOpenThreadsAndUserCentre() {
        HeadlineNewsActivity news = Robolectric.buildActivity(HeadlineNewsActivity.class).setup().visible().get();
        ListView list = news.findViewById(R.id.lv_HeadlineNews);
        assertTrue(TestBackend.await(() -> ForumTests.rows(list) == server.getStore().news().size()));
        View first = row(list, 0);
        assertEquals("中超第12轮前瞻：申花主场迎战成都蓉城", ((TextView) first.findViewById(R.id.tv_news_title)).getText().toString());
        // The position passed includes the header count, because the list's click listener counts
        // headers too; the row opens the thread detail with the thread id in "shuoshuoId".
        list.performItemClick(first, list.getHeaderViewsCount(), 0);
        Intent open = shadowOf(news).getNextStartedActivity();
        assertEquals(BBSXqActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1003, open.getIntExtra("shuoshuoId", 0));

        // The banner routes to the same thread detail as the first row, with the same id extra.
        ForumTests.clickBanner(list);
        open = shadowOf(news).getNextStartedActivity();
        assertEquals(BBSXqActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1003, open.getIntExtra("shuoshuoId", 0));

        ForumTests.pageHeadlines(server.getStore(), list);

        View mine = news.findViewById(R.id.title_bar_right_iv);
        mine.performClick();
        // The second call to opened proves that the one click started exactly one activity.
        assertEquals(FootballLoginActivity.class.getName(), opened(news));
        assertEquals(null, opened(news));
        TestBackend.login("test", "123456");
        // After login the title icon goes straight to the user centre.
        mine.performClick();
        assertEquals(TabUserCenterActivity.class.getName(), opened(news));
    }

    /** The forum tab's pages, a post opens, 发帖 and the reload after a post, the back-press hint. */
    @Test
    public void forumTabPagesPostsAndReloadsAfterPosting() {
        // The controller is kept so the test can later pause and resume this same activity around
        // the posting step.
        ActivityController<TabBBSActivity> controller = Robolectric.buildActivity(TabBBSActivity.class).setup().visible();
        TabBBSActivity forum = controller.get();
        ListView list = forum.findViewById(R.id.yplv_bbs);
        // Captured before the nine extra posts are added, so later totals are stated as posts + 9
        // and posts + 1.
        int posts = server.getStore().posts().size();
        assertTrue(TestBackend.await(() -> ForumTests.rows(list) == posts));
        View first = row(list, 0);
        list.performItemClick(first, list.getHeaderViewsCount(), 0);
        Intent open = shadowOf(forum).getNextStartedActivity();
        assertEquals(BBSXqActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1005, open.getIntExtra("shuoshuoId", 0));

        // 9 more posts: a pull down shows page 1 (10 posts), a pull up at the end adds page 2
        for (int i = 1; i <= 9; i++) ForumTests.addPost(server.getStore(), 2000 + i, "10002", "老张看球", "第" + i + "条");
        try {
            // Dragging from y=10 down to 700 is a pull down, which reloads page 1 only: 10 posts,
            // however many exist.
            ForumTests.drag(list, 100, 10, 700);
            assertTrue(TestBackend.await(() -> ForumTests.rows(list) == 10));
            // Selects the last data row, skipping footers, so the following pull up starts at the
            // end of the list.
            list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
            // a pull up without a network fails; the next pull up loads page 2
            System.setProperty("http.proxyPort", "1");
            try {
                ForumTests.drag(list, 100, list.getHeight() - 50, 50);
                assertTrue(TestBackend.await(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
            } finally {
                // The next pull up is expected to load normally only after TestBackend.start()
                // runs here, in finally, even if the toast never appeared.
                TestBackend.start();
            }
            ForumTests.drag(list, 100, list.getHeight() - 50, 50);
            // Page 1 holds 10 posts and page 2 the rest, giving posts + 9 rows in all.
            assertTrue(TestBackend.await(() -> ForumTests.rows(list) == posts + 9));
            // page 3 is empty: the rows stay and the list says there is no more
            // scrolled to the end by dragging, as a finger does (setSelection waits for a layout pass)
            assertTrue(TestBackend.await(() -> {
                // The drag sits inside the await lambda, so every poll drags again until the
                // footer reports that nothing more is left; a single drag may come before layout
                // has reached the end.
                ForumTests.drag(list, 100, list.getHeight() - 50, 50);
                return "没有更多了".equals(footer(list));
            }));
            // The empty page 3 adds no rows and removes none.
            assertEquals(posts + 9, ForumTests.rows(list));
        } finally {
            // The nine posts are looked up by id and removed, so the store holds its original
            // posts again before the posting step.
            for (int i = 1; i <= 9; i++) server.getStore().posts().remove(ForumTests.post(server.getStore(), 2000 + i));
        }
        // the reload after a post starts from page 1, though the list was paged to its end
        forum.findViewById(R.id.iv_fa_tie).performClick();
        // The editor is built from this same intent so that it gets whatever extras the forum page
        // put in it.
        Intent publish = shadowOf(forum).getNextStartedActivity();
        assertEquals(BBSEditingActivity2.class.getName(), publish.getComponent().getClassName());
        // Pausing here and resuming after the post mirrors leaving for the editor and coming back;
        // the resume triggers the reload.
        controller.pause();
        TestBackend.login("test", "123456");
        BBSEditingActivity2 editor = Robolectric.buildActivity(BBSEditingActivity2.class, publish).setup().visible().get();
        ((EditText) editor.findViewById(R.id.et_content)).setText("老论坛也能发帖");
        editor.findViewById(R.id.ll_bar_other_btn).performClick();
        // The editor finishes only after the post is accepted, so waiting on isFinishing is
        // waiting on the upload.
        assertTrue(TestBackend.await(editor::isFinishing));
        // The new post is appended to the store at index posts, the count before it was added,
        // since the nine extra posts were removed already.
        JsonObject post = server.getStore().posts().get(posts).getAsJsonObject();
        try {
            controller.resume();
            assertTrue(TestBackend.await(() -> ForumTests.rows(list) == posts + 1));
            // Data row 0 is built from the adapter, so the check does not depend on the scroll
            // position left by the paging above.
            View top = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
            assertEquals("老论坛也能发帖", ((TextView) top.findViewById(R.id.tv_bbs_item_letter)).getText().toString());
        } finally {
            server.getStore().posts().remove(post);
        }

        // The first back press only shows the exit hint and leaves the activity running.
        forum.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出即刻足球", ShadowToast.getTextOfLatestToast());
        assertFalse(forum.isFinishing());
    }

    /** An empty forum tab: page 1 without posts shows the empty view, and a pull down with posts hides it. */
    @Test
    public void emptyForumShowsEmptyViewUntilPostsCome() {
        // A deep copy is kept because the store's array is emptied next, and addAll restores these
        // copied elements.
        JsonArray saved = server.getStore().posts().deepCopy();
        while (server.getStore().posts().size() > 0) server.getStore().posts().remove(0);
        TabBBSActivity forum;
        try {
            // With no posts on page 1 the empty view becomes visible, and the list has zero data
            // rows.
            forum = Robolectric.buildActivity(TabBBSActivity.class).setup().visible().get();
            View empty = forum.findViewById(R.id.ll_my_bbs_normal);
            assertTrue(TestBackend.await(() -> empty.getVisibility() == View.VISIBLE));
            assertEquals(0, ForumTests.rows(forum.findViewById(R.id.yplv_bbs)));
        } finally {
            // Restored in finally so a failed assertion does not leave the store empty for later
            // tests.
            server.getStore().posts().addAll(saved);
        }
        ListView list = forum.findViewById(R.id.yplv_bbs);
        // A pull down reloads page 1 from the restored store, which fills the list and hides the
        // empty view.
        ForumTests.drag(list, 100, 10, 700);
        assertTrue(TestBackend.await(() -> ForumTests.rows(list) == saved.size()));
        assertEquals(View.GONE, forum.findViewById(R.id.ll_my_bbs_normal).getVisibility());
    }
}
