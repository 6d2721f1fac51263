/*
 * Tests the forum feed on FootballMainActivity's first tab against the stub server: listing,
 * opening a post, refresh and load-more, the ad item's dialog and complaints. Each test builds the
 * activity with visible(), so the RecyclerView is laid out and view holders exist. Drags on the
 * SmartRefreshLayout trigger a refresh when pulling down and a load-more when pulling up. Posts
 * added to the store are removed again in finally blocks, and TestBackend.start is called again to
 * reset the proxy port after it was pointed away.
 */
package com.valsalix.sports.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jk.football.FootballMainActivity;
import com.jk.football.R;
import com.jk.football.ui.FootballLoginActivity;
import com.valsalix.sports.TestBackend;
import com.valsalix.sports.activity.bbs.BBSXqActivity;
import com.valsalix.sports.activity.web.GeneralWebView;
import com.valsalix.sports.network.bean.BBSListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The forum feed on the first tab (list, banner, item, pull to refresh, load more), its ads and complaints. */
@RunWith(RobolectricTestRunner.class)
public class ForumFeedTest {
    private StubServer server;

    @Before
    public void setUp() {
        // start also resets the proxy properties, which failedLoadMoreIsAskedForAgain changes.
        server = TestBackend.start();
    }

    @Test
    public void feedListsPostsRefreshesAndLoadsMore() {
        FootballMainActivity main = Robolectric.buildActivity(FootballMainActivity.class).setup().visible().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        int posts = server.getStore().posts().size();
        // The first load brings every stored post, since the count equals the store's size.
        assertTrue(TestBackend.await(() -> list.getAdapter().getItemCount() == posts));
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner).getVisibility());

        // Data index 1 is the first post; index 0 is the type-4 ad item, as
        // adItemOpensAdDialogWhoseTextOpensTheLink shows.
        BBSListItem first = (BBSListItem) ((com.jk.football.chat.ChatAdapter) list.getAdapter()).getData().get(1);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(first.getLetter(), ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        row.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(BBSXqActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the post's ID under "shuoshuoId".
        assertEquals(first.getShuoshuoID().intValue(), detail.getIntExtra("shuoshuoId", 0));

        // 9 more posts: a pull down shows the first page of 10, a pull up at the end adds the rest
        for (int i = 1; i <= 9; i++) {
            // Each extra post is a copy of post 1002 with a new ID (2001 to 2009) and its own
            // text.
            JsonObject extra = ForumTests.post(server.getStore(), 1002).deepCopy();
            extra.addProperty("shuoshuoID", 2000 + i);
            extra.addProperty("letter", "第" + i + "条");
            server.getStore().posts().add(extra);
        }
        try {
            View refresh = main.findViewById(R.id.smartRefreshLayout);
            // Dragging from y 100 to 700 pulls down and refreshes to the first page of 10, with
            // the last post added first.
            ForumTests.drag(refresh, 100, 100, 700);
            assertTrue(TestBackend.await(() -> list.getAdapter().getItemCount() == 10));
            assertEquals("第9条", ((BBSListItem) ((com.jk.football.chat.ChatAdapter) list.getAdapter()).getData().get(0)).getLetter());
            NestedScrollView scroll = (NestedScrollView) list.getParent().getParent();
            // Scrolling to the bottom of the outer scroll view lets the next upward drag reach
            // load-more.
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
            ForumTests.drag(refresh, 100, 700, 100);
            assertTrue(TestBackend.await(() -> list.getAdapter().getItemCount() == posts + 9));
        } finally {
            // Each post is looked up by its ID and removed, even when an assertion above failed.
            for (int i = 1; i <= 9; i++) server.getStore().posts().remove(ForumTests.post(server.getStore(), 2000 + i));
        }
    }

    /** A load-more that fails ends its indicator, and the next pull up brings that same page. */
    @Test
    public void failedLoadMoreIsAskedForAgain() {
        int posts = server.getStore().posts().size();
        for (int i = 1; i <= 9; i++) {
            JsonObject extra = ForumTests.post(server.getStore(), 1002).deepCopy();
            extra.addProperty("shuoshuoID", 2000 + i);
            server.getStore().posts().add(extra);
        }
        try {
            FootballMainActivity main = Robolectric.buildActivity(FootballMainActivity.class).setup().visible().get();
            RecyclerView list = main.findViewById(R.id.recyclerView);
            assertTrue(TestBackend.await(() -> list.getAdapter().getItemCount() == 10));
            View refresh = main.findViewById(R.id.smartRefreshLayout);
            NestedScrollView scroll = (NestedScrollView) list.getParent().getParent();
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
            // Port 1 makes the load-more request fail.
            System.setProperty("http.proxyPort", "1");    // the stand-in out of reach
            ForumTests.drag(refresh, 100, 700, 100);
            // Waits two seconds for the failed request to come back; its reply changes nothing on
            // screen.
            long failed = System.currentTimeMillis() + 2000;    // the refused request's answer, which shows nothing
            TestBackend.await(() -> System.currentTimeMillis() > failed);
            // start sets the proxy port back to the stub server's.
            TestBackend.start();
            assertTrue(TestBackend.await(() -> {
                // The drag is repeated on each wait round until the same page arrives and the
                // count reaches posts + 9.
                ForumTests.drag(refresh, 100, 700, 100);
                return list.getAdapter().getItemCount() == posts + 9;
            }));
        } finally {
            // Called again in finally so a failed assertion still leaves the proxy pointing at the
            // stub server.
            TestBackend.start();
            for (int i = 1; i <= 9; i++) server.getStore().posts().remove(ForumTests.post(server.getStore(), 2000 + i));
        }
    }

    /** The feed on the main screen once its first page has arrived. */
    private RecyclerView feed(FootballMainActivity main) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        int posts = server.getStore().posts().size();
        assertTrue(TestBackend.await(() -> list.getAdapter().getItemCount() == posts));
        return list;
    }

    /** An item of type 4 opens the ad dialog; its text opens the ad's link (Neiqian1Login: login first, then in-app web page). */
    @Test
    public void adItemOpensAdDialogWhoseTextOpensTheLink() {
        // Post 1005's banner mode is switched to the login-first case; it is set back to
        // "Neiqian1" at the end of the test, outside any finally block.
        ForumTests.post(server.getStore(), 1005).getAsJsonObject("bannerTop").addProperty("mode", "Neiqian1Login");
        FootballMainActivity main = Robolectric.buildActivity(FootballMainActivity.class).setup().visible().get();
        RecyclerView list = feed(main);
        BBSListItem ad = (BBSListItem) ((com.jk.football.chat.ChatAdapter) list.getAdapter()).getData().get(0);
        assertEquals("4", ad.getType());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clicking the ad item only opens the dialog and starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        TextView text = dialog.findViewById(R.id.tv_ad);
        assertEquals(ad.getSpecialHtml(), text.getText().toString());
        text.performClick();
        // While logged out, the text opens the login screen instead of the link.
        assertEquals(FootballLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        TestBackend.login("test", "123456");
        text.performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(GeneralWebView.class.getName(), web.getComponent().getClassName());
        // The web URL is the banner URL with "?data=" and further data appended.
        assertTrue(web.getStringExtra("web_url").startsWith(ad.getBannerTop().getBannerUrl() + "?data="));
        assertEquals(ad.getBannerTop().getBannerTitle(), web.getStringExtra("title_name"));
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
        ForumTests.post(server.getStore(), 1005).getAsJsonObject("bannerTop").addProperty("mode", "Neiqian1");
    }

    /** The complaint icon: logged out it only says so; logged in a reason is sent and the answer shown. */
    @Test
    public void complaintNeedsLoginThenSendsTheReason() {
        FootballMainActivity main = Robolectric.buildActivity(FootballMainActivity.class).setup().visible().get();
        RecyclerView list = feed(main);
        BBSListItem post = (BBSListItem) ((com.jk.football.chat.ChatAdapter) list.getAdapter()).getData().get(1);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_complaint).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_ljnr).performClick();
        assertEquals("没有登录，不能投诉", ShadowToast.getTextOfLatestToast());
        // While logged out, the complaint reason click closes the dialog after the toast.
        assertFalse(dialog.isShowing());

        TestBackend.login("test", "123456");
        // The count before sending, so the new complaint is read at index before.
        int before = server.getStore().complaints().size();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_complaint).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.tv_ljnr).performClick();
        assertTrue(TestBackend.await(() -> !second.isShowing()));
        assertEquals("投诉成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        JsonObject complaint = server.getStore().complaints().get(before).getAsJsonObject();
        assertEquals(post.getShuoshuoID().intValue(), complaint.get("shuoshuoID").getAsInt());
        assertEquals(2, complaint.get("type").getAsInt());
    }
}
