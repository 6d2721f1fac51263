package com.valsalix.sports.forum;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.valsalix.sports.TestBackend;
import com.valsalix.sports.view.banner.Banner;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

import stubserver.Store;

/** What the forum tests share: finger drags, the stand-in's posts, the headline lists' banner and paging. */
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

    /** The rows of a list, less its headers and footers (0 before it has an adapter). */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps the first page of the list's banner. */
    static void clickBanner(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (!(list.getChildAt(i) instanceof Banner)) continue;
            Banner banner = (Banner) list.getChildAt(i);
            for (int j = 0; j < banner.getChildCount(); j++) {
                if (banner.getChildAt(j) instanceof ViewPager) ((ViewPager) banner.getChildAt(j)).getChildAt(0).performClick();
            }
        }
    }

    /** 9 more headlines: a pull down shows the first 10, a pull up at the end the next page (by the cursor). */
    static void pageHeadlines(Store store, ListView list) {
        for (int i = 1; i <= 9; i++) {
            JsonObject extra = store.news().get(1).getAsJsonObject().deepCopy();
            extra.addProperty("newsID", String.valueOf(2000 + i));
            store.news().add(extra);
        }
        try {
            drag(list, 100, 10, 700);
            assertTrue(TestBackend.await(() -> rows(list) == 10));
            list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
            drag(list, 100, list.getHeight() - 50, 50);
            assertTrue(TestBackend.await(() -> rows(list) == 11));
        } finally {
            for (int i = 9; i >= 1; i--) store.news().remove(store.news().size() - 1);
        }
    }
}
