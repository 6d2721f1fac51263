/*
 * Opens a thread's detail page by the id given in the "shuoshuoId" extra and checks its header,
 * web-view body, comment pages, comment actions, deletion by the author and the image viewer it
 * starts. open builds the page and returns only once the author name is filled, so callers can
 * read loaded fields at once. commentRow reads a comment's row from screen, or builds it from the
 * adapter when it is off screen. Tests add threads and comments to the server's store and remove
 * them in finally. They log in with TestBackend.login before actions that need an account.
 */
package com.valsalix.sports.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jk.football.ui.FootballLoginActivity;
import com.valsalix.sports.R;
import com.valsalix.sports.TestBackend;
import com.valsalix.sports.activity.bbs.BBSImageShowActivity;
import com.valsalix.sports.activity.bbs.BBSTaDeActivity2;
import com.valsalix.sports.activity.bbs.BBSXqActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A thread's detail page, its comments, deleting one's own thread, the image viewer. */
@RunWith(RobolectricTestRunner.class)
public class ThreadDetailTest {
    /**
     * Set by setUp before each test; tests read and edit its store.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    /**
     * Waits until the author name has text, which happens only after the thread has loaded, so
     * callers never see a half-filled page.
     */
    private BBSXqActivity open(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBSXqActivity.class).putExtra("shuoshuoId", id);
        BBSXqActivity detail = Robolectric.buildActivity(BBSXqActivity.class, intent).setup().visible().get();
        TextView name = detail.findViewById(R.id.tv_bbs_item_name);
        assertTrue(TestBackend.await(() -> name.getText().length() > 0));
        return detail;
    }

    private static ListView comments(BBSXqActivity detail) {
        return detail.findViewById(R.id.yplv_bbs_pl);
    }

    /** Row i of the comment list as the list shows it. */
    private static View commentRow(BBSXqActivity detail, int i) {
        // The position includes the headers, and the first visible position is subtracted to find
        // the child on screen.
        ListView list = comments(detail);
        int position = list.getHeaderViewsCount() + i;
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // When the row is off screen it falls back to a freshly built adapter view; state set on
        // the real row, such as an open popup, does not appear in that copy.
        return row != null ? row : list.getAdapter().getView(position, null, list);
    }

    /** Author, time, body, comments, ad image; the author's avatar and the page's bridge open the author's page. */
    @Test
    public void detailShowsThreadAndComments() {
        BBSXqActivity detail = open(1001);
        JsonObject post = ForumTests.post(server.getStore(), 1001);
        assertEquals("老张看球", ((TextView) detail.findViewById(R.id.tv_bbs_item_name)).getText().toString());
        assertEquals("19:20", ((TextView) detail.findViewById(R.id.tv_bbs_item_time)).getText().toString());
        assertTrue(detail.findViewById(R.id.civ_bbs_item_icon).isShown());    // a text thread shows its author too
        WebView body = detail.findViewById(R.id.webview);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains(post.get("letter").getAsString()));
        // The adapter count minus headers and footers is the number of comments: here 2.
        assertEquals(2, comments(detail).getAdapter().getCount() - comments(detail).getHeaderViewsCount() - comments(detail).getFooterViewsCount());
        View reply = commentRow(detail, 0);
        assertEquals("客场也不一定，看临场。", ((TextView) reply.findViewById(R.id.tv_bbs_item_pl_des)).getText().toString());
        assertEquals("@测试球迷:", ((TextView) reply.findViewById(R.id.tv_pl_nick2)).getText().toString());
        assertEquals("国安客场一直不太行，同意。", ((TextView) commentRow(detail, 1).findViewById(R.id.tv_bbs_item_pl_des)).getText().toString());
        // The title's right icon is the author-only delete button; no one is logged in here, so it
        // is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.title_bar_right_iv).getVisibility());

        // The avatar opens the author's page with the author's token in "usertoken".
        detail.findViewById(R.id.civ_bbs_item_icon).performClick();
        Intent home = shadowOf(detail).getNextStartedActivity();
        assertEquals(BBSTaDeActivity2.class.getName(), home.getComponent().getClassName());
        assertEquals("10002", home.getStringExtra("usertoken"));

        // The page registers a JavaScript interface named "HWAndroid"; calling ypsj2hisbbs
        // directly with JSON that holds a userToken opens that user's page, as a click in the body
        // would.
        Object bridge = shadowOf(body).getJavascriptInterface("HWAndroid");
        ((BBSXqActivity.JsBridge) bridge).ypsj2hisbbs("{\"userToken\":\"10001\"}");
        assertEquals("10001", shadowOf(detail).getNextStartedActivity().getStringExtra("usertoken"));

        // The ad image is shown for this thread, and clicking it routes to another thread's detail
        // page.
        View ad = detail.findViewById(R.id.iv_ad);
        assertEquals(View.VISIBLE, ad.getVisibility());
        ad.performClick();
        Intent routed = shadowOf(detail).getNextStartedActivity();
        assertEquals(BBSXqActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals(1003, routed.getIntExtra("shuoshuoId", 0));
    }

    /**
     * The comment pages: 20 comments a page, newest first; a pull up at the end adds the next page.
     * A comment's open popup shows on no other comment's row.
     */
    @Test
    public void commentPagesLoadOnPullUp() {
        // Builds thread 3003 with 25 comments. Each one is a deep copy of thread 1001's first
        // comment with its body and floor changed, so thread 1001's own comment is not altered.
        JsonObject post = ForumTests.addPost(server.getStore(), 3003, "10002", "老张看球", "评论很多的帖子");
        for (int i = 1; i <= 25; i++) {
            JsonObject comment = ForumTests.post(server.getStore(), 1001).getAsJsonArray("comments").get(0).getAsJsonObject().deepCopy();
            comment.addProperty("des", "第" + i + "楼");
            comment.addProperty("curFloor", String.valueOf(i));
            post.getAsJsonArray("comments").add(comment);
        }
        try {
            BBSXqActivity detail = open(3003);
            ListView list = comments(detail);
            // Headers and footers are counted once and subtracted from every later adapter count
            // to leave only comments.
            int headersAndFooters = list.getHeaderViewsCount() + list.getFooterViewsCount();
            // Page 1 holds 20 of the 25 comments, newest first, so floor 25 is row 0.
            assertEquals(20, list.getAdapter().getCount() - headersAndFooters);
            assertEquals("第25楼", ((TextView) commentRow(detail, 0).findViewById(R.id.tv_bbs_item_pl_des)).getText().toString());
            // Scrolls to the first comment and lets the main looper run the layout, so child 0 is
            // that comment's row when its popup is opened.
            list.setSelection(list.getHeaderViewsCount());
            ShadowLooper.idleMainLooper();
            list.getChildAt(0).findViewById(R.id.layout_toshow_pop).performClick();
            // Steps the selection one row at a time so that rows get recycled, and checks that
            // each visible reply popup is missing or GONE unless the row sits at the first
            // comment's position.
            for (int p = list.getHeaderViewsCount() + 1; p < list.getAdapter().getCount(); p++) {   // row by row
                list.setSelection(p);
                ShadowLooper.idleMainLooper();
                for (int i = 0; i < list.getChildCount(); i++) {
                    View popup = list.getChildAt(i).findViewById(R.id.layout_pop_toreply);
                    assertTrue(popup == null || popup.getVisibility() == View.GONE || list.getFirstVisiblePosition() + i == list.getHeaderViewsCount());
                }
            }
            // Scrolls to the last item and lays out, so that dragging the pull layout upward from
            // height - 50 to 50 counts as a pull up at the end.
            list.setSelection(list.getAdapter().getCount() - 1);
            ShadowLooper.idleMainLooper();
            View pull = detail.findViewById(R.id.ptrl_setting);
            ForumTests.drag(pull, 100, pull.getHeight() - 50, 50);
            // Page 2 adds the remaining 5 comments, for 25 in all; the oldest, floor 1, ends up at
            // row 24.
            assertTrue(TestBackend.await(() -> list.getAdapter().getCount() - headersAndFooters == 25));
            assertEquals("第1楼", ((TextView) commentRow(detail, 24).findViewById(R.id.tv_bbs_item_pl_des)).getText().toString());
        } finally {
            server.getStore().posts().remove(post);
        }
    }

    /**
     * Fills the shared input box and presses the send button; depending on the popup button chosen
     * last, this posts a comment, a reply or a report reason.
     */
    private static void send(BBSXqActivity detail, String text) {
        ((EditText) detail.findViewById(R.id.et_content)).setText(text);
        detail.findViewById(R.id.bt_comment).performClick();
    }

    /** Comment (login, empty and length checks), reply to, report and copy a comment. */
    @Test
    public void commentReplyReportAndCopy() {
        // Thread 3001 starts with no comments, so the first comment sent lands on floor 1.
        JsonObject post = ForumTests.addPost(server.getStore(), 3001, "10002", "老张看球", "今晚谁能赢？");
        try {
            BBSXqActivity detail = open(3001);
            // Without a login, sending starts the login activity instead of posting.
            send(detail, "上港");
            assertEquals(FootballLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

            TestBackend.login("test", "123456");
            send(detail, "");
            assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
            // 151 characters, one over the 150 limit: new char[151] holds 151 '\0' characters,
            // each replaced by the same character.
            send(detail, new String(new char[151]).replace('\0', '球'));
            assertEquals("最多150个字符", ShadowToast.getTextOfLatestToast());
            // Neither rejected send reached the store.
            assertEquals(0, post.getAsJsonArray("comments").size());

            send(detail, "上港主场必胜");
            assertTrue(TestBackend.await(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(TestBackend.await(() -> ((TextView) commentRow(detail, 0).findViewById(R.id.tv_bbs_item_nick)).getText().toString().equals("测试球迷")));
            assertEquals("上港主场必胜", ((TextView) commentRow(detail, 0).findViewById(R.id.tv_bbs_item_pl_des)).getText().toString());

            // reply to the comment on floor 1: the popup's 评论 button, then send
            View row = commentRow(detail, 0);
            // Opening the popup and pressing its comment button makes the next send a reply to
            // this comment, and the hint names its author.
            row.findViewById(R.id.layout_toshow_pop).performClick();
            row.findViewById(R.id.btn_bbs_pinglun).performClick();
            assertEquals("评论“测试球迷”……", ((EditText) detail.findViewById(R.id.et_content)).getHint().toString());
            send(detail, "自己顶一下");
            // The reply is stored as type "2" and carries the quoted comment's nick in nick2 and
            // its text in des2.
            assertTrue(TestBackend.await(() -> post.getAsJsonArray("comments").size() == 2));
            JsonObject reply = post.getAsJsonArray("comments").get(1).getAsJsonObject();
            assertEquals("2", reply.get("type").getAsString());
            assertEquals("测试球迷", reply.get("nick2").getAsString());
            assertEquals("上港主场必胜", reply.get("des2").getAsString());

            // report the first comment with a reason
            assertTrue(TestBackend.await(() -> comments(detail).getCount() - comments(detail).getHeaderViewsCount() - comments(detail).getFooterViewsCount() == 2
                    && ((TextView) commentRow(detail, 0).findViewById(R.id.tv_bbs_item_pl_des)).getText().toString().equals("自己顶一下")));
            // The complaint count is taken first, so the new report is the element at that index.
            int reports = server.getStore().complaints().size();
            // Newest comes first, so row 1 is now the original comment on floor 1.
            row = commentRow(detail, 1);
            row.findViewById(R.id.layout_toshow_pop).performClick();
            row.findViewById(R.id.btn_bbs_jubao).performClick();
            // The report reason goes through the same input box and send button as a comment.
            send(detail, "灌水");
            assertTrue(TestBackend.await(() -> "举报成功！".equals(ShadowToast.getTextOfLatestToast())));
            JsonObject report = server.getStore().complaints().get(reports).getAsJsonObject();
            assertEquals("1", report.get("curFloor").getAsString());
            assertEquals("灌水", report.get("reason").getAsString());
            // A report adds no comment to the thread.
            assertEquals(2, post.getAsJsonArray("comments").size());

            row = commentRow(detail, 1);
            row.findViewById(R.id.layout_toshow_pop).performClick();
            // Copying puts the comment's text on the clipboard as the first item of its primary
            // clip.
            row.findViewById(R.id.btn_bbs_copy).performClick();
            assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
            ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("上港主场必胜", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

            // follow the author of a comment (老张, on thread 1001) from its popup
            row = commentRow(open(1001), 0);
            // This opens thread 1001's first comment, written by user 10002, whom the logged-in
            // user follows from the popup.
            row.findViewById(R.id.layout_toshow_pop).performClick();
            row.findViewById(R.id.btn_bbs_guanz).performClick();
            assertTrue(TestBackend.await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
            // After the follow, the "following" array of user 10001, the logged-in account, holds
            // exactly "10002"; finally removes the field again.
            assertEquals("[\"10002\"]", server.getStore().findUserById("10001").get("following").toString());
        } finally {
            server.getStore().posts().remove(post);
            server.getStore().findUserById("10001").remove("following");
        }
    }

    /** Only the author sees the delete icon; confirming deletes the thread and closes the page. */
    @Test
    public void authorDeletesOwnThread() {
        // Thread 3002 is written by "10001", the account test/123456 logs into, so its page shows
        // the delete icon.
        JsonObject post = ForumTests.addPost(server.getStore(), 3002, "10001", "测试球迷", "这帖子马上删");
        try {
            TestBackend.login("test", "123456");
            // Thread 1001 has another author, so the delete icon stays hidden there even with a
            // login.
            assertEquals(View.GONE, open(1001).findViewById(R.id.title_bar_right_iv).getVisibility());
            BBSXqActivity detail = open(3002);
            View delete = detail.findViewById(R.id.title_bar_right_iv);
            assertEquals(View.VISIBLE, delete.getVisibility());
            delete.performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertEquals("帖子删除后将无法恢复,是否确认删除。", ((TextView) confirm.findViewById(R.id.tv_title_content)).getText().toString());
            // The click on bt_loan_cancle confirms the deletion in this dialog; after it the page
            // finishes and the thread is gone from the store.
            confirm.findViewById(R.id.bt_loan_cancle).performClick();
            assertTrue(TestBackend.await(detail::isFinishing));
            assertEquals("删贴成功！", ShadowToast.getTextOfLatestToast());
            assertNull(ForumTests.post(server.getStore(), 3002));
        } finally {
            // Removing the thread again is harmless when the deletion already took it out of the
            // store.
            server.getStore().posts().remove(post);
        }
    }

    /** A picture of an image thread opens the viewer at that picture; a swipe moves the indicator; turning keeps the pictures. */
    @Test
    public void imageOpensViewerWithIndicator() {
        // Thread 1004 is an image thread with two pictures in its grid.
        BBSXqActivity detail = open(1004);
        GridView grid = detail.findViewById(R.id.gv_bbs_item_images);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        // Clicking the second picture (index 1) opens the viewer at that picture, so the indicator
        // reads "2/2".
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent show = shadowOf(detail).getNextStartedActivity();
        assertEquals(BBSImageShowActivity.class.getName(), show.getComponent().getClassName());

        ActivityController<BBSImageShowActivity> controller = Robolectric.buildActivity(BBSImageShowActivity.class, show).setup().visible();
        TextView indicator = controller.get().findViewById(R.id.indicator);
        assertEquals("2/2", indicator.getText().toString());
        View pager = controller.get().findViewById(R.id.pager);
        // Dragging from x=50 to the right edge swipes back one page, moving the indicator to
        // "1/2".
        ForumTests.drag(pager, 50, 300, pager.getWidth() - 50, 300);
        assertEquals("1/2", indicator.getText().toString());
        // recreate() destroys and rebuilds the viewer; the indicator still reads "1/2", so the
        // current picture survives the rebuild.
        assertEquals("1/2", ((TextView) controller.recreate().get().findViewById(R.id.indicator)).getText().toString());
    }
}
