/*
 * Turns a route mode and an address into navigation: a post detail screen, an in-app web view in
 * two variants, or an external browser. The "Login" variants act only when checkLogin returns
 * non-null. Every URL path except plain "Web" passes through UrlSigner.buildUrl to get the signed
 * data parameter. Many listed modes, "none" and any unknown mode do nothing.
 */
package com.valsalix.sports.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.activity.bbs.BBSXqActivity;
import com.valsalix.sports.activity.web.GeneralWebView;

public class UrlRouter {
    public static void open(Context context, String urlMode, String urlAdd) {
        // Passes a null title, so the default label is used.
        route(context, urlMode, urlAdd,null);
    }

    public static void route(Context context, String urlMode, String urlAdd, String title) {
        Log.d("TAG", "mode:" + urlMode + ",par:" + urlAdd);
        // A null or empty title is replaced by the default label shown in the web view.
        if (title == null || "".equals(title)) {
            title = "即刻足球";
        }
        // Switching on a String throws NullPointerException when urlMode is null.
        switch (urlMode) {
            case "BbsDetail":
                //帖子详情
                Intent intent = new Intent(context, BBSXqActivity.class);
                if (TextUtils.isEmpty(urlAdd)) {
                    return;
                }
                // urlAdd must be a decimal post id; a non-numeric value throws
                // NumberFormatException, while an empty one returned above.
                intent.putExtra("shuoshuoId", Integer.valueOf(urlAdd));
                context.startActivity(intent);
                break;
            // These modes are recognised but fall through without opening anything.
            case "jikeHome":
                //即刻

                break;
            case "Live":
                //直播
                break;
            case "LiveShow":
                //秀场

                break;
            case "MatchAnalys":
                //智能分析

                break;

            case "Recharge":
                //充值

                break;
            case "HotList":
                //热门

                break;

            case "AskExpert":
                //专家问答

                break;
            case "AskDetail":

                //动态详情

                break;
            case "ProfitPage":
                //收益页

                break;
            case "MyProfitPage":
                //我的收益页

                break;
            case "Daka":
                //打卡

                break;
            case "VideoList":
                //视频列表

                break;
            case "CrazyChallengeList":
                //疯狂挑战

                break;


            case "JKRank":
                //即刻排名

                break;
            case "JKDy":
                //即刻动态

                break;
            case "JKChallenge":
                //即刻挑战

                break;
            case "JKPK":
                //即刻PK

                break;
            case "JKCardBrawl":
                //卡牌乱斗

                break;
            case "JKRanking":
                //排行榜

                break;
            case "Neiqian1"://内嵌网页
                GeneralWebView.launch(context, UrlSigner.buildUrl(urlAdd, null), title);
                break;
            case "Web"://外链
                // Joins with "?" directly instead of calling buildUrl: an address ending in /news
                // becomes /news?data= followed by the encoded JSON.
                Uri uri = Uri.parse(urlAdd + "?data=" + UrlSigner.signedQuery());
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            case "Neiqian1Login"://内嵌网页，需要登录
                // Opens nothing when checkLogin returns null.
                if (SportsApplication.getInstance().checkLogin(context) != null) {
                    GeneralWebView.launch(context, UrlSigner.buildUrl(urlAdd, null), title);
                }
                break;
            case "Neiqian2Login":
                if (SportsApplication.getInstance().checkLogin(context) != null) {
                    GeneralWebView.launchWithTitle(context, UrlSigner.buildUrl(urlAdd, null), title, false);
                }
                break;
            case "WebLogin"://外链需要登录
                if (SportsApplication.getInstance().checkLogin(context) != null) {
                    // Unlike "Web", the external link here is signed through buildUrl, which picks
                    // "?" or "&" for the address.
                    Uri uri_login = Uri.parse(UrlSigner.buildUrl(urlAdd, null));
                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri_login));
                }
                break;
            case "Neiqian2":
                GeneralWebView.launchWithTitle(context, UrlSigner.buildUrl(urlAdd, null), title, false);
                break;
            case "none":
            default:
                break;
        }

    }
}
