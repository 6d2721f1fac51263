package com.valsalix.sports.activity.score.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.valsalix.sports.activity.score.bean.RecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The scrolling part of ChartLinearLayout: one column per record, as wide as the label column.
 * The top row shows the record's turn; below it the rows 胜/平/负 (same heights as the label
 * column) get a dot in the row of the record's result, joined by a line from record to record. A
 * home match has a filled dot, an away match a hollow one. The view does not scroll itself; it
 * is as wide as all its columns and sits in a HorizontalScrollView.
 */
public class NoScrollRecordChartView extends View {

    private static final int[] RESULT_COLORS = {
            Color.parseColor("#ff2600"), Color.parseColor("#43b429"), Color.parseColor("#47b0fd")};

    private final List<RecordBean> records = new ArrayList<RecordBean>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int columnWidth;
    private final int lineWidth;
    private final float dotRadius;

    public NoScrollRecordChartView(Context context) {
        this(context, null);
    }

    public NoScrollRecordChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        columnWidth = getResources().getDisplayMetrics().widthPixels / 8;
        lineWidth = Math.max(1, (int) density);
        dotRadius = 4 * density;
        linePaint.setStrokeWidth(lineWidth);
        dotPaint.setStrokeWidth(2 * density);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#888888"));
    }

    public void setRecords(List<RecordBean> records) {
        this.records.clear();
        if (records != null) {
            this.records.addAll(records);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At least the screen width beside the label column, so the grid reaches the edge.
        int width = Math.max(records.size() * columnWidth,
                getResources().getDisplayMetrics().widthPixels - columnWidth);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? 4 * (int) (30 * getResources().getDisplayMetrics().density)
                : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // The same row split as the label column: a header row and three result rows.
        int rowHeight = (getHeight() - 2 * lineWidth) / 4;
        int rowStep = rowHeight + 2 * lineWidth;

        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(Color.parseColor("#F5F5F5"));
        canvas.drawRect(0, lineWidth, width, lineWidth + rowHeight, linePaint);
        linePaint.setColor(Color.parseColor("#E1E1E1"));
        canvas.drawLine(0, lineWidth, width, lineWidth, linePaint);
        canvas.drawLine(0, lineWidth + rowHeight, width, lineWidth + rowHeight, linePaint);

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float textOffset = (metrics.descent - metrics.ascent) / 2 - metrics.descent;
        float lastX = 0;
        float lastY = 0;
        boolean hasLast = false;
        for (int i = 0; i < records.size(); i++) {
            RecordBean record = records.get(i);
            float cx = i * columnWidth + columnWidth / 2f;
            String turn = record.getTurn();
            canvas.drawText(turn == null ? "" : turn, cx, lineWidth + rowHeight / 2f + textOffset, textPaint);

            int row = resultRow(record.getResult());
            if (row < 0) {
                hasLast = false;
                continue;
            }
            float cy = (row + 1) * rowStep + rowHeight / 2f;
            if (hasLast) {
                linePaint.setColor(Color.parseColor("#ff7600"));
                canvas.drawLine(lastX, lastY, cx, cy, linePaint);
            }
            lastX = cx;
            lastY = cy;
            hasLast = true;
        }
        // Dots are drawn after all lines so that no line crosses a dot.
        for (int i = 0; i < records.size(); i++) {
            RecordBean record = records.get(i);
            int row = resultRow(record.getResult());
            if (row < 0) {
                continue;
            }
            float cx = i * columnWidth + columnWidth / 2f;
            float cy = (row + 1) * rowStep + rowHeight / 2f;
            dotPaint.setStyle(Paint.Style.FILL);
            dotPaint.setColor(isHost(record.getIsHost()) ? RESULT_COLORS[row] : Color.WHITE);
            canvas.drawCircle(cx, cy, dotRadius, dotPaint);
            dotPaint.setStyle(Paint.Style.STROKE);
            dotPaint.setColor(RESULT_COLORS[row]);
            canvas.drawCircle(cx, cy, dotRadius, dotPaint);
        }
    }

    /**
     * Row of a result: win (3 or 胜) 0, draw (1 or 平) 1, loss (0 or 负) 2, anything else -1.
     */
    private static int resultRow(String result) {
        if ("3".equals(result) || "胜".equals(result)) {
            return 0;
        }
        if ("1".equals(result) || "平".equals(result)) {
            return 1;
        }
        if ("0".equals(result) || "负".equals(result)) {
            return 2;
        }
        return -1;
    }

    private static boolean isHost(String isHost) {
        return "1".equals(isHost) || "主".equals(isHost);
    }
}
