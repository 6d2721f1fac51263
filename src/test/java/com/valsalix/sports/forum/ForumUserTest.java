/*
 * Robolectric tests that drive the forum screens (a user's home page, my forum, and the mine tab's
 * post list) against the StubServer that setUp starts. They check both what the screens show and
 * what the server's store holds afterwards. Each test builds activities with Robolectric, taps
 * views, and polls with TestBackend.await until asynchronous answers reach the views. Activities a
 * tap starts are checked through the shadow's next started intent, and are only run when the test
 * builds them from that intent. Follow, posting and my forum need TestBackend.login first. Tests
 * that change the store put it back in finally blocks, so later steps see the seeded posts, users
 * and lists.
 */
package com.valsalix.sports.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.jk.football.FootballMainActivity;
import com.jk.football.ui.FootballLoginActivity;
import com.jk.football.ui.LiveScoreDetailActivity;
import com.jk.football.ui.MyLQActivity;
import com.valsalix.sports.R;
import com.valsalix.sports.TestBackend;
import com.valsalix.sports.UserCentreTest;
import com.valsalix.sports.activity.bbs.BBSEditingActivity2;
import com.valsalix.sports.activity.bbs.BBSTaDeActivity2;
import com.valsalix.sports.activity.bbs.BBSXqActivity;
import com.valsalix.sports.activity.mine.UserCenterMyBBSActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** A user's home page, my forum, my posts, and the @user / #match# links in posts. */
@RunWith(RobolectricTestRunner.class)
public class ForumUserTest {
    /**
     * Set before every test; tests read its store both to seed data and to check what the screens
     * sent.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Runs before each test, so every test method gets the server that TestBackend.start
        // returns.
        server = TestBackend.start();
    }

    /**
     * Finds the view of data row i, which sits after the list's headers. With one header and the
     * list scrolled to the top, i = 0 gives position 1 and child 1. If the row is scrolled off,
     * getChildAt gives null, and the adapter builds a view for that position that is not attached
     * to the list.
     */
    private static View row(ListView list, int i) {
        int position = list.getHeaderViewsCount() + i;
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return row != null ? row : list.getAdapter().getView(position, null, list);
    }

