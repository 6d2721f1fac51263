/*
 * Sends Volley string GET requests after checking that some network is connected, adding the
 * client headers built by fillHeaders, and records each response's Set-Cookie in a static field.
 * It extends SportsApplication so it can obtain the request queue and enqueue through inherited
 * methods. Both context and cookie are static, so every instance sees whatever the latest
 * constructor or response stored.
 */
package com.valsalix.sports.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.valsalix.sports.SportsApplication;

import java.util.HashMap;
import java.util.Map;

public class NetworkUtil extends SportsApplication {
    /**
     * Static, so every constructor call replaces it for all instances; the connectivity check and
     * the offline toast use the most recently passed context.
     */
    private static Context context;
    private String tag = "";
    /**
     * Written by handleResponseHeaders from each response (null when the response has no
     * Set-Cookie); fillHeaders turns null into an empty string.
     */
    static String cookie;

    public NetworkUtil(Context activity, String tag) {
        this.context = activity;
        this.tag = tag;
    }

    public NetworkUtil(Context activity) {
        this.context = activity;
    }

    /**
     * Returns true as soon as any network reports CONNECTED; it returns false when the service is
     * unavailable, the array is null or nothing is connected.
     */
    public boolean isNetworkAvailable() {
        boolean isNetActive = false;
        Object obj = context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (obj != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) obj;
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        LogUtil.debug(tag, "the net is connected");
                        isNetActive = true;
                        return isNetActive;
                    }
                }
            }
        }
        return isNetActive;
    }

    /**
     * When offline it shows a toast and returns without calling either listener; any exception
     * while building or queueing the request is only printed, so the caller also gets no callback
     * then.
     */
    public void request(String downUrl, final HashMap<String, String> headParams, final Response.Listener<String> listener, Response.ErrorListener errorListener) {
        try {
            if (!isNetworkAvailable()) {
                Toast.makeText(context, "网络不可用，请检查网络连接！！~", Toast.LENGTH_LONG).show();
                return;
            }
            // The three-argument StringRequest constructor issues a GET, and the anonymous
            // subclass injects headers and reads the response headers.
            StringRequest stringRequest = new StringRequest(downUrl, listener, errorListener) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap();
                    fillHeaders(headers);
                    return headers;
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    // The body is decoded by the superclass first, so the returned response is
                    // unchanged and the headers are only inspected on the side.
                    Response<String> superResponse = super.parseNetworkResponse(response);
                    Map<String, String> headers = response.headers;
                    handleResponseHeaders(headers);
                    return superResponse;
                }
            };
            // 30 s initial timeout and 1 retry with multiplier 1.0: Volley adds timeout ×
            // multiplier on a retry, so the second attempt waits 60 s.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0F));
            // The queue is obtained and the session cookie added before the request is queued
            // under this instance's tag.
            getVolleyQueue();
            getInstance().addSessionCookie();
            this.addToRequestQueue(stringRequest, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so any request builder can reuse the same header set; it reads channel, version and
     * device values each time it is called, and blank cached cookie or device ids become empty
     * strings.
     */
    public static void fillHeaders(HashMap<String, String> headers) {
        if (cookie == null) {
            cookie = "";
        }
        headers.put("Accept", "text/html, image/gif, image/jpeg, *; q=.2, */*; q=.2");
        headers.put("Connection", "keep-alive");
        headers.put("x-requested-with", " XMLHttpRequest");
        headers.put("Content-Type", "application/json");
        headers.put("Content-Encoding", "utf-8");
        headers.put("x-phoneType", "android");
        headers.put("x-channeId", AppInfo.getChannelId());
        String yxbCookie = DataCache.getInstance().get(AppConfig.COOKIE_NAME, String.class);
        // A null or empty cached cookie is sent as an empty header value rather than omitted.
        headers.put("x-YxbCookie", "" + (TextUtils.isEmpty(yxbCookie) ? "" : yxbCookie));
        String versionName = AppInfo.getVersionName();
        System.out.println("SOP:VersionName=" + versionName);
        headers.put("x-version", versionName);
        headers.put("x-osVersion", "" + DeviceUtil.getOsVersion());
        headers.put("x-phoneModel", "" + DeviceUtil.getDeviceModel());
        String imsiString = "" + DeviceUtil.getWifiMac(SportsApplication.getInstance().getApplicationContext());
        headers.put("x-imsi", TextUtils.isEmpty(imsiString) ? "" : imsiString);
        String imeiString = DeviceUtil.getDeviceId(SportsApplication.getInstance().getApplicationContext());
        headers.put("x-imei", TextUtils.isEmpty(imeiString) ? "" : imeiString);
        headers.put("x-simNumber", "" + DeviceUtil.getUniqueId(SportsApplication.getInstance().getApplicationContext()));
    }




    /**
     * 处理返回头
     */
    private void handleResponseHeaders(Map<String, String> headers) {
        // Overwrites the shared cookie on every response, so a response without Set-Cookie resets
        // it to null; the gzip branch only logs.
        String encoding = headers.get("Content-Encoding");
        this.cookie = headers.get("Set-Cookie");
        Log.d(tag, this.cookie == null ? "cookie = null" : "cookie received");
        if (encoding != null && encoding.equals("gzip")) {
            Log.d(tag, "encoding.equalsgzip)  " + encoding);
            long start = System.currentTimeMillis();
            long end = System.currentTimeMillis();
            long tm = end - start;
            Log.d(tag, "===eeee=encoding before  " + encoding + "  耗时" + tm);
        }
    }




}
