/*
 * Draws the ImageView's drawable clipped to an oval that fills the view, so a square view shows a
 * circle. onDraw paints the drawable into an offscreen layer and then draws a cached oval mask
 * over it with DST_IN, which keeps only the pixels under the mask. createMaskBitmap builds that
 * mask at the view's current size.
 */
package com.valsalix.sports.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircularImage extends ImageView{
    /**
     * DST_IN keeps what is already in the layer only where the mask is opaque, so the corners
     * outside the oval become transparent.
     */
    private static final Xfermode maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    /**
     * Built on first need and reused while it is not recycled, at the size the view had at that
     * moment.
     */
    private Bitmap maskBitmap;
    private Paint paint;

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /*
    * 思路是使用Xfermode:
    * 1、在当前Cavas上保存图层
    * 2、绘制ImageView上的图片和背景图形bitmap
    * 3、使用Xfermode(DST_IN)对两个图形取交集得到最终结果
    * 4、最后恢复画布
    */
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        try {
            if (paint == null) {
                paint = new Paint();
                paint.setFilterBitmap(false);
                paint.setXfermode(maskXfermode);
            }

            // The layer confines DST_IN to this drawing; without it the mask would also erase
            // whatever the parent had drawn beneath the view.
            int width = getWidth();
            int height = getHeight();
            //开始保存当前画布的图层
            int count = canvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG |
                    Canvas.CLIP_SAVE_FLAG |
                    Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                    Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                    Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            // The drawable is stretched to the whole view, ignoring scale type and padding, so it
            // covers exactly the rectangle the mask covers.
            drawable.setBounds(0, 0, width, height);
            //绘制原始图形
            drawable.draw(canvas);

            if (maskBitmap == null || maskBitmap.isRecycled()) {
                //生产背景图形bitmap
                maskBitmap = createMaskBitmap();
            }
            //绘制背景图形bitmap， 因为此时上面设置了xfermode
            //所以这两个图形会按DST_IN合成
            //最终达到两个图形取交集
            canvas.drawBitmap(maskBitmap, 0, 0, paint);

            //最后恢复画布重新设置成原来的图层
            canvas.restoreToCount(count);
        } catch (Exception e) {
            // Any exception from the steps above, for example createBitmap rejecting a zero width
            // or height, ends the draw here without being rethrown.
            StringBuilder sb = new StringBuilder();
            sb.append("Attempting to draw with recycled bitmap. View ID = ");
        }
    }

    //设置背景图形
    private Bitmap createMaskBitmap() {
        Bitmap bm = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        // Anti-aliasing gives the oval's edge partial alpha, which DST_IN turns into a soft edge
        // on the image; only the mask's alpha matters, not its black colour.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        float width = getWidth();
        float height = getHeight();
        //填充画布
        canvas.drawOval(new RectF(0, 0, width, height), paint);
        return bm;
    }

}
