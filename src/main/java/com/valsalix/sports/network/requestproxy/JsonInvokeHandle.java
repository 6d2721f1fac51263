/*
 * Turns each call on a proxied API interface into an InvokeClass record holding the interface's
 * simple name, the method name, argument class names and the arguments. It hands that record to a
 * MethodProxy on the factory's thread pool, so the call returns at once and the result reaches the
 * factory's callback later.
 */
package com.valsalix.sports.network.requestproxy;

import com.valsalix.sports.util.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * 代理执行的方法，通过线程池执行所有代理的方法。
 */
public class JsonInvokeHandle implements InvocationHandler{
	ProxyFactory factory      = null;
	Class        api          = null; 
	
	public JsonInvokeHandle(ProxyFactory factory,Class api){
		this.factory = factory;
		this.api     = api;
	}

	@Override
	public Object invoke(Object clsproxy, Method method, Object[] args)
			throws Throwable {
		if (args == null) {
			args = new Object[0];
		}
		InvokeClass oInvokeClass = new InvokeClass();
		oInvokeClass.proxy = api.getSimpleName();
		oInvokeClass.methodName = method.getName();
		oInvokeClass.argsclass = new String[args.length];
		for(int i=0;i<oInvokeClass.argsclass.length;i++){
			// A null argument has no runtime class, so the name of the declared parameter type is
			// recorded instead.
			oInvokeClass.argsclass[i] = (args[i] == null ? method.getParameterTypes()[i] : args[i].getClass()).getName();
		}
		oInvokeClass.args = args;
		MethodProxy methodProxy = new MethodProxy(oInvokeClass,method,factory);
		LogUtil.verbose(getClass().getName(), "---invoke");
		factory.getExecutor().execute(methodProxy);
		// The caller always gets null; the real outcome arrives only through the callback.
		return null;
	}

}
