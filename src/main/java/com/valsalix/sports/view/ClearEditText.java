/*
 * An EditText that shows a clear icon at its right edge while it holds text, and empties itself
 * when that icon area is tapped. The icon is swapped in and out as the right compound drawable,
 * and onTouchEvent uses its presence to decide whether a tap may clear. Focus changes and text
 * changes both update it. Clearing notifies an optional OnDeleteTextFinishListener, and every edit
 * is passed to an optional TextChangeCallback.
 */
package com.valsalix.sports.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.valsalix.sports.R;

public class ClearEditText extends EditText implements
        TextWatcher, View.OnFocusChangeListener {

    private Drawable clearDrawable;
    private OnDeleteTextFinishListener deleteFinishListener;

    TextChangeCallback textChangedCallback;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);

    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Index 2 is the right drawable. One set in the layout becomes the clear icon; otherwise
        // the built-in resource is used.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.delecte);
        }

        // setCompoundDrawables draws with the drawable's own bounds, so they are set once here to
        // its intrinsic size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
                clearDrawable.getIntrinsicHeight());

        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A missing right drawable means the icon is hidden, so the touch goes straight to
        // EditText.
        if (getCompoundDrawables()[2] == null)
            return super.onTouchEvent(event);

        boolean isClean;

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The tap area runs from 80 px left of the icon to the right padding edge. For
            // example, width 600, right padding 20 and icon width 40 give 460 < x < 580.
            isClean = (event.getX() > (getWidth() - getPaddingRight() - (clearDrawable
                    .getIntrinsicWidth()) - 80))
                    && (event.getX() < ((getWidth() - getPaddingRight())));

            if (isClean) {
                // Clearing also fires onTextChanged, which hides the icon; the event still reaches
                // EditText below.
                setText("");
                if (deleteFinishListener != null)
                    deleteFinishListener.onFinish();
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Being the view's only focus listener, this one is replaced if another focus listener is set
     * later, and the icon then stops following focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count,
                              int after) {
        // Shows the icon whenever text exists, even without focus, so text set while the field is
        // unfocused makes it appear.
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (textChangedCallback != null) {
            textChangedCallback.onTextChanged(s, this);
        }
    }

    public void setTextChangedCallBack(TextChangeCallback c) {
        textChangedCallback = c;
    }

    public interface OnDeleteTextFinishListener {
        void onFinish();
    }

    public OnDeleteTextFinishListener getDeleteTextFinish() {
        return deleteFinishListener;
    }

    public void setDeleteTextFinish(OnDeleteTextFinishListener deleteTextFinish) {
        this.deleteFinishListener = deleteTextFinish;
    }
}
