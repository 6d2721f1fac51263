/*
 * Writes a crash report to a log file on external storage when an uncaught exception reaches it,
 * then hands the exception to the handler that was the default before it. getInstance records the
 * context and that previous handler once. uncaughtException calls collectCrashInfo, which builds
 * the report text (version name, stack trace, static Build fields, local time). It then passes the
 * text to writeLogFile, which appends it to a single file.
 */
package com.valsalix.sports;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;
	private static Context context;

	// 系统默认的UncaughtException处理类
	private static Thread.UncaughtExceptionHandler defaultHandler;

	// 存储异常和参数信息
	private String crashDirectory = Environment
			.getExternalStorageDirectory() + "/crash";


	/**
	 * 使用Singleton模式
	 */
	private CrashHandler() {

	}

	/**
	 * 获取CrashHandler实例
	 */
	public static synchronized CrashHandler getInstance(Context ctx) {
		// The context and previous handler are captured only on the first call; later calls with
		// another context return the same instance unchanged.
		if (instance == null) {
			instance = new CrashHandler();
			context = ctx;
			Thread.currentThread();
			// Keeping the earlier default handler lets each crash still reach it after the report
			// is written.
			defaultHandler = Thread
					.getDefaultUncaughtExceptionHandler();
		}

		return instance;
	}

	/**
	 * 捕获异常
	 * 
	 * @param thr
	 * @param ex
	 */
	@Override
	public void uncaughtException(Thread thr, Throwable ex) {
		// A report is collected only when a previous default handler was captured.
		if (ex != null && defaultHandler != null) {
			// 如果捕捉到了，则生成崩溃报告
			collectCrashInfo(ex);
		}

		// Forwarding comes after collectCrashInfo returns, so the file is written before the
		// previous handler runs.
		defaultHandler.uncaughtException(thr, ex);

	}

	private void collectCrashInfo(Throwable ex) {
		ex.printStackTrace();
		
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		// Printing into a StringWriter turns the stack trace into text that can go into the
		// report.
		ex.printStackTrace(printWriter);
		
		StringBuilder sb = new StringBuilder();
		
		// Any exception in this block, such as missing package info, drops the whole report and is
		// only printed.
		try {
			String version = context
					.getPackageManager().getPackageInfo(context.getPackageName(),
							0).versionName;
			String info = "版本号:" + version + "\n";
			sb.append("错误信息\n");
			sb.append(info);
			sb.append(writer.toString());
			
			sb.append("\n");
			
			// Reading each declared field with a null receiver gives the static values of Build,
			// such as MODEL, one name=value line per field.
			Field[] fields = Build.class.getDeclaredFields();
			
			for (Field f : fields) {
				f.setAccessible(true);							
				sb.append(f.getName() + "=" + f.get(null).toString() + "\n");						
			}
			
			Date date = new Date(System.currentTimeMillis());
		
			sb.append(date.toLocaleString()).toString();
			
			writeLogFile(sb.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	private void writeLogFile(String data) {
		File file = new File(crashDirectory,"error_yp.log");
		if (!file.getParentFile().exists())
			file.getParentFile().mkdirs();
		
		try {
			// The true flag opens the file for appending, so each crash adds to earlier reports
			// instead of replacing them.
			FileOutputStream fout = new FileOutputStream(file,true);
		
			// getBytes encodes with the platform default charset.
			byte[] bytes = data.getBytes();
			fout.write(bytes);
			fout.flush();
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
