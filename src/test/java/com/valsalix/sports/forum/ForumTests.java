package com.valsalix.sports.forum;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.TestBackend;
import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.MineManager;
import com.valsalix.sports.util.EncryptUtils;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.Store;

/** What the forum tests share: logging in through the app's client, finger drags, the stand-in's posts. */
final class ForumTests {

    private ForumTests() {
    }

    /** Logs in with the app's client (MineManager.userLogin) and makes the answer the app's user. */
    static HWUser login(String name, String password) {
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
        assertTrue(TestBackend.await(() -> user[0] != null));
        SportsApplication.getInstance().setUser(user[0]);
        return user[0];
    }

    /** A vertical drag (see drag below). */
    static void drag(View view, float x, float fromY, float toY) {
        drag(view, x, fromY, x, toY);
    }

    /** After a second for running animations to end, a finger put down on the view, moved in steps and lifted. */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 550, MotionEvent.ACTION_UP, toX, toY, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A new post of the user in the stand-in, a copy of post 1002 with this id and text and no comments. */
    static JsonObject addPost(Store store, int id, String userID, String name, String letter) {
        JsonObject post = post(store, 1002).deepCopy();
        post.addProperty("shuoshuoID", id);
        post.addProperty("userID", userID);
        post.addProperty("name", name);
        post.addProperty("letter", letter);
        store.posts().add(post);
        return post;
    }

    /** The stand-in's post with this id, null when none. */
    static JsonObject post(Store store, int id) {
        for (int i = 0; i < store.posts().size(); i++) {
            JsonObject p = store.posts().get(i).getAsJsonObject();
            if (p.get("shuoshuoID").getAsInt() == id) return p;
        }
        return null;
    }
}
