/*
 * Sets up process-wide services at startup and holds the logged-in user and the shared Volley
 * queue. onCreate stores the static instance, measures the screen and starts the task pool, the
 * image loader, the crash handler and other startup helpers. It also begins loading the account
 * name into userName. setUser, saveLoginInfo and storeUserCookie set the user field and put its
 * cookie into DataCache under AppConfig.COOKIE_NAME, while logout and clearSession null it and
 * blank that cookie. checkLogin and requestLogin open a login screen when no user is set.
 */
package com.valsalix.sports;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bun.miitmdid.core.JLibrary;
import com.valsalix.sports.activity.LoginActivity;
import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.util.AppConfig;
import com.valsalix.sports.util.DataCache;
import com.valsalix.sports.util.LogUtil;
import com.valsalix.sports.util.PrefsUtil;
import com.valsalix.sports.util.SessionLoader;
import com.valsalix.sports.util.StartupHelper;
import com.valsalix.sports.util.TaskExecutor;
import com.jk.football.manager.RefreshDefaults;
import com.jk.football.ui.FootballLoginActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie2;

public class SportsApplication extends Application {
    public static String userName = "";
    private static RequestQueue requestQueue;
    private static SportsApplication instance = null;
    private static DefaultHttpClient httpClient;

    public int screenWidth;

    public int screenHeight;

    private HWUser user;

    private String token = "";

    /**
     * SessionLoader reports the account name here; the static userName stays "" until this runs.
     */
    private SessionLoader.SessionCallback accountCallback = new SessionLoader.SessionCallback() {
        @Override
        public void onResult(@NonNull String account) {
            userName = account;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before anything calls getInstance or getRequestQueue, both of which read
        // this static.
        instance = this;
        initScreenSize();
        TaskExecutor.getInstance().initPool();
        initImageLoader();
        // Set on the thread running onCreate only, not as the default handler for all threads.
        Thread.currentThread().setUncaughtExceptionHandler(
                CrashHandler.getInstance(getApplicationContext()));
        StartupHelper.init();
        RefreshDefaults.initRefreshDefaults();

        new SessionLoader(accountCallback).load(getApplicationContext());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so JLibrary is initialized before any of the
        // setup above.
        JLibrary.InitEntry(base);
    }

    public static SportsApplication getInstance() {
        return instance;
    }

    private void initScreenSize() {
        WindowManager manager = (WindowManager) getBaseContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // Pixel size of the default display, kept in public fields for other classes to read.
        screenWidth = manager.getDefaultDisplay().getWidth();
        screenHeight = manager.getDefaultDisplay().getHeight();
    }

    public void setUser(HWUser user) {
        this.user = user;
        // storeUserCookie assigns this.user again and reads the user's cookie, so user must not be
        // null here.
        getInstance().storeUserCookie(user);
    }

    public HWUser getHWUser() {
        return user;
    }

    public void resetContext(Context context) {
    }

    public HWUser checkLogin(final Context context) {
        // the caller must be an Activity
        Activity activity = (Activity) context;
        // Takes the part of toString before "@", which is the class name for objects that do not
        // override toString; it is only logged. The cast above throws ClassCastException for a
        // context that is not an Activity.
        String currentActivityName = context.toString().substring(0,
                context.toString().indexOf("@"));
        LogUtil.log("VolleyPatterns", currentActivityName);
        // With no user, the login screen starts and null is returned, so callers must stop and
        // wait for a later call.
        if (user == null) {
            Intent intent = new Intent(context, FootballLoginActivity.class);
            context.startActivity(intent);
        }
        return user;
    }

    public HWUser requestLogin(final Context context) {
        if (user == null) {
            // Request code 1001 lets the calling activity recognize the login result in
            // onActivityResult.
            Intent intent = new Intent(context, LoginActivity.class);
            ((Activity) context).startActivityForResult(intent, 1001);
        }
        return user;
    }

    public void saveLoginInfo(HWUser user, String loginName, String password) {
        // Name, password and avatar URL go under fixed preference keys; logout later blanks only
        // the password key.
        PrefsUtil.put(this, "key_last_login_usrnm", loginName);
        PrefsUtil.put(this, "key_last_login_pswd", password);
        PrefsUtil.put(this, "key_last_login_head", user.getImgUrl());
        storeUserCookie(user);
    }

    public void storeUserCookie(HWUser user) {
        this.user = user;
        DataCache.getInstance().put(AppConfig.COOKIE_NAME, user.getCookie());
    }

    public void logout(Context context) {
        this.user = null;
        DataCache.getInstance().put(AppConfig.COOKIE_NAME, "");
        // The saved login name and avatar stay, so only the password has to be typed again.
        PrefsUtil.put(getBaseContext(), "key_last_login_pswd", "");
    }

    public void clearSession() {
        // Unlike logout, this turns off the gesture-lock flag and leaves the saved password in
        // place.
        PrefsUtil.put(getApplicationContext(), "key_pswd_gesture_lock_boolean",
                false);
        DataCache.getInstance().put(AppConfig.COOKIE_NAME, "");
        this.user = null;
    }

    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.icon_launcher)
                .showImageOnFail(R.mipmap.icon_launcher).cacheInMemory(true)
                .cacheOnDisk(true).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
                .writeDebugLogs().build();
        ImageLoader.getInstance().init(config);
    }

    public static RequestQueue getRequestQueue() {
        // The queue and httpClient are created together on first use, so addSessionCookie needs
        // getRequestQueue to have run before it. Passing a null HttpStack lets Volley pick its own
        // stack.
        if (null == requestQueue) {
            httpClient = new DefaultHttpClient();
            requestQueue = Volley.newRequestQueue(instance, null);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? "VolleyPatterns" : tag);

        getRequestQueue().add(req);
    }

    public RequestQueue getVolleyQueue() {
        return getRequestQueue();
    }

    public void addSessionCookie() {
        BasicClientCookie2 cookie = new BasicClientCookie2("cookie", "spooky");
        httpClient.getCookieStore().addCookie(cookie);
    }
}
