/*
 * Places a fixed column of row labels to the left of a horizontally scrolling record chart, so the
 * labels stay in place while the chart scrolls. The label column draws its own grid: a shaded
 * header row and three result rows, all sized from the height it is given. Callers reach the chart
 * through getRecordChartView to fill it with data.
 */
package com.valsalix.sports.activity.score.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.valsalix.sports.util.DensityUtil;

public class ChartLinearLayout extends LinearLayout {
    private Context context;

    private NoScrollRecordChartView recordChartView;

    public ChartLinearLayout(Context context) {
        this(context,null);
    }

    public ChartLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ChartLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        context = getContext();
        setOrientation(LinearLayout.HORIZONTAL);

        // The label column is added first so it stays at the left edge; its width is fixed in its
        // own onMeasure.
        ChartLabelView chartLabelView = new ChartLabelView(context);
        chartLabelView.setLayoutParams(
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(chartLabelView);

        initRecordChart();
    }

    private void initRecordChart(){
        // A HorizontalScrollView accepts only one direct child, so the chart goes inside a
        // horizontal LinearLayout, and that layout goes inside the scroll view.
        HorizontalScrollView recordChartScrollView = new HorizontalScrollView(context);
        LinearLayout recordChartContainerLayout = new LinearLayout(context);
        recordChartContainerLayout.setOrientation(HORIZONTAL);

        recordChartView = new NoScrollRecordChartView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        recordChartView.setLayoutParams(layoutParams);

        recordChartContainerLayout.addView(recordChartView);
        recordChartScrollView.addView(recordChartContainerLayout);
        addView(recordChartScrollView);
    }

    /**
     * Returns the chart built during construction; it is never null once the constructor has run.
     */
    public NoScrollRecordChartView getRecordChartView() {
        return recordChartView;
    }

    /**
     * 最左侧（赛事第几轮；胜-平-负）
     */
    private class ChartLabelView extends View {

        private Paint linePaint;
        private TextPaint textPaint;

        private int lineWidth;
        private int rowHeight;
        private int contentHeight;
        private int columnWidth;
        private int padding;

        private String[] labels = {"胜","平","负"};

        public ChartLabelView(Context context) {
            super(context);
            // The column is an eighth of the screen width in pixels, for example 135px on a
            // 1080px-wide screen. The row height is only known after measuring.
            columnWidth = context.getResources().getDisplayMetrics().widthPixels / 8;
            lineWidth = DensityUtil.dip2px(context,1);
            padding = DensityUtil.dip2px(context,16);
            initLinePaint();
            initTextPaint();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            //画表格线
            linePaint.setStrokeWidth(lineWidth);
            linePaint.setColor(Color.parseColor("#E1E1E1"));
            canvas.drawLine(0,lineWidth,columnWidth,lineWidth,linePaint);
            canvas.drawLine(0,lineWidth + rowHeight,columnWidth,lineWidth + rowHeight,linePaint);
            //第一行
            Rect fillRect1 = new Rect(0,lineWidth,columnWidth,lineWidth + rowHeight);
            linePaint.setColor(Color.parseColor("#F5F5F5"));
            linePaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(fillRect1, linePaint);
            canvas.save();
            textPaint.setColor(Color.parseColor("#888888"));
            drawCenteredText(canvas,textPaint,"轮次",columnWidth + 2*padding,rowHeight);
            canvas.restore();
            //第二行
            canvas.save();
            // The white body starts just below the header band and its lower line.
            canvas.translate(0,rowHeight + 2*lineWidth);
            Rect fillRect2 = new Rect(0,0,columnWidth,contentHeight);
            linePaint.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawRect(fillRect2, linePaint);
            canvas.restore();

            // Translations add up inside the loop, so label i is drawn (i+1) steps of rowHeight +
            // 2*lineWidth below the top. With rowHeight 98 and 3px lines the labels sit at 104,
            // 208 and 312. The restore undoes all of these shifts at once.
            canvas.save();
            textPaint.setColor(Color.BLACK);
            for (int i = 0; i < labels.length; i++){
                canvas.translate(0,rowHeight + 2*lineWidth);
                drawCenteredText(canvas,textPaint,labels[i],columnWidth + padding,rowHeight);
            }
            canvas.restore();
        }

        /**
         * 在固定矩形内绘制垂直水平居中的文字
         * @param canvas 画布对象
         * @param textPaint 画笔
         * @param text 待绘制的文字
         * @param columnWidth 矩形宽度
         * @param rowHeight 矩形高度
         * @return  文字的绘制边界
         */
        private Rect drawCenteredText(Canvas canvas,TextPaint textPaint, String text, int columnWidth,int rowHeight){
            Rect textBound = new Rect();
            textPaint.getTextBounds(text,0,text.length(),textBound);
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            // This uses integer arithmetic and centres the font box, from ascent to descent, on
            // half the row height. With rowHeight 98, ascent -39 and descent 10, the baseline is
            // 49 + 24 - 10 = 63.
            float baseline = rowHeight / 2  + (fontMetricsInt.descent - fontMetricsInt.ascent) / 2 - fontMetricsInt.descent;
            // The paint is centre-aligned, so the x given here is where the middle of the text
            // falls.
            canvas.drawText(text,(columnWidth - textBound.width())/2,baseline,textPaint);
            return textBound;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            contentHeight = getMeasuredHeight();
            // Four equal rows, the header plus three labels, share the height minus two line
            // widths; a 400px height with 3px lines gives (400 - 6) / 4 = 98.
            rowHeight = (contentHeight - 2*lineWidth) / 4;
            // The width is forced to columnWidth whatever the parent offered, while the measured
            // height is kept.
            setMeasuredDimension(columnWidth,contentHeight);
        }

        private void initLinePaint(){
            linePaint = new Paint();
            linePaint.setColor(Color.parseColor("#E1E1E1"));
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setStrokeWidth(lineWidth);
        }

        private void initTextPaint(){
            textPaint = new TextPaint();
            textPaint.setTextSize(DensityUtil.sp2px(getContext(),14));
            textPaint.setStrokeWidth(2);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setStyle(Paint.Style.FILL);
        }
    }
}
