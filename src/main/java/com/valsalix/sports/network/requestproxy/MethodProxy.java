/*
 * Runs one proxied API call on a pool thread: it serializes the InvokeClass record, POSTs it to
 * the factory's URL with device and session headers, and turns the reply into callback events.
 * getDataFromSiteByUrl reports failure with sentinel strings: "true" for a null URL, a failed body
 * write or any exception, and "Exception" for HTTP status 400 or above. run maps these to error
 * codes 1 and 2, and a body that Gson cannot parse gives code 3. Each failure or success branch in
 * run calls notifyEnd after its other notify call.
 */
package com.valsalix.sports.network.requestproxy;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.util.AppConfig;
import com.valsalix.sports.util.AppInfo;
import com.valsalix.sports.util.DataCache;
import com.valsalix.sports.util.DeviceUtil;
import com.valsalix.sports.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 代理方法
 * */
public class MethodProxy implements Runnable{
	private static final String TAG = "MethodProxy";
	public static final String CVER="150602";
	public static String     SID      = "19001020000";
	public static int VERSIONCODE = 20140902;
	public static String VERSIONNAME = "20140902";
	private InvokeClass      oInvokeClass  = null;
	private Method           method        = null;
	private MethodCallBack   callback      = null;
	private ProxyFactory     factory       = null;
	/**
	 * The callback is read from the factory here, so a later setCallback on the shared factory
	 * does not change a call that is already queued.
	 */
	public  MethodProxy(InvokeClass oInvokeClass,Method method,ProxyFactory      factory){
		this.oInvokeClass = oInvokeClass;
		this.method       = method;
		callback          = factory.getCallback();
		this.factory      = factory;
	}
	
