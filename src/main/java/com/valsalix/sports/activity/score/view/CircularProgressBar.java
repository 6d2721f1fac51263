/*
 * Draws a ring made of a full background oval and an arc whose sweep is progress/progressMax of a
 * full turn. The arc starts at startAngle (270 is the top) and runs clockwise or
 * counter-clockwise. Progress is either set directly or animated by a ValueAnimator, whose updates
 * go through setProgressInternal flagged as coming from the animation. In indeterminate mode a
 * Runnable posted on a Handler flips the direction every 1500 ms and animates toward 0 or
 * progressMax, rotating startAngle as it goes. Detaching from the window cancels the animator and
 * any pending posts.
 */
package com.valsalix.sports.activity.score.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.valsalix.sports.R;

public class CircularProgressBar extends View {

    private Paint backgroundPaint;
    private Paint progressPaint;
    private RectF progressRect;

    private float progress = 0;
    private float progressMax = 100f;
    /**
     * These defaults come from dimension resources; XML attributes read in initFromAttributes can
     * replace them.
     */
    private float progressBarWidth = getResources().getDimension(R.dimen.default_stroke_width);
    private float backgroundProgressBarWidth = getResources().getDimension(R.dimen.default_background_stroke_width);

    private int color = Color.BLACK;
    private int backgroundColor = Color.GRAY;

    private boolean clockwise = true;
    private ValueAnimator animator;
    private Handler handler;
    private boolean indeterminate = false;
    private float startAngle = 270;
    private ProgressChangedListener progressListener;
    private IndeterminateModeChangeListener modeListener;

    /**
     * This is the only constructor and it takes attributes, so the view is built by inflation or
     * with an AttributeSet.
     */
    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        progressRect = new RectF();

