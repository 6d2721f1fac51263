/*
 * Builds a row of small tag labels from three '|'-separated strings that give each label's text,
 * border flag and colour; setFlagTexts replaces all current children on each call.
 */
package com.valsalix.sports.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsalix.sports.util.DensityUtil;

public class FlagStrTextView extends LinearLayout {

    private Context context;

    public FlagStrTextView(Context context) {
        this(context, null);
    }

    public FlagStrTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setFlagTexts(String text, String isBorder, String color) {
        removeAllViews();
        // Entries are matched by index, and split drops trailing empty parts, so "A|B|" gives two
        // labels.
        String[] strings = text.split("\\|");
        String[] isBoders = isBorder.split("\\|");
        String[] colors = color.split("\\|");

        for (int i = 0; i < strings.length; i++) {
            TextView text_flag = new TextView(context);
            text_flag.setTextSize(11f);
            text_flag.setText(strings[i]);
            // Colour, and with it any border, applies only when the label's colour entry exists
            // and is non-empty. For example, text "A|B", border "1" and colour "#ff0000" give a
            // red bordered A and a plain B. Color.parseColor throws on a malformed colour.
            if (i < colors.length && !TextUtils.isEmpty(colors[i])) {
                text_flag.setTextColor(Color.parseColor(colors[i]));
                if (i < isBoders.length && "1".equals(isBoders[i])) {
                    GradientDrawable shape = new GradientDrawable();
                    shape.setCornerRadius(DensityUtil.dip2px(context, 3));
                    shape.setStroke(DensityUtil.dip2px(context, 1), Color.parseColor(colors[i]));
                    shape.setColor(Color.parseColor("#ffffffff"));
                    text_flag.setPadding(DensityUtil.dip2px(context, 5), 0, DensityUtil
                            .dip2px(context, 5), 0);
                    text_flag.setBackgroundDrawable(shape);
                }
            }
            addView(text_flag);
            // addView gave the label this LinearLayout's default params, which is what makes the
            // cast valid.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) text_flag
                    .getLayoutParams();
            params.setMargins(0, 0, DensityUtil.dip2px(context, 5), 0);
            text_flag.setLayoutParams(params);
        }
    }
}
