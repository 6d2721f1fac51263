package com.valsalix.sports.network.requestmanagerimpl;

import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestproxy.ProxyFactory;

/**
 * 创建接口的代理请求对象。代理上每调用一次方法，就在线程池中把调用 POST 到 ProxyFactory 的 url，
 * 结果由 Gson 按方法的返回类型解析后交给 listener（listener 是 Handler，回调在创建它的线程上执行）。
 */
public class Requester {

	/**
	 * The listener is kept on the shared ProxyFactory and is captured when a proxy method is
	 * called, so the proxy must be called right away, before another requester is created.
	 */
	public static <T> T createProxyRequester(Class<T> api, RequestListener listener) {
		ProxyFactory factory = ProxyFactory.getProxyFactory();
		factory.setCallback(listener);
		return factory.create(api);
	}
}
