package com.valsalix.sports.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.valsalix.sports.activity.bbs.ViewState;
import com.valsalix.sports.view.FaceRelativeLayout;

/**
 * Comment list inside a PullToRefreshLayout. Once the comment input is set, touching the list
 * closes the soft keyboard and the face panel; a reply or report that was under way while the
 * face panel was open is dropped, as closing the keyboard does for the input bar.
 */
public class PullableListView extends ListView {

    private InputMethodManager inputMethodManager;
    private ViewState inputState;
    private FaceRelativeLayout facePanel;

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInputComponents(InputMethodManager inputMethodManager, ViewState inputState,
                                   FaceRelativeLayout facePanel) {
        this.inputMethodManager = inputMethodManager;
        this.inputState = inputState;
        this.facePanel = facePanel;
    }

    public void setCommentInput(InputMethodManager inputMethodManager, ViewState inputState,
                                FaceRelativeLayout facePanel) {
        setInputComponents(inputMethodManager, inputState, facePanel);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            closeInput();
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void closeInput() {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        if (facePanel != null && facePanel.isShowing()) {
            facePanel.hide();
            if (inputState != null) {
                inputState.enabled = false;
                inputState.visible = false;
            }
        }
    }
}
