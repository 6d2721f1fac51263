/*
 * Robolectric tests of the headlines tab and a headline's page: the list and its banner, a row of
 * an unknown mode, following and commenting, paging comments after a failed load, comment popups
 * across reloads and reused rows, and followed headlines reached from the mine tab. Each test
 * starts the stub backend, adds to its store when it needs more data, and undoes its changes in a
 * finally block so the seed data stays as other tests expect. tabs reaches the row of tab views
 * and article opens a headline page by id, waiting until the author name has loaded. Waits go
 * through TestBackend.await, whose result is asserted true.
 */
package com.valsalix.sports.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jk.football.FootballMainActivity;
import com.jk.football.R;
import com.jk.football.ui.FollowedBallEventActivity;
import com.jk.football.ui.FootballBBSXqActivity;
import com.jk.football.ui.FootballLoginActivity;
import com.valsalix.sports.TestBackend;
import com.valsalix.sports.activity.bbs.BBSXqActivity;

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

import stubserver.StubServer;

/** Headlines on the second tab, a headline's page with follow and comments, followed headlines. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * Stub backend from setUp; its store is both the data the app is served and the place where
     * the tests check what the app sent.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    /**
     * The tab layout's first child is the strip of tab views; the tests use index 1 for headlines
     * and index 3 for the mine tab.
     */
    private static ViewGroup tabs(FootballMainActivity main) {
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabLayout)).getChildAt(0);
    }

    /**
     * Passes the post id in shuoshuoId, the same extra a headline row sends; waiting for a
     * non-empty author name means the post's request has answered before callers read the page.
     */
    private static FootballBBSXqActivity article(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FootballBBSXqActivity.class).putExtra("shuoshuoId", id);
        FootballBBSXqActivity article = Robolectric.buildActivity(FootballBBSXqActivity.class, intent).setup().visible().get();
        assertTrue(TestBackend.await(() -> ((TextView) article.findViewById(R.id.tv_bbs_item_name)).getText().length() > 0));
        return article;
    }

    /** The headlines list with its banner; a row and the banner open the article. */
    @Test
    public void headlinesListAndBannerOpenArticle() {
        FootballMainActivity main = Robolectric.buildActivity(FootballMainActivity.class).setup().visible().get();
        // Tapping the second tab and then idling the main looper lets the headlines view attach
        // and send its request.
        tabs(main).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = main.findViewById(R.id.lv_HeadlineNews);
        // The row count, headers excluded, must equal the number of stored headlines, so the first
        // load shows every seeded headline.
        assertTrue(TestBackend.await(() -> ForumTests.rows(list) == server.getStore().news().size()));
        // ListView children are only the laid-out rows, so the first data row's child index is the
        // header count minus the first visible position.
        View first = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        assertEquals("中超第12轮前瞻：申花主场迎战成都蓉城", ((TextView) first.findViewById(R.id.tv_news_title)).getText().toString());
        // The position passed is the header count, that is the first data row, whose id 1003 goes
        // out as shuoshuoId.
        list.performItemClick(first, list.getHeaderViewsCount(), 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(FootballBBSXqActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1003, open.getIntExtra("shuoshuoId", 0));

        // The list's banner opens the same article, 1003, as the first row.
        ForumTests.clickBanner(list);
        assertEquals(1003, shadowOf(main).getNextStartedActivity().getIntExtra("shuoshuoId", 0));

        ForumTests.pageHeadlines(server.getStore(), list);
    }

    /** A headline of a mode the list has no layout of its own for shows its title, with no pictures. */
    @Test
    public void headlineOfOtherModeShowsTitle() {
        // Copies a stored headline so that every field a row reads is present, then gives it a new
        // id, mode 4 and a title the loop below can find.
        JsonObject other = server.getStore().news().get(0).getAsJsonObject().deepCopy();
        other.addProperty("newsID", "2100");
        other.addProperty("mode", "4");
        other.addProperty("title", "其他类型的头条");
        server.getStore().news().add(other);
        try {
            FootballMainActivity main = Robolectric.buildActivity(FootballMainActivity.class).setup().visible().get();
            tabs(main).getChildAt(1).performClick();
            ShadowLooper.idleMainLooper();
            ListView list = main.findViewById(R.id.lv_HeadlineNews);
            assertTrue(TestBackend.await(() -> ForumTests.rows(list) == server.getStore().news().size()));
            View row = null;
            // getView is called for each position rather than reading children, because the added
            // row may lie below the rows laid out on screen.
            for (int i = 0; i < ForumTests.rows(list); i++) {
                View shown = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
                if ("其他类型的头条".equals(((TextView) shown.findViewById(R.id.tv_news_title)).getText().toString())) row = shown;
            }
            // If no row had the title, row is still null here and the test fails with an
            // exception.
            assertEquals(View.GONE, row.findViewById(R.id.ll_pic).getVisibility());
        } finally {
            // Removes the added copy by identity, leaving the seed list as before.
            server.getStore().news().remove(other);
        }
    }

    /** The article, follow / unfollow it (login first), and a comment. */
    @Test
    public void articleFollowAndComment() {
        FootballBBSXqActivity article = article(1003);
        assertEquals("老张看球", ((TextView) article.findViewById(R.id.tv_bbs_item_name)).getText().toString());
        assertTrue(article.findViewById(R.id.civ_bbs_item_icon).isShown());
        View collect = article.findViewById(R.id.title_bar_right_iv);
        // Before any login, the follow icon only starts the login screen.
        collect.performClick();
        assertEquals(FootballLoginActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());

        TestBackend.login("test", "123456");
        // The store's own user object, so its followPosts and following arrays can be checked and
        // then cleared.
        JsonObject user = server.getStore().findUserById("10001");
        JsonObject post = ForumTests.post(server.getStore(), 1003);
        try {
            // The first tap follows, giving the toast and 1003 at the head of followPosts; the
            // second unfollows and empties the array.
            collect.performClick();
            assertTrue(TestBackend.await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
            assertEquals(1003, user.getAsJsonArray("followPosts").get(0).getAsInt());
            collect.performClick();
            assertTrue(TestBackend.await(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast())));
            assertEquals(0, user.getAsJsonArray("followPosts").size());

            ((EditText) article.findViewById(R.id.et_content)).setText("申花主场稳了");
            // Sending stores the text as des on the post's first comment, after which the list
            // shows exactly one comment row.
            article.findViewById(R.id.bt_comment).performClick();
            assertTrue(TestBackend.await(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast())));
            assertEquals("申花主场稳了", post.getAsJsonArray("comments").get(0).getAsJsonObject().get("des").getAsString());
            ListView comments = article.findViewById(R.id.yplv_bbs_pl);
            assertTrue(TestBackend.await(() -> ForumTests.rows(comments) == 1));

            // follow the author of a comment (老张, on thread 1001) from its popup
            ListView others = article(1001).findViewById(R.id.yplv_bbs_pl);
            // The first comment row of thread 1001; its popup holds the follow button, and
            // following adds the comment author's id, 10002, to the user's following array.
            View row = others.getChildAt(others.getHeaderViewsCount());
            row.findViewById(R.id.layout_toshow_pop).performClick();
            row.findViewById(R.id.btn_bbs_guanz).performClick();
            assertTrue(TestBackend.await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
            assertEquals("[\"10002\"]", user.get("following").toString());
        } finally {
            // Resets comments to an empty array and drops both follow arrays, which this test
            // added to shared store objects.
            post.add("comments", new JsonArray());
            user.remove("followPosts");
            user.remove("following");
        }
    }

    /** A headline's page: a source without a full-width colon shows as it is, a post without a name as ——; a comment page that failed to load comes with the next pull up. */
    @Test
    public void articleSourceAndFailedCommentPage() {
        // Post 3004 has no name, a plain source and 25 copies of a comment from thread 1001, so
        // its comments span more than one page.
        JsonObject post = ForumTests.addPost(server.getStore(), 3004, "10002", null, "评论很多的帖子");
        post.remove("name");
        post.addProperty("source", "新华网");
        for (int i = 1; i <= 25; i++) post.getAsJsonArray("comments").add(ForumTests.post(server.getStore(), 1001).getAsJsonArray("comments").get(1));
        try {
            FootballBBSXqActivity article = article(3004);
            // A source with no full-width colon is shown unchanged; trim ignores any padding
            // around it.
            assertEquals("新华网", ((TextView) article.findViewById(R.id.tv_bbs_item_comefrom)).getText().toString().trim());
            assertEquals("——", ((TextView) article.findViewById(R.id.tv_bbs_item_name)).getText().toString());
            ListView list = article.findViewById(R.id.yplv_bbs_pl);
            ViewGroup pull = article.findViewById(R.id.ptrl_setting);
            // The first comment page holds 20 rows, leaving 5 for the next page.
            assertEquals(20, ForumTests.rows(list));
            // With the proxy port set to 1 the next comment request fails, so the pull-up header
            // is expected to show 加载失败.
            System.setProperty("http.proxyPort", "1");    // the stand-in out of reach
            // Scrolling to the last item first makes the upward drag a pull up for more.
            list.setSelection(list.getAdapter().getCount() - 1);
            ForumTests.drag(pull, 100, pull.getHeight() - 50, 50);
            assertTrue(TestBackend.await(() -> "加载失败".equals(((TextView) pull.getChildAt(0)).getText().toString())));
            // Starting the backend again makes requests reach it; the same pull then fetches the
            // page that failed, bringing the list to 25 rows.
            TestBackend.start();
            list.setSelection(list.getAdapter().getCount() - 1);
            ForumTests.drag(pull, 100, pull.getHeight() - 50, 50);
            assertTrue(TestBackend.await(() -> ForumTests.rows(list) == 25));
        } finally {
            // Also called in finally, so a failed assertion above does not leave later tests with
            // requests that cannot reach the backend.
            TestBackend.start();
            server.getStore().posts().remove(post);
        }
    }

    /** A headline's page: a comment's popup opens again after the page reloads on return, and does not show on a row reused for another comment. */
    @Test
    public void commentPopupAfterReloadAndOnReusedRow() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FootballBBSXqActivity.class).putExtra("shuoshuoId", 1001);
        // The controller is kept, not just the activity, so the page can be paused and resumed
        // below.
        ActivityController<FootballBBSXqActivity> c = Robolectric.buildActivity(FootballBBSXqActivity.class, intent).setup().visible();
        ListView list = c.get().findViewById(R.id.yplv_bbs_pl);
        // Thread 1001 has two comments in the seed store.
        assertTrue(TestBackend.await(() -> ForumTests.rows(list) == 2));
        View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        row.findViewById(R.id.layout_toshow_pop).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_pop_toreply).getVisibility());
        // The open row is passed back as convertView for the next comment; its popup must be
        // hidden, so the open state does not carry over on the reused view.
        View reused = list.getAdapter().getView(list.getHeaderViewsCount() + 1, row, list);
        assertEquals(View.GONE, reused.findViewById(R.id.layout_pop_toreply).getVisibility());

        JsonArray comments = ForumTests.post(server.getStore(), 1001).getAsJsonArray("comments");
        // A copy of the second comment is added, so the reload after resume can be seen as 3 rows.
        comments.add(comments.get(1));
        try {
            // Pausing then resuming makes the page load its comments again.
            c.pause().resume();
            assertTrue(TestBackend.await(() -> ForumTests.rows(list) == 3));
            // Runs main-looper work due within the next 100 ms before the first row is read and
            // tapped.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            View first = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
            first.findViewById(R.id.layout_toshow_pop).performClick();
            assertEquals(View.VISIBLE, first.findViewById(R.id.layout_pop_toreply).getVisibility());
        } finally {
            // Index 2 is the copy added above.
            comments.remove(2);
        }
    }

    /** A followed article shows in 关注的球事 (mine tab) and opens as a thread. */
    @Test
    public void followedArticlesFromMineTab() {
        TestBackend.login("test", "123456");
        JsonObject user = server.getStore().findUserById("10001");
        try {
            FootballBBSXqActivity article = article(1001);
            // With a user logged in, the title bar's right icon follows article 1001.
            article.findViewById(R.id.title_bar_right_iv).performClick();
            assertTrue(TestBackend.await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));

            FootballMainActivity main = Robolectric.buildActivity(FootballMainActivity.class).setup().visible().get();
            tabs(main).getChildAt(3).performClick();
            // Advances the main looper by two seconds so the mine tab's queued work is done before
            // its followed entry is tapped.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            main.findViewById(R.id.tv_followed_ball_event).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(FollowedBallEventActivity.class.getName(), intent.getComponent().getClassName());

            FollowedBallEventActivity followed = Robolectric.buildActivity(FollowedBallEventActivity.class, intent).setup().visible().get();
            ListView list = followed.findViewById(R.id.lv_HeadlineNews);
            assertTrue(TestBackend.await(() -> ForumTests.rows(list) == 1));
            View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
            assertEquals("上港对国安：武磊伤愈复出有望首发", ((TextView) row.findViewById(R.id.tv_news_title)).getText().toString());
            // A followed row opens the thread screen, not the headline page, with id 1001.
            list.performItemClick(row, list.getHeaderViewsCount(), 0);
            Intent thread = shadowOf(followed).getNextStartedActivity();
            assertEquals(BBSXqActivity.class.getName(), thread.getComponent().getClassName());
            assertEquals(1001, thread.getIntExtra("shuoshuoId", 0));
        } finally {
            // This test changes only followPosts on the user, so that is all it removes.
            user.remove("followPosts");
        }
    }
}
