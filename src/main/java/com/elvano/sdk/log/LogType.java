/*
 * Each constant carries a distinct single bit, so several types combine with bitwise OR; CRASH
 * with CMD gives 129.
 */
package com.elvano.sdk.log;

import java.util.Locale;

/**
 * 日志类别; getValue 是与上传掩码 (默认 183) 相与的位, getName 是存入 UploadInfo 的类别名.
 */
public enum LogType
{
	CRASH(1), INTERNAL_ERROR(2), EXTERNAL_ERROR(4), INTERNAL_NORMAL(16), EXTERNAL_NORMAL(32), CMD(128);

	private final int mValue;

	LogType(int value)
	{
		mValue = value;
	}

	public int getValue()
	{
		return mValue;
	}

	/**
	 * 小写的常量名, 如 "internal_normal"
	 */
	public String getName()
	{
		return name().toLowerCase(Locale.US);
	}
}
