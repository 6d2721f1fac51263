/*
 * Robolectric tests of the app's server-driven links: the forum banner, whose mode and url are
 * written into the stub server's store before a pull-to-refresh, and the in-app web page with its
 * web client and script bridge. Each test starts the backend in setUp. tapBanner rewrites the
 * stored banner, refreshes the feed, waits for the adapter's data to change and taps the banner,
 * then returns the intent the main activity started. The banner test puts the stored banner back
 * in finally, and the web page test logs in first so that the page's url carries the session
 * cookie.
 */
package com.valsalix.sports.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jk.football.FootballMainActivity;
import com.jk.football.R;
import com.jk.football.chat.ChatAdapter;
import com.jk.football.ui.FootballLoginActivity;
import com.valsalix.sports.TestBackend;
import com.valsalix.sports.activity.bbs.BBSXqActivity;
import com.valsalix.sports.activity.web.GeneralWebView;
import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.util.UrlRouter;
import com.valsalix.sports.view.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import stubserver.StubServer;

/** Server-driven links (the forum banner's modes) and the in-app web page with its script bridge. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {
    /**
     * Handle to the stub backend returned by TestBackend.start in setUp; tests edit its store to
     * shape what the app's requests get back.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    /** The forum banner with this mode and url (pulled again from the server), tapped; the intent it starts. */
    private Intent tapBanner(FootballMainActivity main, String mode, String url) {
        // Edits the stored banner object in place; the change reaches the screen only through the
        // refresh below.
        JsonObject banner = server.getStore().bannerTop();
        banner.addProperty("mode", mode);
        banner.addProperty("bannerUrl", url);
        ChatAdapter feed = (ChatAdapter) ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter();
        // Kept so the wait below can tell, by identity rather than content, when the adapter's
        // data has been replaced by the refreshed page.
        List<?> before = feed.getData();
        // Drags the refresh layout downwards to pull to refresh, which asks the server again for
        // the banner and the feed.
        ForumTests.drag(main.findViewById(R.id.smartRefreshLayout), 100, 100, 700);
        assertTrue(TestBackend.await(() -> feed.getData() != before));   // the new page, after the new banner
        Banner view = main.findViewById(R.id.banner);
        // The Banner holds its ViewPager among other children; clicking the pager's first child is
        // the tap on the shown banner picture.
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof ViewPager) ((ViewPager) view.getChildAt(i)).getChildAt(0).performClick();
        }
        // Robolectric's getNextStartedActivity consumes the intent it returns, so each call to
        // tapBanner sees only the intent from its own tap.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Four banner modes are tapped in turn on one main activity, each refreshed from the store
     * before its tap.
     */
    @Test
    public void bannerModesOpenThreadWebPageOrBrowser() {
        // A deep copy taken before any edit, used as the source for the restore in finally.
        JsonObject saved = server.getStore().bannerTop().deepCopy();
        FootballMainActivity main = Robolectric.buildActivity(FootballMainActivity.class).setup().visible().get();
        try {
            // With mode BbsDetail the url is the thread id: "1002" arrives as the int extra
            // shuoshuoId 1002 on the thread screen.
            Intent thread = tapBanner(main, "BbsDetail", "1002");
            assertEquals(BBSXqActivity.class.getName(), thread.getComponent().getClassName());
            assertEquals(1002, thread.getIntExtra("shuoshuoId", 0));

            // Mode Web opens an outside browser with ACTION_VIEW, and the url gains a data query
            // parameter, so only its prefix is compared.
            Intent browser = tapBanner(main, "Web", "http://www.example.org/promo");
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertTrue(browser.getDataString().startsWith("http://www.example.org/promo?data="));

            // Mode Neiqian1Login leads here to the login screen rather than to the page.
            Intent login = tapBanner(main, "Neiqian1Login", "http://www.sportsapp.example/webView/user/a.jsp");
            assertEquals(FootballLoginActivity.class.getName(), login.getComponent().getClassName());

            // Mode Neiqian2 opens the in-app web view with show_title false and web_url carrying
            // the data parameter.
            Intent web = tapBanner(main, "Neiqian2", "http://www.sportsapp.example/webView/partial/rule.jsp");
            assertEquals(GeneralWebView.class.getName(), web.getComponent().getClassName());
            assertFalse(web.getBooleanExtra("show_title", true));
            assertTrue(web.getStringExtra("web_url").startsWith("http://www.sportsapp.example/webView/partial/rule.jsp?data="));
        } finally {
            // Clears the live object and re-adds each saved key, so the store keeps the same
            // banner object instead of the copy.
            server.getStore().bannerTop().entrySet().clear();
            for (String key : saved.keySet()) server.getStore().bannerTop().add(key, saved.get(key));
        }
    }

    /** The in-app page gets the session cookie; its bridge closes it or opens the browser; its links are signed or dialled. */
    @Test
    public void webPageCookieBridgeAndLinks() {
        // The logged-in user's cookie is what the page must append to its url.
        HWUser user = TestBackend.login("test", "123456");
        FootballMainActivity main = Robolectric.buildActivity(FootballMainActivity.class).setup().get();
        // Routes mode Neiqian1 with a title; the intent it starts is built into a real web
        // activity below, since Robolectric only records started activities.
        UrlRouter.route(main, "Neiqian1", "http://www.sportsapp.example/webView/partial/rule.jsp", "规则");
        Intent intent = shadowOf(main).getNextStartedActivity();
        GeneralWebView page = Robolectric.buildActivity(GeneralWebView.class, intent).setup().get();
        WebView web = page.findViewById(com.valsalix.sports.R.id.webview);
        // The loaded url is web_url plus &yxbcookie= and the cookie; the ampersand fits because
        // web_url already has a query, as the data parameter in the banner test shows.
        assertEquals(intent.getStringExtra("web_url") + "&yxbcookie=" + user.getCookie(), shadowOf(web).getLastLoadedUrl());
        assertEquals("规则", ((TextView) page.findViewById(com.valsalix.sports.R.id.title_bar_middle_tv)).getText().toString());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link on the same site is taken over by the client (true) and loaded in the view with a
        // data parameter added.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://www.sportsapp.example/webView/partial/next.jsp"));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://www.sportsapp.example/webView/partial/next.jsp?data="));
        // a link to another site opens in the browser as it is, without the session
        String before = shadowOf(web).getLastLoadedUrl();
        assertTrue(client.shouldOverrideUrlLoading(web, "http://www.example.org/news"));
        assertEquals("http://www.example.org/news", shadowOf(page).getNextStartedActivity().getDataString());
        // The view's last url is unchanged, so the outside link was not loaded in place.
        assertEquals(before, shadowOf(web).getLastLoadedUrl());
        // A tel: link becomes an ACTION_DIAL intent whose data is the same uri.
        client.shouldOverrideUrlLoading(web, "tel:4008001234");
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        // The bridge is looked up by HWAndroid, the name the page registered it under on the
        // WebView.
        GeneralWebView.JavascriptBridge bridge = (GeneralWebView.JavascriptBridge) shadowOf(web).getJavascriptInterface("HWAndroid");
        // The JSON gives a path without a scheme and ssl "1"; the asserted result shows ssl "1"
        // yields an https url with a data parameter added.
        bridge.ypsj2sysexplorer("{\"path\":\"www.example.org/help\",\"ssl\":\"1\"}");
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("https://www.example.org/help?data="));
        // Checked before ypsj2login, so the finish seen just after is caused by that call.
        assertFalse(page.isFinishing());
        bridge.ypsj2login();
        assertTrue(page.isFinishing());
        // A second page is built because the first is already finishing, so ypsjback is checked on
        // a page of its own.
        GeneralWebView other = Robolectric.buildActivity(GeneralWebView.class, intent).setup().get();
        ((GeneralWebView.JavascriptBridge) shadowOf((WebView) other.findViewById(com.valsalix.sports.R.id.webview))
                .getJavascriptInterface("HWAndroid")).ypsjback();
        assertTrue(other.isFinishing());
    }
}
