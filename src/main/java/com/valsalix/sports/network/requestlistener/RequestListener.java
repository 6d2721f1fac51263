/*
 * Bridges request callbacks to the thread that owns this Handler: each MethodCallBack notify
 * method wraps its event in a new Message and sends it to itself, and handleMessage later calls
 * the matching hook. Subclasses must supply handlerError and handlerSuccess, while handlerStart
 * and handlerEnd do nothing unless overridden. Messages sent from one thread are handled in the
 * order sent.
 */
package com.valsalix.sports.network.requestlistener;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valsalix.sports.ActivityStack;
import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.network.requestproxy.MethodCallBack;
import com.valsalix.sports.util.LogUtil;

import java.lang.reflect.Method;

/**
 * Rpc请求过程监听器
 */
public abstract class RequestListener<T> extends Handler implements
		MethodCallBack<T> {

	public static final int ON_METHOD_START = 0x0;
	public static final int ERROR = 0x1;
	public static final int DATA_BACK_SUCCESS = 0x2;
	public static final int ON_METHOD_END = 0x3;

	@Override
	public void handleMessage(Message msg) {
		T t = null;
		int what = msg.what;
		Object o = msg.obj;
		switch (what) {
		case ON_METHOD_START:
			LogUtil.debug(getClass().getName(), "ON_METHOD_START");
			handlerStart();
			break;
		case ERROR:
			LogUtil.debug(getClass().getName(), "ERROR");
			// Reads the code that notifyFaild stored under failType; the value is 0 when the
			// Bundle lacks it.
			int failType = msg.getData().getInt("failType", 0);
			handlerError(failType);
			break;
		case DATA_BACK_SUCCESS:
			// Before delivery, reads the payload's error code by reflection; a code of -9999
			// clears the session and resets the context on the current activity. If the lookup
			// throws, for example when the payload has no getErrCode, the check is skipped and the
			// payload is still delivered.
			try {
				Class<?> c = o.getClass();
				Method getErrCodeMethod = c.getMethod("getErrCode");
				Integer errCode = (Integer)getErrCodeMethod.invoke(o);
				Method getErrStringMethod = c.getMethod("getErrString");
				String errString = (String) getErrStringMethod.invoke(o);
				LogUtil.info("LHF", "DATA_BACK_SUCCESS.errCode:"+errCode+",errString"+errString);
				if(errCode==-9999){
					//直接清空session
					SportsApplication.getInstance().clearSession();
					//刷新context
					SportsApplication.getInstance().resetContext(ActivityStack.getInstance().currentActivity());
				}
			}catch (Exception e){

			}

			t = (T) msg.obj;
			handlerSuccess(t);
			break;
		case ON_METHOD_END:
			LogUtil.debug(getClass().getName(), "ON_METHOD_END");
			handlerEnd();
			break;
		}
		super.handleMessage(msg);
	}

	public abstract void handlerError(int errorCode);

	public abstract void handlerSuccess(T result);

	public void handlerStart() {
	}

	public void handlerEnd() {
	}

	@Override
	public void notifyStart() {
		Message m = new Message();
		m.what = ON_METHOD_START;
		sendMessage(m);
	}

	@Override
	public void notifyFaild(int errorCode) {
		Message m = new Message();
		Bundle data = m.getData();
		if (data == null) {
			data = new Bundle();
			m.setData(data);
		}
		data.putInt("failType", errorCode);
		m.what = ERROR;
		sendMessage(m);
	}

	@Override
	public void notifySuccess(T t) {
		Message m = new Message();
		m.obj = t;
		m.what = DATA_BACK_SUCCESS;
		sendMessage(m);
	}

	@Override
	public void notifyEnd() {
		Message m = new Message();
		m.what = ON_METHOD_END;
		sendMessage(m);
	}

}
