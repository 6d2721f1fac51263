/*
 * Stands in for the tab host's activity management under Robolectric: Children shadows
 * LocalActivityManager, keeping one ActivityController per tab id together with the current tab,
 * whether the group is resumed, and the one child that is resumed. startActivity creates a child
 * or reuses it, pauses the child resumed before it, and resumes the new one only while the group
 * is resumed. The group's dispatch calls then resume, pause, stop or destroy the children, so each
 * child's life cycle follows the activity that hosts the tabs.
 */
package com.valsalix.sports;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tabs that hold activities (TabMainActivity) under Robolectric, given in @Config(shadows = ...).
 * Robolectric's own TabHost shadow only records tabs, and the real LocalActivityManager needs an
 * ActivityThread that Robolectric doesn't have. Here the real TabHost and TabSpec run, and the
 * local activity manager starts each tab's activity with Robolectric's ActivityController and
 * moves it through the group's life cycle as the framework's does: one child resumed at a time, an
 * activity kept per tab while its intent stays the same.
 */
public final class ActivityTabs {

    /**
     * Only holds the shadow classes; never instantiated.
     */
    private ActivityTabs() {
    }

    /** Implements nothing: the real TabHost runs. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /** Implements nothing: the real TabSpec runs. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(LocalActivityManager.class)
    public static class Children {
        /**
         * The manager being shadowed; its mParent is given to every child it starts.
         */
        @RealObject
        private LocalActivityManager real;
        /**
         * Children by tab id; LinkedHashMap keeps them in start order for stop and destroy.
         */
        private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
        private String currentId;
        /**
         * Set by dispatchResume and cleared by dispatchPause; a child is resumed only while it is
         * true.
         */
        private boolean groupResumed;
        /**
         * The one resumed child, or null; at most one child is resumed at a time.
         */
        private String resumedId;

        /**
         * Does nothing because no state is kept: saveInstanceState returns null.
         */
        @Implementation
        protected void dispatchCreate(Bundle state) {
        }

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            ActivityController<? extends Activity> child = children.get(id);
            // A tab gets a new activity when it has none or its intent differs by filterEquals
            // (action, data, type, component, categories); a change only in extras reuses the old
            // one.
            if (child == null || !child.getIntent().filterEquals(intent)) {
                if (child != null) {
                    end(id);
                }
                // Taken only as far as post-create; resume waits until the group is resumed.
                child = Robolectric.buildActivity(activityClass(intent), intent).create().start().postCreate(null);
                // Copies the manager's mParent into the child, so the child's getParent returns
                // the activity that hosts the tabs.
                ReflectionHelpers.setField(Activity.class, child.get(), "mParent", ReflectionHelpers.getField(real, "mParent"));
                children.put(id, child);
            }
            // Switching tabs pauses the previous child first, so only one is ever resumed.
            if (resumedId != null && !resumedId.equals(id)) {
                children.get(resumedId).pause();
                resumedId = null;
            }
            currentId = id;
            // Before the group is resumed this is skipped, and dispatchResume resumes the current
            // child later.
            if (groupResumed && resumedId == null) {
                child.resume();
                resumedId = id;
            }
            // TabHost shows this window's decor view as the tab's content.
            return child.get().getWindow();
        }

        @Implementation
        protected Activity getActivity(String id) {
            ActivityController<? extends Activity> child = children.get(id);
            return child == null ? null : child.get();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return currentId == null ? null : getActivity(currentId);
        }

        @Implementation
        protected String getCurrentId() {
            return currentId;
        }

        @Implementation
        protected void dispatchResume() {
            groupResumed = true;
            if (currentId != null && resumedId == null) {
                children.get(currentId).resume();
                resumedId = currentId;
            }
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            groupResumed = false;
            if (resumedId != null) {
                children.get(resumedId).pause();
                resumedId = null;
            }
        }

        @Implementation
        protected void dispatchStop() {
            // Every child is stopped, not only the current one.
            for (ActivityController<? extends Activity> child : children.values()) {
                child.stop();
            }
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            // Keys are copied first because the loop removes entries from the map.
            for (String id : children.keySet().toArray(new String[0])) {
                children.remove(id).destroy();
            }
            currentId = null;
        }

        @Implementation
        protected Bundle saveInstanceState() {
            return null;
        }

        private void end(String id) {
            ActivityController<? extends Activity> child = children.remove(id);
            // Only the resumed child needs a pause before it is stopped and destroyed.
            if (id.equals(resumedId)) {
                child.pause();
                resumedId = null;
            }
            child.stop().destroy();
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> activityClass(Intent intent) {
            try {
                // The intent must name an explicit component, whose class must load here.
                return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
