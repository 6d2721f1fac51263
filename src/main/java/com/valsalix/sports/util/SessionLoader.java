package com.valsalix.sports.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Supplies the device's anonymous id: made once at random and kept in prefs under "x-oaid", so
 * it stays the same across launches.
 */
public class SessionLoader {

    private static final String KEY_ID = "x-oaid";

    private final SessionCallback callback;

    public SessionLoader(SessionCallback callback) {
        this.callback = callback;
    }

    public void load(Context context) {
        String id = PrefsUtil.getString(context, KEY_ID);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            PrefsUtil.putString(context, KEY_ID, id);
        }
        if (callback != null) {
            callback.onResult(id);
        }
    }

    public interface SessionCallback {
        void onResult(@NonNull String account);
    }
}