    /**
     * The user id goes in the "usertoken" extra; setup().visible() takes the page through create,
     * start and resume and attaches its window. The wait ends once the name label has text, which
     * shows the profile answer has arrived before callers read the page.
     */
    private static BBSTaDeActivity2 home(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBSTaDeActivity2.class).putExtra("usertoken", userId);
        BBSTaDeActivity2 home = Robolectric.buildActivity(BBSTaDeActivity2.class, intent).setup().visible().get();
        TextView name = home.findViewById(R.id.tv_ata_name);
        assertTrue(TestBackend.await(() -> name.getText().length() > 0));
        return home;
    }

    /**
     * Returns the user's live "following" array from the store, so edits to it change the store. A
     * user without the key gets a fresh array that is not attached to the user.
     */
    private static JsonArray following(StubServer server, String userID) {
        JsonObject user = server.getStore().findUserById(userID);
        return user.has("following") ? user.getAsJsonArray("following") : new JsonArray();
    }

    /**
     * The home page's tabs, follow / unfollow (login first), and "@ him" opening the editor with his
     * name (drawn as a chip, which needs real text measuring: native graphics).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homePageTabsFollowAndAt() {
        BBSTaDeActivity2 home = home("10002");
        ListView list = home.findViewById(R.id.yplv_bbs);
        assertEquals("老张看球", ((TextView) home.findViewById(R.id.tv_ata_name)).getText().toString());
        // The default tab lists every post of this user.
        assertEquals(3, ForumTests.rows(list));       // 侃球: all his posts
        assertEquals("1场", ((TextView) home.findViewById(R.id.tvYKQ)).getText().toString());
        home.findViewById(R.id.tvYJJ).performClick();
        // Tapping the distance label starts a web page; its URL extra must equal the page the
        // store serves.
        Intent distance = shadowOf(home).getNextStartedActivity();
        assertEquals(server.getStore().distanceToExpertPage(), distance.getStringExtra("web_url"));
        assertEquals("与专家距离说明", distance.getStringExtra("title_name"));
        // The tab views are the children of ctl_tab's first child; index 1 is the second tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.ctl_tab)).getChildAt(0);
        tabs.getChildAt(1).performClick();   // 帖子: the posts without a match
        assertTrue(TestBackend.await(() -> ForumTests.rows(list) == 2));
        assertTrue(row(list, 0).findViewById(R.id.tv_bbs_item_letter).isShown());    // a text post
        // The click position adds the header count so that it lands on data row 0, which must open
        // post 1003.
        list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
        assertEquals(1003, shadowOf(home).getNextStartedActivity().getIntExtra("shuoshuoId", 0));

        home.findViewById(R.id.iv_bbs_td_guanzu).performClick();
        // Without a login the follow button only opens the login screen. After the login the same
        // button toggles: first follow, then unfollow, each checked by its toast and by the store.
        assertEquals(FootballLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        TestBackend.login("test", "123456");
        home.findViewById(R.id.iv_bbs_td_guanzu).performClick();
        assertTrue(TestBackend.await(() -> "关注成功！".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(following(server, "10001").contains(new JsonPrimitive("10002")));
        home.findViewById(R.id.iv_bbs_td_guanzu).performClick();
        assertTrue(TestBackend.await(() -> "取消关注成功！".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(following(server, "10001").contains(new JsonPrimitive("10002")));

        // The bar button on a user's page opens the editor with the mention already typed; the
        // test builds that editor from the recorded intent.
        home.findViewById(R.id.ll_bar_other_btn).performClick();
        Intent at = shadowOf(home).getNextStartedActivity();
        assertEquals(BBSEditingActivity2.class.getName(), at.getComponent().getClassName());
        BBSEditingActivity2 editor = Robolectric.buildActivity(BBSEditingActivity2.class, at).setup().visible().get();
        EditText content = editor.findViewById(R.id.et_content);
        assertEquals("@老张看球 ", content.getText().toString());
        content.append("今晚一起看球");
        // The post count is read before sending, so the new post is looked up at the old size of
        // the posts array.
        int posts = server.getStore().posts().size();
        editor.findViewById(R.id.ll_bar_other_btn).performClick();
        assertTrue(TestBackend.await(editor::isFinishing));
        JsonObject post = server.getStore().posts().get(posts).getAsJsonObject();
        JsonObject laozhang = server.getStore().findUserById("10002");
        // The finally block removes the new post and the user's whole atMe array, so the store is
        // back to its seeded state even when an assertion fails.
        try {
            JsonObject jump = post.getAsJsonArray("iBBSSpecialJump").get(0).getAsJsonObject();
            assertEquals("@老张看球", jump.get("letter").getAsString());
            assertEquals("10002", jump.get("jumpID").getAsString());
            assertEquals("@老张看球 今晚一起看球", laozhang.getAsJsonArray("atMe").get(0).getAsJsonObject().get("des").getAsString());
        } finally {
            server.getStore().posts().remove(post);
            laozhang.remove("atMe");
        }
    }

    /**
     * A user's home page: tabs switched before the first one's answer came show the last tab's rows; follow on a page
     * whose profile did not come does nothing.
     */
    @Test
    public void homePageLateOrFailedAnswers() {
        BBSTaDeActivity2 home = home("10002");
        ListView list = home.findViewById(R.id.yplv_bbs);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.ctl_tab)).getChildAt(0);
        // Clicks the third tab and then the second without waiting, so the third tab's answer may
        // come after the second tab's request.
        tabs.getChildAt(2).performClick();   // 问盘, then 帖子 before its answer
        tabs.getChildAt(1).performClick();
        // The wait also needs more than a second to pass. That gives a late answer time to replace
        // the rows, so passing means the rows belong to the tab picked last, and the item type
        // check confirms this.
        long t = System.currentTimeMillis();
        assertTrue(TestBackend.await(() -> System.currentTimeMillis() > t + 1000 && ForumTests.rows(list) == 2));
        assertTrue(list.getAdapter().getItem(list.getHeaderViewsCount()) instanceof com.valsalix.sports.network.bean.BBSListItem);

        // The toast awaited below shows that the profile request for this id failed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBSTaDeActivity2.class).putExtra("usertoken", "19999");
        BBSTaDeActivity2 gone = Robolectric.buildActivity(BBSTaDeActivity2.class, intent).setup().visible().get();
        assertTrue(TestBackend.await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast())));
        TestBackend.login("test", "123456");
        gone.findViewById(R.id.iv_bbs_td_guanzu).performClick();
        // Runs any work the tap posted; the logged-in user must still follow nobody.
        ShadowLooper.idleMainLooper();
        assertEquals(0, following(server, "10001").size());
    }

    /**
     * A red-packet post with 3 pictures, a special card (the server's HTML) and no user name:
     * the lists show the card with no bridge from its page to the screen, the name as —— (so does the
     * thread, with a source that has no full-width colon as it is), and the red packet's cell then every picture.
     */
    @Test
    public void specialCardAndNamelessPost() {
        // A copy of post 1002 with id 3005. addProperty with a null value stores a JSON null, so
        // the name key is then removed outright to leave the post with no name at all.
        JsonObject post = ForumTests.addPost(server.getStore(), 3005, "10002", null, "竞猜");
        post.remove("name");
        post.addProperty("source", "新华网");
        post.addProperty("specialType", "1");
        post.addProperty("specialHtml", "<p>竞猜卡片</p>");
        post.addProperty("type", "2");
        post.addProperty("hasRedPacket", "1");
        // A deep copy of post 1004's pictures plus a second reference to its entry 1, so the list
        // now holds one picture more than post 1004 has.
        JsonArray pictures = ForumTests.post(server.getStore(), 1004).getAsJsonArray("iBBSImage").deepCopy();
        pictures.add(pictures.get(1));
        post.add("iBBSImage", pictures);
        try {
            // The new post is expected as the first row of the user's home page list.
            assertRow(row(home("10002").findViewById(R.id.yplv_bbs), 0));
            TestBackend.login("laozhang", "888888");
            UserCenterMyBBSActivity my = Robolectric.buildActivity(UserCenterMyBBSActivity.class).setup().visible().get();
            ListView mine = my.findViewById(R.id.yplv_bbs);
            // Logged in as the post's author, my forum must list four rows before the first is
            // checked the same way.
            assertTrue(TestBackend.await(() -> ForumTests.rows(mine) == 4));
            assertRow(row(mine, 0));
            // The thread page is set up without being made visible; the wait polls its name label
            // for the dash.
            BBSXqActivity thread = Robolectric.buildActivity(BBSXqActivity.class, new Intent(my, BBSXqActivity.class).putExtra("shuoshuoId", 3005)).setup().get();
            assertTrue(TestBackend.await(() -> "——".equals(((TextView) thread.findViewById(R.id.tv_bbs_item_name)).getText().toString())));
            // Trimmed so that spacing around the label does not count; the source must show as
            // given, with nothing added in front.
            assertEquals("新华网", ((TextView) thread.findViewById(R.id.tv_bbs_item_comefrom)).getText().toString().trim());
        } finally {
            server.getStore().posts().remove(post);
        }
    }

    /**
     * Checks a row of the post built above: the dash for the missing name; the card's HTML passed
     * to loadDataWithBaseURL; no JavaScript interface named "HWAndroid" on the card; and a grid of
     * four cells whose pictures differ in width where expected.
     */
    private static void assertRow(View row) {
        assertEquals("——", ((TextView) row.findViewById(R.id.tv_bbs_item_name)).getText().toString());
        WebView card = row.findViewById(R.id.wbKQCard);
        assertEquals("<p>竞猜卡片</p>", shadowOf(card).getLastLoadDataWithBaseURL().data);
        assertNull(shadowOf(card).getJavascriptInterface("HWAndroid"));
        ViewGroup grid = row.findViewById(R.id.gv_bbs_item_images);
        assertTrue(TestBackend.await(() -> grid.getChildCount() == 4 && width(grid, 1) != width(grid, 0) && width(grid, 3) == width(grid, 1)));
    }

    /** The width of the picture a grid cell shows (the default picture until one comes). */
    private static int width(ViewGroup grid, int cell) {
        // Reads the intrinsic width of the cell's current drawable, which changes when a loaded
        // picture replaces the default one; comparing widths tells cells apart.
        return ((ImageView) grid.getChildAt(cell).findViewById(R.id.iv_bbs_item_images_item)).getDrawable().getIntrinsicWidth();
    }

    /** Taps the link span of a post row's text whose text is this. */
    private static void tapSpan(View row, String text) {
        // The row's text must be a Spanned; otherwise the cast fails.
        TextView letter = row.findViewById(R.id.tv_bbs_item_letter);
        Spanned spanned = (Spanned) letter.getText();
        // Picks the first ClickableSpan whose covered text equals the given text exactly, and
        // calls its onClick directly, without touch events.
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().equals(text)) {
                span.onClick(letter);
                return;
            }
        }
        // When no span matches, the error shows the whole text so the spans that were made can be
        // seen.
        throw new AssertionError("no link " + text + " in " + spanned);
    }

    /** My forum from my avatar on my thread; its tabs, opening rows, following back a fan and unfollowing. */
    @Test
    public void myForumTabs() {
        TestBackend.login("test", "123456");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BBSXqActivity.class).putExtra("shuoshuoId", 1002);
        BBSXqActivity thread = Robolectric.buildActivity(BBSXqActivity.class, open).setup().get();
        assertTrue(TestBackend.await(() -> ((TextView) thread.findViewById(R.id.tv_bbs_item_name)).getText().length() > 0));
        // On the logged-in user's own thread, the avatar opens my forum.
        thread.findViewById(R.id.civ_bbs_item_icon).performClick();
        Intent mine = shadowOf(thread).getNextStartedActivity();
        assertEquals(UserCenterMyBBSActivity.class.getName(), mine.getComponent().getClassName());

        UserCenterMyBBSActivity my = Robolectric.buildActivity(UserCenterMyBBSActivity.class, mine).setup().visible().get();
        ListView list = my.findViewById(R.id.yplv_bbs);
        assertEquals("测试球迷", ((TextView) my.findViewById(R.id.tv_ata_name)).getText().toString());
        // The default tab shows one row and a count of zero.
        assertTrue(TestBackend.await(() -> ForumTests.rows(list) == 1));           // 看球
        assertEquals("0场", ((TextView) my.findViewById(R.id.tvYKQ)).getText().toString());

        my.findViewById(R.id.ll_at_mytiezi).performClick();                // 我的帖子
        // The my posts tab also hides tableLayoutKQ; the wait covers both changes.
        assertTrue(TestBackend.await(() -> ForumTests.rows(list) == 1 && my.findViewById(R.id.tableLayoutKQ).getVisibility() == View.GONE));
        assertTrue(row(list, 0).findViewById(R.id.civ_bbs_item_icon).isShown());
        list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
        assertEquals(1002, shadowOf(my).getNextStartedActivity().getIntExtra("shuoshuoId", 0));

        my.findViewById(R.id.ll_at_my).performClick();                     // @我
        // The @me tab's rows are comments. Clicking one opens the post it was left on, 1001.
        assertTrue(TestBackend.await(() -> ForumTests.rows(list) == 1 && list.getAdapter().getItem(list.getHeaderViewsCount()) instanceof com.valsalix.sports.network.bean.BBSComment));
        assertEquals("客场也不一定，看临场。", ((TextView) row(list, 0).findViewById(R.id.tv_bbs_item_pl_des)).getText().toString());
        list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
        assertEquals(1001, shadowOf(my).getNextStartedActivity().getIntExtra("shuoshuoId", 0));

        // On the fans tab, following back a fan must add that user to the logged-in user's
        // following list in the store.
        my.findViewById(R.id.ll_fen_si).performClick();                    // 粉丝: 老张 follows me
        assertTrue(TestBackend.await(() -> ForumTests.rows(list) == 1 && list.getAdapter().getItem(list.getHeaderViewsCount()) instanceof com.valsalix.sports.network.bean.BBSFuns));
        assertEquals("老张看球", ((TextView) row(list, 0).findViewById(R.id.tv_fensi_name)).getText().toString());
        row(list, 0).findViewById(R.id.iv_fensi_right_status).performClick();
        assertTrue(TestBackend.await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(following(server, "10001").contains(new JsonPrimitive("10002")));

        // On the following tab, unfollowing the only row removes it from the store and then from
        // the list, leaving zero rows.
        my.findViewById(R.id.ll_guan_zude).performClick();                 // 关注
        assertTrue(TestBackend.await(() -> ForumTests.rows(list) == 1));
        row(list, 0).findViewById(R.id.iv_fensi_right_status).performClick();
        assertTrue(TestBackend.await(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(following(server, "10001").contains(new JsonPrimitive("10002")));
        assertTrue(TestBackend.await(() -> ForumTests.rows(list) == 0));

        // The bar button on my forum opens the editor.
        my.findViewById(R.id.ll_bar_other_btn).performClick();
        assertEquals(BBSEditingActivity2.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * My forum: after a tab's page-one refresh failed (empty view) and the next one worked, a refresh whose row
     * is gone on the stand-in (post moved, @ taken back, fan left) shows the empty view: the list hears of it.
     */
    @Test
    public void myForumTabsAfterAFailedRefresh() {
        TestBackend.login("test", "123456");
        // The controller is kept so that the test can pause and resume the activity; each resume
        // reloads page one.
        ActivityController<UserCenterMyBBSActivity> controller = Robolectric.buildActivity(UserCenterMyBBSActivity.class).setup().visible();
        UserCenterMyBBSActivity my = controller.get();
        ListView list = my.findViewById(R.id.yplv_bbs);
        View empty = my.findViewById(R.id.usercenter_my_bbs_normal);
        JsonObject post = ForumTests.post(server.getStore(), 1002);
        // atMe and fans are the store's live arrays, so the removals below change what the server
        // answers. The first comment is kept so it can be added back.
        JsonArray atMe = server.getStore().findUser("test").getAsJsonArray("atMe"), fans = following(server, "10002");
        JsonElement comment = atMe.get(0);
        // The three arrays are used together by index: the tab to open, how to make its single row
        // vanish on the server, and how to restore it.
        int[] tabs = {R.id.ll_at_mytiezi, R.id.ll_at_my, R.id.ll_fen_si};   // 我的帖子, @我, 粉丝
        Runnable[] gone = {() -> post.addProperty("userID", "0"), () -> atMe.remove(0), () -> fans.remove(0)};
        Runnable[] back = {() -> post.addProperty("userID", "10001"), () -> atMe.add(comment), () -> fans.add("10001")};
        for (int i = 0; i < tabs.length; i++) {
            my.findViewById(tabs[i]).performClick();
            assertTrue(TestBackend.await(() -> ForumTests.rows(list) == 1));
            // UserCentreTest.offline runs the block with the network failing, so the refresh fails
            // and the empty view must show.
            UserCentreTest.offline(() -> {
                controller.pause().resume();      // a resume refreshes page 1
                assertTrue(TestBackend.await(empty::isShown));
                return null;
            });
            // Back online, the next resume must bring back the list with its one row.
            controller.pause().resume();
            assertTrue(TestBackend.await(() -> list.isShown() && ForumTests.rows(list) == 1));
            // Removes the row on the server. The next refresh must then show the empty view rather
            // than keep the old row. The finally block restores the row before the next tab is
            // tried.
            gone[i].run();
            try {
                controller.pause().resume();
                assertTrue(TestBackend.await(empty::isShown));
            } finally {
                back[i].run();
            }
        }
    }

    /** 聊球 in the mine tab lists my posts; a row opens the thread. */
    @Test
    public void myPostsFromMineTab() {
        TestBackend.login("test", "123456");
        FootballMainActivity main = Robolectric.buildActivity(FootballMainActivity.class).setup().visible().get();
        ((ViewGroup) ((ViewGroup) main.findViewById(com.jk.football.R.id.tabLayout)).getChildAt(0)).getChildAt(3).performClick();
        // Gives the mine tab two seconds of main looper time to finish its work before its views
        // are tapped.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        main.findViewById(com.jk.football.R.id.tv_mine_chat_ball).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyLQActivity.class.getName(), intent.getComponent().getClassName());

        MyLQActivity lq = Robolectric.buildActivity(MyLQActivity.class, intent).setup().visible().get();
        ListView list = lq.findViewById(R.id.yplv_bbs);
        // One row, whose text must match the text of post 1002 in the store.
        assertTrue(TestBackend.await(() -> ForumTests.rows(list) == 1));
        assertEquals(ForumTests.post(server.getStore(), 1002).get("letter").getAsString(),
                ((TextView) row(list, 0).findViewById(R.id.tv_bbs_item_letter)).getText().toString());
        assertTrue(row(list, 0).findViewById(R.id.tv_bbs_item_letter).isShown());
        list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
        Intent thread = shadowOf(lq).getNextStartedActivity();
        assertEquals(BBSXqActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals(1002, thread.getIntExtra("shuoshuoId", 0));
    }

    /** @user opens the user's page, #match# the match (a home page's list; my forum's list ignores matches). */
    @Test
    public void linksInPostText() {
        JsonObject post = ForumTests.post(server.getStore(), 1004);
        String letter = post.get("letter").getAsString();
        // Changes the space after the mention into a colon, so the link must end before the colon.
        // The finally block restores the original text.
        post.addProperty("letter", letter.replace("@测试球迷 ", "@测试球迷:"));    // a mention followed by a colon
        try {
            tapLinksInPostRows();
        } finally {
            post.addProperty("letter", letter);
        }
    }

    /**
     * On a user's page, the mention link opens that user's page with the user's id, and the match
     * link opens the live score page with the match key. Then, in my forum as the post's author,
     * the match link starts nothing, while the mention still opens the user's page.
     */
    private void tapLinksInPostRows() {
        BBSTaDeActivity2 home = home("10002");
        ListView list = home.findViewById(R.id.yplv_bbs);
        // Data row 0 of this user's page is post 1004, the post whose text was changed.
        View row = row(list, 0);    // post 1004
        tapSpan(row, "@测试球迷");
        Intent user = shadowOf(home).getNextStartedActivity();
        assertEquals(BBSTaDeActivity2.class.getName(), user.getComponent().getClassName());
        assertEquals("10001", user.getStringExtra("usertoken"));
        tapSpan(row, "#上海申花vs成都蓉城 1:0#");
        Intent match = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveScoreDetailActivity.class.getName(), match.getComponent().getClassName());
        assertEquals("2024051802", match.getStringExtra("matchKey"));

        TestBackend.login("laozhang", "888888");
        UserCenterMyBBSActivity my = Robolectric.buildActivity(UserCenterMyBBSActivity.class).setup().visible().get();
        ListView mine = my.findViewById(R.id.yplv_bbs);
        assertTrue(TestBackend.await(() -> ForumTests.rows(mine) == 3));
        tapSpan(row(mine, 0), "#上海申花vs成都蓉城 1:0#");
        // getNextStartedActivity is null here, so the match tap in my forum started no activity.
        assertNull(shadowOf(my).getNextStartedActivity());
        tapSpan(row(mine, 0), "@测试球迷");
        assertEquals("10001", shadowOf(my).getNextStartedActivity().getStringExtra("usertoken"));
    }
}
