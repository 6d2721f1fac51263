/*
 * Builds the same InvokeClass record as the network proxy, but instead of sending it, serializes
 * it with Gson. The JSON string goes synchronously to the PayJsonListener on the calling thread.
 * createAopProxyObj must be called first, because it sets the api whose simple name goes into the
 * record.
 */
package com.valsalix.sports.network.requestproxy;

import com.google.gson.Gson;
import com.valsalix.sports.network.requestlistener.PayJsonListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 获取InvokeClass的json字符串。
 */
public class PayJsonProxy implements InvocationHandler{
    private PayJsonListener   iPayJsonListener = null;
    private Class             api              = null; 
    public PayJsonProxy(PayJsonListener iPayJsonListener){
    	this.iPayJsonListener = iPayJsonListener;
    }
	@SuppressWarnings("unchecked")
	public <T> T createAopProxyObj(Class<T> clsapi){
		// api is a single field on this handler, so a second proxy made from the same instance
		// also changes the name recorded for the first proxy's calls.
		api = clsapi;
		return (T)Proxy.newProxyInstance(clsapi.getClassLoader(), new Class[]{clsapi}, this);
	}
	@Override
	public Object invoke(Object clsproxy, Method method, Object[] args)
			throws Throwable {
		 if (args == null) {
			 args = new Object[0];
		 }
		 Gson oGson = new Gson();
		 InvokeClass oInvokeClass = new InvokeClass();
	     oInvokeClass.proxy = api.getSimpleName();
	     oInvokeClass.methodName = method.getName();
	     oInvokeClass.argsclass = new String[args.length];
	     for(int i=0;i<oInvokeClass.argsclass.length;i++){
	    	 oInvokeClass.argsclass[i] = (args[i] == null ? method.getParameterTypes()[i] : args[i].getClass()).getName();
	     }
	     oInvokeClass.args = args; 
	     String json = oGson.toJson(oInvokeClass);
	     iPayJsonListener.payJsonSuccess(json);
		// The caller always gets null; the JSON is delivered only through the listener.
		return null;
	} 
}
