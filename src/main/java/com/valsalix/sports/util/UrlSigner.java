/*
 * Builds the "data" query parameter: a JSON object holding the user's cookie, token, a derived
 * encToken, the app version, the platform and a timestamp, URL-encoded and appended to a URL.
 * buildParams takes one timestamp and uses it both for tmp and for deriving encToken, so the two
 * match within a call.
 */
package com.valsalix.sports.util;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.network.bean.HWUser;

import java.util.HashMap;
import java.util.Map;

public class UrlSigner {
    /**
     * 为url标记后缀
     */
    public static String buildUrl(String url, String extra) {
        String baseUrl = null;
        // For example "/a" becomes "/a?data=…" and "/a?x=1" becomes "/a?x=1&data=…"; a non-empty
        // extra is then joined with "&".
        if (!url.contains("?")) {
            baseUrl = url + "?data=" + signedQuery();
        } else {
            baseUrl = url + "&data=" + signedQuery();
        }
        if(!TextUtils.isEmpty(extra)){
            baseUrl += ("&"+extra);
        }
        return baseUrl;
    }

    public static String signedQuery() {
        Map<String, Object> params = buildParams();
        // Uri.encode escapes the JSON braces and quotes so the whole object fits in one query
        // value; each call takes a fresh timestamp.
        return Uri.encode(toJson(params));
    }

    public static Map<String, Object> buildParams() {
        HWUser user = SportsApplication.getInstance().getHWUser();
        String tmp = TokenUtil.getTimestamp();
        Map<String, Object> params = new HashMap<>();
        // When logged out the three user keys are still present as empty strings, so the JSON
        // always has the same six keys.
        if (user != null) {
            String cookie = user.getCookie();
            String token = user.getUserToken();
            String encToken = TokenUtil.decodeValue(tmp, token);
            params.put("cookie", cookie);
            params.put("token", token);
            params.put("encToken", encToken);
        } else {
            params.put("cookie", "");
            params.put("token", "");
            params.put("encToken", "");
        }
        String av = TokenUtil.getAppVersionName(SportsApplication.getInstance().getApplicationContext());
        params.put("v", av);
        params.put("pt", "android");
        params.put("tmp", tmp);
        return params;
    }

    /**
     * map转json
     */
    public static String toJson(Map<String, Object> params) {
        Gson gson = new Gson();
        return gson.toJson(params);
    }

}
