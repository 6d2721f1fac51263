/*
 * Creates dynamic proxies for API interfaces, whose calls are sent by JsonInvokeHandle and
 * MethodProxy. It also holds the settings those classes read: the target URL, the timeout and the
 * callback. getProxyFactory returns one lazily created shared instance, and all factories share
 * one fixed pool of five named threads. Set the callback before invoking a proxy method, because
 * each MethodProxy copies it when the call is made.
 */
package com.valsalix.sports.network.requestproxy;

import com.valsalix.sports.util.AppConfig;

import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ProxyFactory{
	//线程工厂
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "proxy_method thread #" + mCount.getAndIncrement());
        }
    };
    
    //线程池
    private static ExecutorService mExecutorService = null;
    
    public ExecutorService getExecutor(){
    	// At most five requests run at once; further calls wait in the fixed pool's unbounded
    	// queue.
    	if(mExecutorService == null)mExecutorService = Executors.newFixedThreadPool(5, sThreadFactory);
    	return mExecutorService;
    }
	private static ProxyFactory   factory = null;
	public  String                url     = AppConfig.API_URL;
	public int _readTimeout = 10000;  
	private MethodCallBack        callback = null;
	
	public int getReadTimeout() {
		return _readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this._readTimeout = readTimeout;
	}

	/**
	 * This changes url on the factory itself, and MethodProxy reads factory.url when it runs, so
	 * proxies created earlier also send to the new URL.
	 */
	public <T> T create(Class<T> c,String url) throws MalformedURLException{
		this.url = url;
		return create(c);
	}
	
	public <T> T create(Class<T> c){
		T result = null;
		try {
			result = create(c, Thread.currentThread().getContextClassLoader());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public MethodCallBack getCallback() {
		return callback;
	}
	public void setCallback(MethodCallBack callback) {
		this.callback = callback;
	}
	@SuppressWarnings("unchecked")
	public <T> T create(Class<T> c,ClassLoader loader) throws MalformedURLException{
		JsonInvokeHandle handle = new JsonInvokeHandle(this,c);
		return (T)Proxy.newProxyInstance(c.getClassLoader(), new Class[]{c}, handle);
	}
	
	/**
	 * The shared instance is created on the first call, so every caller of this method sees the
	 * same url, timeout and callback.
	 */
	public static ProxyFactory getProxyFactory(){
		if(factory == null){
			factory  = new ProxyFactory();
		}
		return factory;
	}
}