        // Attributes missing from the XML keep the field defaults, which are passed as fallbacks.
        // The TypedArray is recycled even if reading fails.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.CircularProgressBar, 0, 0);
        try {
            progress = a.getFloat(R.styleable.CircularProgressBar_cpb_progress, progress);
            progressMax = a.getFloat(R.styleable.CircularProgressBar_cpb_progress_max, progressMax);
            indeterminate = a.getBoolean(R.styleable.CircularProgressBar_cpb_indeterminate_mode, indeterminate);

            progressBarWidth = a.getDimension(R.styleable.CircularProgressBar_cpb_progressbar_width, progressBarWidth);
            backgroundProgressBarWidth = a.getDimension(R.styleable.CircularProgressBar_cpb_background_progressbar_width,
                    backgroundProgressBarWidth);

            color = a.getInt(R.styleable.CircularProgressBar_cpb_progressbar_color, color);
            backgroundColor = a.getInt(R.styleable.CircularProgressBar_cpb_background_progressbar_color, backgroundColor);
        } finally {
            a.recycle();
        }

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(backgroundProgressBarWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(color);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressBarWidth);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The XML sets only the flag; this call is what creates the Handler and posts the first
        // indeterminate step.
        if (indeterminate)
            setIndeterminate(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null)
            animator.cancel();
        if (handler != null)
            handler.removeCallbacks(indeterminateRunnable);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawOval(progressRect, backgroundPaint);
        // For example, progress 30 with max 120 gives 25%, which is a sweep of 90 degrees, or -90
        // when counter-clockwise.
        float percent = progress * 100 / progressMax;
        float angle = (clockwise ? 360 : -360) * percent / 100;
        canvas.drawArc(progressRect, startAngle, angle, false, progressPaint);
    }

    private void refresh(){
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int min = Math.min(width, height);
        setMeasuredDimension(min, min);

        float highestStrokeWidth = progressBarWidth > backgroundProgressBarWidth ? progressBarWidth : backgroundProgressBarWidth;
        // The oval is inset by half the thicker stroke so neither ring is clipped at the edges; a
        // 300px square with strokes of 12 and 8 gives an oval from 6 to 294.
        progressRect.set(0 + highestStrokeWidth / 2, 0 + highestStrokeWidth / 2, min - highestStrokeWidth / 2, min
                - highestStrokeWidth / 2);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        setProgressInternal(progress,false);
    }

    private void setProgressInternal(float progress, boolean fromAnimation) {
        // A direct call stops a running animation and leaves indeterminate mode. Animation updates
        // skip this step so they don't cancel themselves.
        if (!fromAnimation && animator != null) {
            animator.cancel();
            if (indeterminate)
                setIndeterminate(false);
        }
        // The value is capped at progressMax but not clamped below; the listener gets the argument
        // as it was passed, before capping.
        this.progress = progress <= progressMax ? progress : progressMax;

        if(progressListener != null)
            progressListener.onProgressChanged(progress);

        invalidate();
    }

    public float getProgressMax() {
        return progressMax;
    }

    public void setProgressMax(float progressMax) {
        // Negative values fall back to 100, while zero is accepted; refresh re-measures and
        // redraws the view.
        this.progressMax = (progressMax >= 0) ? progressMax : 100f;
        refresh();
    }

    public float getProgressBarWidth() {
        return progressBarWidth;
    }

    public void setProgressBarWidth(float progressBarWidth) {
        this.progressBarWidth = progressBarWidth;
        progressPaint.setStrokeWidth(progressBarWidth);
        refresh();
    }

    public float getBackgroundProgressBarWidth() {
        return backgroundProgressBarWidth;
    }

    public void setBackgroundProgressBarWidth(float backgroundProgressBarWidth) {
        this.backgroundProgressBarWidth = backgroundProgressBarWidth;
        backgroundPaint.setStrokeWidth(backgroundProgressBarWidth);
        refresh();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        progressPaint.setColor(color);
        refresh();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        backgroundPaint.setColor(backgroundColor);
        refresh();
    }

    public void setProgressWithAnimation(float progress) {
        setProgressWithDuration(progress, 1500);
    }

    public void setProgressWithDuration(float progress, int duration) {
        if (animator != null)
            animator.cancel();

        // The animation starts from the current progress, so a new call made mid-animation
        // continues from wherever the cancelled one stopped.
        animator = ValueAnimator.ofFloat(this.progress, progress);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                setProgressInternal(progress, true);
                if (indeterminate) {
                    // Here the start angle also turns with the value, on a 0 to 100 scale: at
                    // progress 50, clockwise, it becomes 270 + 180 = 450, which is the same as 90.
                    float angle = 360 * progress / 100;
                    startAngle = 270 + (clockwise ? angle : -angle);
                }
            }
        });
        animator.start();
    }

    /**
     * Direction and start angle are reset, and pending steps and the animation are dropped, before
     * switching mode. A new Handler is made on each call and is tied to the calling thread's
     * Looper, so this needs a thread that has one, such as the main thread.
     */
    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        if(modeListener != null)
            modeListener.onIndeterminateModeChanged(this.indeterminate);

        clockwise = true;
        startAngle = 270;
        if (handler != null)
            handler.removeCallbacks(indeterminateRunnable);
        if (animator != null)
            animator.cancel();

        handler = new Handler();
        if (this.indeterminate)
            handler.post(indeterminateRunnable);
        else
            setProgressInternal(0, true);
    }

    public void setOnProgressChangedListener(ProgressChangedListener listener){
        this.progressListener = listener;
    }

    public void setOnIndeterminateModeChangeListener(IndeterminateModeChangeListener listener){
        this.modeListener = listener;
    }

    private Runnable indeterminateRunnable = new Runnable() {

        @Override
        public void run() {
            // The Runnable reposts itself first, so its 1500 ms cycle matches the animation
            // length. Starting from clockwise true, the first run flips to counter-clockwise and
            // animates up to progressMax; the next run flips back and animates down to 0.
            if (indeterminate) {
                handler.postDelayed(indeterminateRunnable, 1500);
                clockwise = !clockwise;
                if (clockwise)
                    setProgressWithAnimation(0);
                else
                    setProgressWithAnimation(progressMax);
            }
        }
    };

    public interface ProgressChangedListener {
        void onProgressChanged(float progress);
    }

    public interface IndeterminateModeChangeListener {
        void onIndeterminateModeChanged(boolean isIndeterminate);
    }
}
