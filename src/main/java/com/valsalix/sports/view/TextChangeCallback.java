package com.valsalix.sports.view;

import android.text.Editable;
import android.widget.EditText;

/**
 * Told by ClearEditText after its text changed, with the edit text that changed. Implementers
 * override one of the two methods; onTextChanged is the one ClearEditText calls and it passes the
 * change on to afterTextChanged.
 */
public interface TextChangeCallback {

    default void onTextChanged(Editable s, EditText editText) {
        afterTextChanged(s, editText);
    }

    default void afterTextChanged(Editable s, EditText editText) {
    }
}
