/*
 * Runs the app's network client against the StubServer from TestBackend.start() to check the
 * splash screen's login from saved preferences, the update dialog, the handling of an unknown
 * token, and the error codes the client reports. Every test starts from setUp's server and
 * application, and tests that change shared settings (the store's version entry, ProxyFactory.url)
 * restore them in finally blocks so later tests see the defaults. Replies come asynchronously, so
 * the tests wait with TestBackend.await conditions or by idling the main looper in short steps
 * with real sleeps between them.
 */
package com.valsalix.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.jk.football.FootballMainActivity;
import com.valsalix.sports.activity.LoginActivity;
import com.valsalix.sports.activity.SplashActivity;
import com.google.gson.Gson;
import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.network.bean.TResultSet;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.JKTYBBSManager;
import com.valsalix.sports.network.requestmanagerinterface.MineManager;
import com.valsalix.sports.network.requestproxy.ProxyFactory;
import com.valsalix.sports.util.AppConfig;
import com.valsalix.sports.util.DataCache;
import com.valsalix.sports.util.EncryptUtils;
import com.valsalix.sports.util.PrefsUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The splash's saved login and the update check through the app's network client against the backend stand-in, and the client's error paths. */
@RunWith(RobolectricTestRunner.class)
public class BackendClientTest {
    /**
     * Returned by TestBackend.start(); its store holds the data the tests read and change.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Saves a name and an encrypted password as a past login would, starts the splash, and returns
     * the intent of the screen it opens next.
     */
    private Intent splashWithSavedLogin(String name, String password) {
        PrefsUtil.put(app, "key_last_login_usrnm", name);
        PrefsUtil.put(app, "key_last_login_pswd", EncryptUtils.encrypt(password));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits until the splash has either opened a screen or put a user in place, whichever
        // comes first.
        assertTrue(TestBackend.await(() -> shadowOf(splash).peekNextStartedActivity() != null
                || SportsApplication.getInstance().getHWUser() != null));
        // Two seconds of app time lets the splash's delayed work run before its next screen is
        // read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashLogsInWithSavedAccount() {
        Intent next = splashWithSavedLogin("test", "123456");
        assertEquals(FootballMainActivity.class.getName(), next.getComponent().getClassName());
        // 10001 is the user id the store gives the account test.
        assertEquals("10001", SportsApplication.getInstance().getHWUser().getUserID());
    }

    @Test
    public void splashSendsRefusedAccountToLogin() {
        // With the wrong password the saved login is refused: the splash goes to the login screen
        // and no user is set.
        Intent next = splashWithSavedLogin("test", "wrong-password");
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(SportsApplication.getInstance().getHWUser());
    }

    @Test
    public void updateCheckShowsDialogOnlyForNewerVersion() {
        // First pass with the store's default latest version: no dialog is expected.
        Robolectric.buildActivity(FootballMainActivity.class).setup();
        waitForRequests();
        assertNull(ShadowDialog.getLatestDialog());

        // With latest at 1.1 the check should offer an update; finally puts back 1.0 so later
        // tests see none.
        server.getStore().version().addProperty("latest", "1.1");
        try {
            Robolectric.buildActivity(FootballMainActivity.class).setup();
            assertTrue(TestBackend.await(() -> ShadowDialog.getLatestDialog() != null));
        } finally {
            server.getStore().version().addProperty("latest", "1.0");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's title view shows the store's words text.
        TextView words = dialog.findViewById(R.id.tv_mine_title);
        assertEquals(server.getStore().version().get("words").getAsString(), words.getText().toString());
        // This button is expected to open the download page in a browser.
        dialog.findViewById(R.id.bt_loan_cancle).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The link is the store's url followed by a data query parameter.
        assertTrue(browser.getDataString().startsWith(server.getStore().version().get("url").getAsString() + "?data="));
    }

    @Test
    public void unknownTokenClearsTheSession() {
        // A session with a token the server doesn't know; Gson fills only userToken and cookie.
        SportsApplication.getInstance().setUser(new Gson().fromJson("{\"userToken\":\"stale\",\"cookie\":\"c1\"}", HWUser.class));
        // Array so the anonymous listener can write the result back.
        final Object[] result = {null};
        Requester.createProxyRequester(JKTYBBSManager.class, new RequestListener() {
            @Override
            public void handlerSuccess(Object object) {
                result[0] = object;
            }

            @Override
            public void handlerError(int errorCode) {
            }
        }).getBBSIndexPageListV3("stale", 1);
        assertTrue(TestBackend.await(() -> result[0] != null));
        // The request itself returns a result set with errCode -9999, and the session user and
        // stored cookie are expected to be cleared as a result.
        assertEquals(Integer.valueOf(-9999), ((TResultSet) result[0]).getErrCode());
        assertNull(SportsApplication.getInstance().getHWUser());
        assertEquals("", DataCache.getInstance().get(AppConfig.COOKIE_NAME, String.class));
    }

    /** MethodProxy's failure codes: 2 for an HTTP error status, 1 for a body of "null", 3 for JSON that doesn't parse. */
    @Test
    public void clientReportsServerFailuresAsErrorCodes() throws Exception {
        // Port 0 lets the system pick a free loopback port for these handlers.
        HttpServer bad = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        bad.createContext("/status", ex -> reply(ex, 500, "oops"));
        bad.createContext("/null", ex -> reply(ex, 200, "null"));
        bad.createContext("/garbled", ex -> reply(ex, 200, "{\"errCode\":"));
        bad.start();
        ProxyFactory factory = ProxyFactory.getProxyFactory();
        // The address every request goes to; kept so the finally block can restore it.
        String official = factory.url;
        try {
            String base = "http://127.0.0.1:" + bad.getAddress().getPort();
            assertEquals(2, loginErrorAt(base + "/status"));
            assertEquals(1, loginErrorAt(base + "/null"));
            assertEquals(3, loginErrorAt(base + "/garbled"));
        } finally {
            factory.url = official;
            bad.stop(0);
        }
    }

    /**
     * Points the client at url, sends a login, and returns the code handed to handlerError; a
     * success is recorded as -1, and a non-zero value ends the wait.
     */
    private int loginErrorAt(String url) {
        ProxyFactory.getProxyFactory().url = url;
        final int[] error = {0};
        Requester.createProxyRequester(MineManager.class, new RequestListener() {
            @Override
            public void handlerSuccess(Object object) {
                error[0] = -1;
            }

            @Override
            public void handlerError(int errorCode) {
                error[0] = errorCode;
            }
        }).userLogin("test", EncryptUtils.encrypt("123456"));
        assertTrue(TestBackend.await(() -> error[0] != 0));
        return error[0];
    }

    /**
     * Sends the status with the body's exact length, then closes the body stream to finish the
     * exchange.
     */
    private static void reply(com.sun.net.httpserver.HttpExchange ex, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Lets replies from the stand-in arrive and be handled. */
    private static void waitForRequests() {
        // Fifty rounds of idling and 20 ms sleeps, about one second of real time, so replies
        // handled on other threads can be posted and then run.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Stops waiting early if interrupted.
                return;
            }
        }
        assertNotNull(SportsApplication.getInstance());
    }
}
