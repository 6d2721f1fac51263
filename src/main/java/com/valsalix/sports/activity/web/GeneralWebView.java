/*
 * Hosts a web page whose address and title-bar settings come from the launch intent, adding the
 * stored session cookie to the address as a query parameter unless the intent carries a non-empty
 * "no_cookie" extra. loadPage reads the intent, builds the final address, loads it and sets up the
 * WebView, and it relies on webView having been looked up in initListeners first. Link taps go
 * through shouldOverrideUrlLoading: a "tel:" link dials, a link to another host opens outside, and
 * a same-host link is signed and loaded with a referer header. Page scripts call back in through
 * the bridge registered as "HWAndroid". onActivityResult either answers the file chooser or runs
 * loadPage again.
 */
package com.valsalix.sports.activity.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valsalix.sports.R;
import com.valsalix.sports.activity.BaseActivity;
import com.valsalix.sports.util.AppConfig;
import com.valsalix.sports.util.AppInfo;
import com.valsalix.sports.util.DataCache;
import com.valsalix.sports.util.LogUtil;
import com.valsalix.sports.util.PhoneDialer;
import com.valsalix.sports.util.UrlRouter;
import com.valsalix.sports.util.UrlSigner;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralWebView extends BaseActivity {

	private WebView webView;
	private Map<String, String> extraHeaders;
	private String savedTitle = "";
	/**
	 * Static, so it is shared by every instance; finishHandler URL-decodes it as UTF-8 to get the
	 * page to reopen.
	 */
	public static String pendingUrl = "";
	public FileChooserChromeClient fileChooserClient;
	/**
	 * Starts with "&", which assumes the address already has a query; loadPage switches it to "?"
	 * for addresses ending in ".jsp". Because it is a field, the switch stays in effect for later
	 * loadPage runs on this instance.
	 */
	public String cookieParam = "&yxbcookie=";
	/**
	 * Holds the final loaded address, cookie included; link handling uses it as the referer value
	 * and as the reference host.
	 */
	private String url = "";
	private String reloadUrl = "";

	/**
	 * Holds the single-file callback that onActivityResult answers for request code 123; while it
	 * is null, the result is dropped.
	 */
	class FileChooserChromeClient extends WebChromeClient {
		ValueCallback<Uri> filePathCallback;

		public ValueCallback<Uri> getFilePathCallback() {
			return filePathCallback;
		}
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.web_view);
	}

	@Override
	protected void initListeners() {
		webView = findViewById(R.id.webview);
	}

	@Override
	protected void initTitle() {
	}

	@Override
	protected void initDataAbstract() {
		loadPage();
	}

	/**
	 * Always shows the title bar; launchWithTitle lets the caller choose.
	 */
	public static void launch(Context context, String url, String titleName) {
		Intent intent = new Intent(context, GeneralWebView.class);
		intent.putExtra("web_url", url);
		intent.putExtra("title_name", titleName);
		intent.putExtra("show_title", true);
		context.startActivity(intent);
	}

	public static void launchWithTitle(Context context, String url, String titleName, boolean showTitle) {
		Intent intent = new Intent(context, GeneralWebView.class);
		intent.putExtra("web_url", url);
		intent.putExtra("title_name", titleName);
		intent.putExtra("show_title", showTitle);
		context.startActivity(intent);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	protected void loadPage() {
		url = getIntent().getStringExtra("web_url");
		String title = getIntent().getStringExtra("title_name");
		if (!TextUtils.isEmpty(title)) {
			setupTitleBar(true, title + "", false);
		} else {
			setupTitleBar(true, "即刻足球", false);
		}

		String isShowTopBg = getIntent().getStringExtra("is_show_top_bg");
		if (TextUtils.equals(isShowTopBg, "CrazyChallengeList")) {
		}

		// A missing extra counts as true, so the bar shows unless it is hidden explicitly.
		if (getIntent().getBooleanExtra("show_title", true)) {
			titleBar.setVisibility(View.VISIBLE);
		} else {
			titleBar.setVisibility(View.GONE);
		}

		String titleBgColor = getIntent().getStringExtra("BG_COLOR");
		if (!TextUtils.isEmpty(titleBgColor)) {
			// Color.parseColor throws IllegalArgumentException on a string it cannot parse, such
			// as a value without the leading '#'.
			titleBar.setBackgroundColor(Color.parseColor(titleBgColor));
		}

		String cookie = DataCache.getInstance().get(AppConfig.COOKIE_NAME, String.class);

		if (TextUtils.isEmpty(getIntent().getStringExtra("no_cookie"))) {
			if (url.endsWith(".jsp")) {
				cookieParam = "?yxbcookie=";
			}

			// A cookie that is null or the literal text "null" is treated as absent, and the
			// parameter is appended with an empty value.
			if (cookie != null && !cookie.equals("null")) {
				url = url + cookieParam + Uri.encode(cookie);
			} else {
				url = url + cookieParam;
			}

			// The channel id always follows with "&", which is correct here because a ".jsp"
			// address already received "?" above, e.g. "…/useragent.jsp?yxbcookie=…&channelId=…".
			if (url.contains("useragent.jsp")) {
				String channelId = "&channelId=" + AppInfo.getChannelId();
				url += channelId;
			}
		}

		// The first load sends an empty referer header; link loads replace the map with one whose
		// referer is the first loaded address.
		extraHeaders = new HashMap<String, String>();
		extraHeaders.put("x-yxbaoreferer", "");
		webView.loadUrl(url, extraHeaders);
		// the cookie value is masked so it never reaches the log
		LogUtil.v("WebView", TextUtils.isEmpty(cookie) ? url : url.replace(Uri.encode(cookie), "***"));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(true);

		fileChooserClient = new FileChooserChromeClient();
		webView.setWebChromeClient(fileChooserClient);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A new map is built on each navigation, so the header always names the first
				// loaded page, not the page the link was on.
				extraHeaders = new HashMap<String, String>();
				extraHeaders.put("x-yxbaoreferer", GeneralWebView.this.url);
				// "tel:" is searched for anywhere in the address, not only at its start, and the
				// number is everything after its first occurrence.
				if (url.indexOf("tel:") < 0) {
					// a link to another site opens in the browser, without the session and away from the script bridge
					if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(GeneralWebView.this.url).getHost())) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						return true;
					}
					// Returning true below stops the WebView's own navigation, so only this
					// explicit load of the signed address runs.
					url = UrlSigner.buildUrl(url, "");
					view.loadUrl(url, extraHeaders);
				} else {
					String mobile = url.substring(url.indexOf("tel:") + "tel:".length());
					PhoneDialer.call(activityContext, mobile);
				}
				LogUtil.v("WebView", url);
				return true;
			}
		});

		// Methods marked @JavascriptInterface are called on a WebView background thread, not on
		// the UI thread.
		webView.addJavascriptInterface(new JavascriptBridge(this), "HWAndroid");

		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		// Mode 0 is Context.MODE_PRIVATE, and getDir creates the directory if it does not exist.
		String databasePath = webView.getContext().getDir("databases", 0).getPath();
		LogUtil.v("WebView", "YXBGENWebView.databasePath:" + databasePath);
		settings.setDatabasePath(databasePath);
		settings.setAppCacheEnabled(true);
		// 8 * 1024 * 1024 = 8,388,608 bytes.
		settings.setAppCacheMaxSize(8 * 1024 * 1024);
		String appCacheDir = getApplicationContext().getCacheDir()
				.getAbsolutePath();
		LogUtil.v("WebView", "YXBGENWebView.AppCache:" + appCacheDir);
		settings.setAppCachePath(appCacheDir);
		settings.setAllowFileAccess(true);

	}

	// Exposed to page scripts as "HWAndroid".
	public class JavascriptBridge {

		/**
		 * The activity that created the bridge; ypsj2sysexplorer passes it to UrlRouter.
		 */
		Context context;

		public JavascriptBridge(Context context) {
			this.context = context;
		}

		/**
		 * The three back callbacks all just close this activity.
		 */
		@JavascriptInterface
		public void yxbaoback() {
			finish();
		}

		@JavascriptInterface
		public void cpbaoback() {
			finish();
		}

		@JavascriptInterface
		public void ypsjback() {
			finish();
		}

		@JavascriptInterface
		public void ypsj2match(String json) {
			LogUtil.d("TAG", "GeneralWebView-ypsj2match:" + json);
			try {
				ypsjback();
				JSONObject js = new JSONObject(json);
				String match = js.getString("matchFlag");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void ypsj2exchange() {
			ypsjback();
		}

		@JavascriptInterface
		public void ypsj2recharge() {
			ypsjback();
		}

		@JavascriptInterface
		public void ypsj2login() {
			ypsjback();
		}

		@JavascriptInterface
		public void ypsj2askscheme(String json) {
		}

		@JavascriptInterface
		public void ypsj2hisbbs(String json) {
		}

		@JavascriptInterface
		public void ypsj2profitpage(String json) {
			LogUtil.d("TAG", "GeneralWebView-ypsj2profitpage:" + json);
		}

		@JavascriptInterface
		public void ypsj2sysexplorer(String json) {

			LogUtil.i("TAG", "GeneralWebView-ypsj2sysexplorer:" + json);
			try {
				JSONObject js = new JSONObject(json);
				String path = js.getString("path");
				String ssl = js.getString("ssl");
				if ("1".equals(ssl)) {
					path = "https://" + path;
				} else if ("0".equals(ssl)) {
					path = "http://" + path;
				}
				UrlRouter.open(context, "Web", path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void ypsj2jkroom(String json) {
			LogUtil.d("TAG", "GeneralWebView-ypsj2jkroom:" + json);
		}

		@JavascriptInterface
		public void ypsj2jkranking() {
			LogUtil.d("TAG", "GeneralWebView-ypsj2jkranking");
		}

		@JavascriptInterface
		public void ypsj2mall(String json) {
			LogUtil.d("TAG", "GeneralWebView-ypsj2mall:" + json);
		}

		@JavascriptInterface
		public void ypsj2wechatapplet(String json) {
			LogUtil.i("TAG", "GeneralWebView-ypsj2wechatapplet:" + json);
		}

		@JavascriptInterface
		public void ypsj2sdkrecharge(String json) {
		}

		@JavascriptInterface
		public void sharewechat1(String json) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理FileChooser的回调
		if (requestCode == 123) {
			final ValueCallback<Uri> filePathCallback = fileChooserClient.getFilePathCallback();
			if (filePathCallback == null) {
				return;
			}
			filePathCallback.onReceiveValue(data != null && resultCode == RESULT_OK ? data
					.getData()
					: null);
		} else {
			// Any other request code reruns loadPage, which reads the address again from the
			// intent, so the cookie is not appended twice.
			reloadUrl = UrlSigner.buildUrl(reloadUrl, "");
			loadPage();
		}
	}

	/**
	 * Reopens the decoded pendingUrl with "?a=1" for what 0 or "?a=0" for what -1, leaving other
	 * codes unchanged, then finishes this page and starts a new one with the title bar hidden.
	 */
	private Handler finishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String backUrl = null;
			try {
				backUrl = URLDecoder.decode(GeneralWebView.pendingUrl, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			switch (msg.what) {
			case 0:
				backUrl += "?a=1";
				break;
			case -1:
				backUrl += "?a=0";
				break;
			}

			finish();
			launchWithTitle(activityContext, backUrl, "即刻足球", false);
		}
	};

}
