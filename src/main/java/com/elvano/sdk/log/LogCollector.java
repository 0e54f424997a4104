/*
 * Static entry point to a single LogHandler. init creates it and installs it as the default
 * uncaught-exception handler. save forwards to it, so init must run before the first save.
 */
package com.elvano.sdk.log;

import android.content.Context;

/**
 * 统计和崩溃日志的入口: 日志交给 LogHandler 保存并上传.
 */
public class LogCollector
{
	private static LogHandler sLogHandler;

	/**
	 * 建立 LogHandler (只建一次) 并设为默认的未捕获异常处理, 原来的处理在它之后调用
	 */
	public static void init(Context context)
	{
		if (sLogHandler == null)
		{
			sLogHandler = new LogHandler(context, Thread.getDefaultUncaughtExceptionHandler(), false);
			Thread.setDefaultUncaughtExceptionHandler(sLogHandler);
		}
	}

	public static void save(LogInfo logInfo)
	{
		sLogHandler.save(logInfo);
	}
}
