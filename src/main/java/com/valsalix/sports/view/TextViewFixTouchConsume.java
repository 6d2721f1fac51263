/*
 * The view and its movement method work together through linkHit. onTouchEvent clears the field,
 * lets the superclass pass the event to the movement method, which sets it only for a touch on a
 * ClickableSpan, and then returns that flag in place of the superclass's result.
 */
package com.valsalix.sports.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView with clickable spans inside list rows. A plain LinkMovementMethod makes the view
 * consume every touch, so the row could no longer be clicked; with TouchLinkMovementMethod only
 * a touch on a span is consumed and all others go on to the list.
 */
public class TextViewFixTouchConsume extends TextView {

    private boolean linkHit;

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Cleared before each event so a hit from an earlier touch cannot make a later one look
        // consumed.
        linkHit = false;
        boolean handled = super.onTouchEvent(event);
        // With any other movement method the view behaves like a plain TextView.
        if (getMovementMethod() instanceof TouchLinkMovementMethod) {
            return linkHit;
        }
        return handled;
    }

    public static class TouchLinkMovementMethod extends LinkMovementMethod {

        private static TouchLinkMovementMethod instance;

        /**
         * One instance is created on first use and shared by every view it is set on.
         */
        public static TouchLinkMovementMethod getInstance() {
            if (instance == null) {
                instance = new TouchLinkMovementMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            // Only down and up are checked against spans; moves and other actions keep the default
            // scrolling behaviour.
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                return Touch.onTouchEvent(widget, buffer, event);
            }
            Layout layout = widget.getLayout();
            if (layout == null) {
                return false;
            }
            // Padding is removed and the scroll offset added, so the character under the finger is
            // found even when the text is scrolled.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (links.length == 0) {
                Selection.removeSelection(buffer);
                return false;
            }
            // Down only highlights the span's range; the click itself fires on up.
            if (action == MotionEvent.ACTION_UP) {
                links[0].onClick(widget);
            } else {
                Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
            }
            if (widget instanceof TextViewFixTouchConsume) {
                ((TextViewFixTouchConsume) widget).linkHit = true;
            }
            return true;
        }
    }
}