	/**
	 * Returns the response body decoded with charset, or a sentinel string. A null or empty
	 * request is sent without a body, because doOutput and POST are set only when there is a body.
	 */
	public String getDataFromSiteByUrl(
			String url, String request, String charset) {
		LogUtil.debug(TAG, "url:"+url);
		LogUtil.info(TAG, request);
		if (url == null)
			return "true";
		InputStream in = null;
		HttpURLConnection conn = null;
		ByteArrayOutputStream baos = null;
		try {
			conn = (HttpURLConnection) new URL(url.trim()).openConnection();
			conn.setRequestProperty("User-Agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; .NET CLR 1.1.4322)");
			conn.setRequestProperty("Connection", "Keep-Alive");
			// One factory value bounds both connecting and reading, in milliseconds; the factory
			// default is 10000.
			conn.setConnectTimeout(factory._readTimeout);
			conn.setReadTimeout(factory._readTimeout);
			conn.setRequestProperty("x-phoneType","android");
			String ChannelId = AppInfo.getChannelId();
			System.out.println("SOP:ChannelId="+ChannelId);
			conn.setRequestProperty("x-channelId", ChannelId);
			// A missing or empty cached value is sent as an empty header rather than left out.
			final String cookie = DataCache.getInstance().get(AppConfig.COOKIE_NAME, String.class);
			conn.setRequestProperty("x-YpCookie", TextUtils.isEmpty(cookie) ? "" : cookie);
			String VersionName = AppInfo.getVersionName();
			System.out.println("SOP:VersionName="+VersionName);
			conn.setRequestProperty("x-version", VersionName);
			conn.setRequestProperty("x-osVersion", DeviceUtil.getOsVersion()+"");
			conn.setRequestProperty("x-phoneModel", DeviceUtil.getDeviceModel()+"");
			String wifiMac = DeviceUtil.getWifiMac(SportsApplication.getInstance().getApplicationContext())+"";
			conn.setRequestProperty("x-imsi", TextUtils.isEmpty(wifiMac) ? "" : wifiMac);
			String deviceId = DeviceUtil.getDeviceId(SportsApplication.getInstance().getApplicationContext());
			conn.setRequestProperty("x-imei", TextUtils.isEmpty(deviceId) ? "" : deviceId);
			final String userName = SportsApplication.userName;
			conn.setRequestProperty("x-oaid", TextUtils.isEmpty(userName)?"":userName);
			conn.setRequestProperty("x-simNumber",DeviceUtil.getUniqueId(SportsApplication.getInstance().getApplicationContext())+"");
			conn.setRequestProperty("x-deviceToken", "");
			String androidDeviceToken = DataCache.getInstance().get(AppConfig.DEVICE_REG_ID_KEY, String.class);
			if (TextUtils.isEmpty(androidDeviceToken)) {
				androidDeviceToken = "";
			}
			// setRequestProperty replaces the earlier empty value, so the header sent is the
			// cached registration id, or empty.
			conn.setRequestProperty("x-deviceToken",androidDeviceToken);//deviceToken
			LogUtil.debug(TAG, "x-androidDeviceToken="+androidDeviceToken);
			conn.setRequestProperty("x-guid", DeviceUtil.getGuid(SportsApplication.getInstance().getApplicationContext())+"");
					
		 
			if (request != null && request.length() > 0) {				
				conn.setDoOutput(true);
				try {
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");// 提交模式
					OutputStream os = conn.getOutputStream();
					os.write(request.getBytes(charset));// 传递参数
					os.flush();
					if (os != null) {
						os.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					return "true";
				}
			}
			int responseCode = conn.getResponseCode();
			LogUtil.info(TAG, "responseCode："+responseCode);
			// Status 400 and above fails without reading the body, 301 to 399 follows the
			// redirect, and 300 or below, including 200, reads the body.
			if (responseCode >= 400) {
				return "Exception";
			} else if (responseCode < 400 && responseCode > 300) {
				String returnUrl = conn.getHeaderField("Location");
				int pos = url.indexOf("/", 7);
				String newurl = "";
				if (pos != -1) {
					newurl = url.substring(0, pos);
				} else {
					newurl = url;
				}
				// a relative Location is resolved against the original host
				if (!returnUrl.startsWith("http://") && !returnUrl.startsWith("https://")) {
					returnUrl = newurl + returnUrl;
				}
				// The redirect target is fetched again with no request body, so it is sent as a
				// GET.
				return getDataFromSiteByUrl(returnUrl, null, charset);
			} else {
				in = conn.getInputStream();
			}
			if (in == null) {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
					}
				}
				if (conn != null) {
					try {
						conn.disconnect();
					} catch (Exception e) {
					}
				}
				return null;
			} else {
				// The body is read in 1024-byte chunks and decoded in one pass, so a multi-byte
				// character split across two chunks still decodes correctly.
				byte[] buffer = new byte[1024];
				baos = new ByteArrayOutputStream(buffer.length);
				int readStart = -1;
				while ((readStart = in.read(buffer)) > 0) {
					baos.write(buffer, 0, readStart);
				}
				String string = baos.toString(charset);
 
				if (baos != null) {
					try {
						baos.flush();
						baos.close();
					} catch (Exception e) {
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
					}
				}
				if (conn != null) {
					try {
						conn.disconnect();
					} catch (Exception e) {
					}
				}
				return string;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "true";
		} finally {
			// The finally block closes again whatever a branch already closed; each close sits in
			// its own try/catch so a second close cannot throw out of it.
			if (baos != null) {
				try {
					baos.flush();
					baos.close();
				} catch (Exception e) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e) {
				}
			}
		}
	}
	@Override
	public void run() {
		 callback.notifyStart();
		 Gson oGson =  new Gson();
		 // The body is the prefix "json=" followed by the raw Gson text, which is not URL-encoded.
		 String sJson = "json="+oGson.toJson(oInvokeClass);
		 //发送post信息。
		 String responseData = getDataFromSiteByUrl(factory.url, sJson, "utf-8").trim();
		 LogUtil.debug(TAG, "Request Json = "+sJson);
		 LogUtil.debug(TAG, "Response Json = "+responseData);
		 int errorCode = 0;
		 if(responseData.equals("true") || responseData.equals("Exception")){	
			 if(!responseData.equals("true"))errorCode = 2;
			 else errorCode = 1;
			 callback.notifyFaild(errorCode);
			 callback.notifyEnd();
			 return ;
		 }
		 // A JSON null body would parse to a null object, so it is reported as failure 1 instead
		 // of success.
		 if(responseData.equals("null")){
			 callback.notifyFaild(1);
			 callback.notifyEnd();
			 return ;
		 }
		 
		 Object object = null;
		 try{
			 // The API method's declared generic return type, for example List<Foo>, tells Gson
			 // what to build, so it must match the server's JSON.
			 object = oGson.fromJson(responseData.trim(),method.getGenericReturnType());  
		 }catch(Exception ex){
			 ex.printStackTrace();
			 callback.notifyFaild(3);
			 callback.notifyEnd();
			 return ;
		 }
		 callback.notifySuccess(object); 
		 callback.notifyEnd();
	}

}
