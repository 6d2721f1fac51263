package com.valsalix.sports.forum;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.Store;

/** What the forum tests share: finger drags, the stand-in's posts. */
final class ForumTests {

    private ForumTests() {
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
