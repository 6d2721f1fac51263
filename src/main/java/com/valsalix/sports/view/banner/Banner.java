/*
 * Callers set the loader, style and images, then call start(). It copies images into pages,
 * rebuilds the adapter's pages and the dots, and begins auto play; setImages alone changes nothing
 * shown until the next start(). Auto play is a Runnable on a main-thread Handler that advances one
 * page and reposts itself. The touch, attach and detach hooks only remove or repost that task and
 * leave the autoPlay flag as it was, while the page change listener keeps the dot colours in step
 * with the current page.
 */
package com.valsalix.sports.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valsalix.sports.view.banner.listener.BannerClickListener;
import com.valsalix.sports.view.banner.listener.OnBannerListener;
import com.valsalix.sports.view.banner.loader.PicassoImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: a ViewPager of ImageViews filled by the image loader, with a row of dots for
 * the circle style. While auto play is on it turns to the next image every few seconds; a touch
 * pauses it. A click on an image reports the image's index.
 */
public class Banner extends FrameLayout {

    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;

    private static final String TAG = "Banner";
    /**
     * Delay in milliseconds before the first turn after start and between later turns.
     */
    private static final long DELAY_TIME = 3000;

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private final List<Object> images = new ArrayList<Object>();
    /** The images the pages show; taken over from images in start(). */
    private final List<Object> pages = new ArrayList<Object>();
    private PicassoImageLoader imageLoader;
    private OnBannerListener bannerListener;
    private int bannerStyle = CIRCLE_INDICATOR;
    private boolean autoPlay;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 page the task ends without reposting. Otherwise the modulo wraps the
            // last page back to the first, e.g. with 3 pages the order is 0, 1, 2, 0.
            int count = pages.size();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
                handler.postDelayed(this, DELAY_TIME);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        int margin = dp(8);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = margin;
        addView(indicatorLayout, indicatorParams);

        // The adapter reads pages, which stays empty until start(), so the pager shows nothing
        // before then.
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }
        });
    }

    public void setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            // The transformer class is built through its no-argument constructor; a class without
            // one fails here and the error is only logged.
            viewPager.setPageTransformer(true, transformer.getDeclaredConstructor().newInstance());
        } catch (Exception e) {
            Log.e(TAG, "Please set the PageTransformer class", e);
        }
    }

    public void setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
    }

    public void setImageLoader(PicassoImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
    }

    public void setOnBannerListener(OnBannerListener listener) {
        bannerListener = listener;
    }

    public void setOnBannerClickListener(BannerClickListener listener) {
        // Both setters write the same field, so setting either listener replaces the other.
        bannerListener = listener;
    }

    /**
     * Builds the pages and dots from the current images and starts auto play.
     */
    public void start() {
        // pages changes only here, right before notifyDataSetChanged, so the adapter's count and
        // the pager stay in step.
        pages.clear();
        pages.addAll(images);
        viewPager.getAdapter().notifyDataSetChanged();
        // Every start jumps back to the first page without animation, and buildIndicator reads
        // this position to colour the dots.
        viewPager.setCurrentItem(0, false);
        buildIndicator();
        startAutoPlay();
    }

    public void update(List<?> imageUrls) {
        setImages(imageUrls);
        start();
    }

    public void startAutoPlay() {
        autoPlay = true;
        // Removing first keeps at most one copy of the task queued, however often auto play is
        // started.
        handler.removeCallbacks(playTask);
        handler.postDelayed(playTask, DELAY_TIME);
    }

    public void stopAutoPlay() {
        autoPlay = false;
        handler.removeCallbacks(playTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press cancels the pending turn, and a release or cancel restarts the full delay. The
        // page never turns under a finger, and the next turn comes 3 seconds after letting go.
        if (autoPlay) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(playTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(playTask);
                handler.postDelayed(playTask, DELAY_TIME);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed on detach so the handler stops turning a pager that is off screen; autoPlay
        // stays set so onAttachedToWindow can restart it.
        handler.removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay) {
            handler.removeCallbacks(playTask);
            handler.postDelayed(playTask, DELAY_TIME);
        }
    }

    private void buildIndicator() {
        indicatorLayout.removeAllViews();
        int count = pages.size();
        // No dots are shown for NOT_INDICATOR or for fewer than two images, e.g. a single image.
        if (bannerStyle != CIRCLE_INDICATOR || count < 2) {
            indicatorLayout.setVisibility(GONE);
            return;
        }
        indicatorLayout.setVisibility(VISIBLE);
        int size = dp(6);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // Each dot gets its own GradientDrawable, which selectIndicator casts back to recolour
            // one dot without touching the others.
            dot.setBackground(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Half the dot size on each side leaves a gap of one dot size between neighbours.
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            indicatorLayout.addView(dot, params);
        }
        selectIndicator(viewPager.getCurrentItem());
    }

    private void selectIndicator(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            GradientDrawable shape = (GradientDrawable) indicatorLayout.getChildAt(i).getBackground();
            shape.setColor(i == position ? Color.WHITE : Color.argb(0x88, 0xff, 0xff, 0xff));
        }
    }

    private int dp(int value) {
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 6 dp at density 2.75 gives
        // 16.5 + 0.5 = 17.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt after every start(), since the images may have changed.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (imageLoader != null) {
                // Without a loader the page is an empty image view that still reports clicks.
                imageLoader.displayImage(container.getContext(), pages.get(position), imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerListener != null) {
                        // Reports the position captured when the page was built; since every
                        // start() rebuilds all pages, it matches the image's index in pages.
                        bannerListener.onBannerClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
