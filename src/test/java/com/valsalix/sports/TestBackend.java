package com.valsalix.sports;

import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.MineManager;
import com.valsalix.sports.util.EncryptUtils;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the backend stand-in (stubs/server) on loopback once per test sandbox and points the app's
 * HTTP at it with the standard proxy settings, so the host names the app uses stay as they are.
 */
public final class TestBackend {
    private static StubServer server;

    private TestBackend() {
    }

    public static synchronized StubServer start() {
        if (server == null) {
            try {
                server = new StubServer();
                server.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // Set on every call: a test class run in another sandbox (e.g. with native graphics) has its own stand-in.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    /** Logs in with the app's client (MineManager.userLogin) and makes the answer the app's user. */
    public static HWUser login(String name, String password) {
        final HWUser[] user = {null};
        Requester.createProxyRequester(MineManager.class, new RequestListener() {
            @Override
            public void handlerSuccess(Object object) {
                user[0] = (HWUser) object;
            }

            @Override
            public void handlerError(int errorCode) {
            }
        }).userLogin(name, EncryptUtils.encrypt(password));
        if (!await(() -> user[0] != null)) {
            throw new AssertionError("no answer to the login of " + name);
        }
        SportsApplication.getInstance().setUser(user[0]);
        return user[0];
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads); false after 10 s. */
    public static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}
