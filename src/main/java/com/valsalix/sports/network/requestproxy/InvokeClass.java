/*
 * Describes a call through four public fields, all null until the caller fills them; the class has
 * no accessors and no checks.
 */
package com.valsalix.sports.network.requestproxy;

/**
 * 一次接口调用的描述，以 json 形式发送给服务端：接口名、方法名、参数类型及参数。
 */
public class InvokeClass {
	public String   proxy      = null;
	public String   methodName = null;
	public String[] argsclass  = null;
	public Object[] args       = null;
}
