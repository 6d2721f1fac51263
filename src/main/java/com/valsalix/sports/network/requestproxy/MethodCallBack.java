package com.valsalix.sports.network.requestproxy;

/**
 * 代理方法执行过程的回调。MethodProxy 在线程池中按 开始 → 失败|成功 → 结束 的顺序调用。
 */
public interface MethodCallBack<T> {

	void notifyStart();

	/**
	 * @param errorCode 1 网络异常, 2 服务器返回错误状态, 3 返回数据解析失败
	 */
	void notifyFaild(int errorCode);

	void notifySuccess(T t);

	void notifyEnd();
}
