/*
 * Blinking flips the view's alpha with a Runnable that reposts itself on the view's message queue.
 * The blinking flag is the only state and it is kept across detaching, so a reattached view takes
 * the blinking up again.
 */
package com.valsalix.sports.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The blinking mark between the two parts of a running match's minute text. resume() starts
 * the blinking, stopBlinking() ends it and leaves the text shown.
 */
public class LiveScoreTextView extends TextView {

    private static final long BLINK_INTERVAL = 500;

    private boolean blinking;

    private final Runnable blinkTask = new Runnable() {
        @Override
        public void run() {
            // Any alpha above 0 counts as visible, so even a half-faded view flips cleanly to 0,
            // then back to 1 every 500 ms.
            setAlpha(getAlpha() > 0f ? 0f : 1f);
            postDelayed(this, BLINK_INTERVAL);
        }
    };

    public LiveScoreTextView(Context context) {
        super(context);
    }

    public LiveScoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resume() {
        // The guard keeps repeated resume() calls from posting a second copy of the task alongside
        // the first.
        if (blinking) {
            return;
        }
        blinking = true;
        postDelayed(blinkTask, BLINK_INTERVAL);
    }

    public void stopBlinking() {
        blinking = false;
        removeCallbacks(blinkTask);
        setAlpha(1f);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending toggles are dropped on detach, but blinking stays true so onAttachedToWindow can
        // restart them.
        removeCallbacks(blinkTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (blinking) {
            removeCallbacks(blinkTask);
            postDelayed(blinkTask, BLINK_INTERVAL);
        }
    }
}
