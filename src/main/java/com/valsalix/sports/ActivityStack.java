/*
 * Keeps one process-wide stack of Activity objects behind a lazily created singleton, with new
 * entries added on top and currentActivity reading the top. getInstance must run before any other
 * method, because it is what creates the backing Stack. Removal takes either one given instance or
 * every instance whose component class name matches a class.
 */
package com.valsalix.sports;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

    private static ActivityStack instance;
    private static Stack<Activity> activityStack;

    private ActivityStack(){}

    /**
     * Not synchronized; the instance and the stack are created together on the first call, so both
     * static fields stay null until then.
     */
    public static ActivityStack getInstance() {
        if(null == instance) {
            instance = new ActivityStack();
            activityStack = new Stack<Activity>();
        }

        return instance;
    }

    public void push(Activity activity) {
        activityStack.add(activity);
    }

    public Activity currentActivity() {
        // lastElement throws NoSuchElementException on an empty stack, so at least one activity
        // must have been pushed first.
        return activityStack.lastElement();
    }

    public void removeActivity(Activity activity) {
        if(activityStack.contains(activity))
            activityStack.remove(activity);
    }

    public void removeActivities(Class<?> cls) {
        int count = activityStack.size();
        // Walking from the top down keeps indices valid while removing: a removal at i shifts only
        // higher indices, which were already visited.
        for (int i = count - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity != null) {
                // The match is on class name, so every recorded instance of cls is removed, not
                // just the newest one.
                String actName = activity.getComponentName().getClassName();
                if (actName.equals(cls.getName())) {
                    activityStack.remove(activity);
                }
            }
        }
    }
}
