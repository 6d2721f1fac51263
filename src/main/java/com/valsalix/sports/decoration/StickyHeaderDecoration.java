/*
 * Groups RecyclerView items by the title the callback returns for each position and draws one
 * header per group. getItemOffsets reserves headerHeight pixels above the first item of each
 * group. onDrawOver paints the callback's header view as a bitmap over the list, pinned to the top
 * while its group is visible and pushed up when the next group reaches it. Instances come only
 * from Builder, since the constructor is private.
 */
package com.valsalix.sports.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    public static class Builder {

        StickyHeaderDecoration decoration;

        private Builder(StickyHeaderCallback callback) {
            decoration = new StickyHeaderDecoration(callback);
        }

        public static Builder create(StickyHeaderCallback callback) {
            return new Builder(callback);
        }

        public Builder setHeaderHeight(int height) {
            // Header height in pixels; it is 80 when this is not called.
            decoration.headerHeight = height;
            return this;
        }

        public StickyHeaderDecoration build() {
            return decoration;
        }
    }

    private boolean headerOffset = false;
    private StickyHeaderCallback callback;

    private int headerHeight = 80;
    private boolean alignLeft = true;

    private StickyHeaderDecoration(StickyHeaderCallback callback) {
        this.callback = callback;
    }


    /**
     *  预留viewHolder顶部空间
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // With headerOffset true, adapter position 1 maps to section position 0.
        int pos = headerOffset ? parent.getChildAdapterPosition(view) - 1 : parent.getChildAdapterPosition(view);

        // A null title means the item belongs to no group and gets no reserved space.
        if (getHeaderText(pos) == null) {
            return;
        }

        // 为每组的第一项预留表头高度
        if (isHeaderPosition(pos)) {
            outRect.top = headerHeight;
        }
    }


    /**
     * 绘制header  分割线在onDraw中绘制  悬浮的在onDrawOver中绘制
     */
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        int itemCount = state.getItemCount();
        int childCount = parent.getChildCount();

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // Only the first visible child of each run of equal titles draws, which gives one header
        // per visible group.
        String preHeader = null;
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);

            int pos = headerOffset ? parent.getChildAdapterPosition(view) - 1 : parent.getChildAdapterPosition(view);

            String header = getHeaderText(pos);
            // 每组只绘制可见的第一项的表头
            if (header != null && !TextUtils.equals(header, preHeader)) {
                int top = view.getBottom();
                // Worked case with headerHeight 80: a first child with top -30 and bottom 50,
                // whose next item starts a new group, keeps top 50, so its header draws at -30 and
                // is pushed up. If the next item is in the same group, top becomes ceil 80 and the
                // header sits at 0. A group start lower down, with top 200, gives ceil 200 and
                // draws into its reserved space from 120 to 200.
                int ceil = Math.max(headerHeight, view.getTop());

                int nextPos = pos + 1;
                // 下一项属于另一组且当前项底部已高于悬浮位置时，表头随当前项一起被顶上去
                if (nextPos >= itemCount || header.equals(getHeaderText(nextPos)) || top >= ceil) {
                    top = ceil;
                }

                View headerView = getHeaderView(pos);
                // A null view ends drawing for the whole frame, so later groups get no header.
                if (headerView == null) return;
                headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, headerHeight));
                headerView.setDrawingCacheEnabled(true);
                // The header view is not attached to the list, so it is measured and laid out by
                // hand to the list's right edge and headerHeight before its drawing cache is
                // turned into a bitmap.
                headerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                headerView.layout(0, 0, right, headerHeight);
                headerView.buildDrawingCache();

                canvas.drawBitmap(headerView.getDrawingCache(),
                        (alignLeft ? 0 : right - headerView.getMeasuredWidth()) + left, top - headerHeight, null);
            }
            preHeader = header;
        }
    }

    private boolean isHeaderPosition(int pos) {
        // Titles A, A, B at positions 0 to 2 make 0 and 2 header positions; a change from a null
        // title to a non-null one also starts a group.
        return pos == 0 || !TextUtils.equals(getHeaderText(pos - 1), getHeaderText(pos));
    }

    private String getHeaderText(int pos) {
        if (callback != null) {
            return callback.getSectionTitle(pos);
        }
        return null;
    }

    private View getHeaderView(int pos) {
        if (callback != null) {
            return callback.getSectionView(pos);
        }
        return null;
    }
}
