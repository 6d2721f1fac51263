/*
 * The counter is set once from the existing text at construction and then updated after every
 * edit; only afterTextChanged does work. The overLimit flag carries over between edits, so the
 * toast appears on the edit that crosses the limit and not on each later one.
 */
package com.valsalix.sports.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows in counterText how many characters may still be typed into editText. Past the limit the
 * count goes negative and red, and a toast is shown once each time the limit is crossed.
 */
public class TextCounterWatcher implements TextWatcher {

    private Context context;
    private EditText editText;
    private int maxLength;
    private TextView counterText;
    private ColorStateList normalColors;
    private boolean overLimit;

    public TextCounterWatcher(Context context, EditText editText, int maxLength, TextView counterText) {
        this.context = context;
        this.editText = editText;
        this.maxLength = maxLength;
        this.counterText = counterText;
        // The original colours are saved before any red is applied, so dropping back under the
        // limit restores them, including any state-dependent colours.
        normalColors = counterText.getTextColors();
        counterText.setText(String.valueOf(maxLength - editText.getText().length()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: maxLength 140 with 142 characters gives -2, shown in red. Deleting two
        // characters gives 0, which is still allowed, restores the colour and resets the flag.
        int remain = maxLength - editText.getText().length();
        counterText.setText(String.valueOf(remain));
        if (remain < 0) {
            counterText.setTextColor(Color.RED);
            if (!overLimit) {
                Toast.makeText(context, "最多只能输入" + maxLength + "个字", Toast.LENGTH_SHORT).show();
            }
            overLimit = true;
        } else {
            counterText.setTextColor(normalColors);
            overLimit = false;
        }
    }
}
