/*
 * Starts web content from a Context stored by init: openWebPage opens the in-app web view activity
 * with a visible title, and openBrowser passes a URL through UrlSigner.buildUrl and hands the
 * result to an external ACTION_VIEW handler.
 */
package com.valsalix.sports.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valsalix.sports.activity.web.GeneralWebView;

public class WebLauncher {
	
	private static Context appContext;
	
	private WebLauncher() {}
	
	private static WebLauncher INSTANCE = new WebLauncher();
	
	/**
	 * Must run before either open method, since both use the stored context; each call replaces
	 * that context for all callers and returns the one shared instance.
	 */
	public static WebLauncher init(Context context){
		appContext = context;
		return INSTANCE;
	}
	
	public void openWebPage(String url, String titleString){
		Intent intent = new Intent(appContext, GeneralWebView.class);
		intent.putExtra("web_url", url);
		intent.putExtra("show_title", true);
		intent.putExtra("title_name", titleString);
		appContext.startActivity(intent);
	}
	
	public void openBrowser(String url, boolean isNewTask){
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);  
		url.contains("?");
		Uri uri = Uri.parse(UrlSigner.buildUrl(url, ""));
		// A non-Activity context needs this flag to start an activity.
		if(isNewTask){
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		}
		i.setData(uri);
		appContext.startActivity(i);
	}
	
}
