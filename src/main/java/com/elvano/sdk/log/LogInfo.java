/*
 * A log entry whose type is fixed by the factory method that made it: crash for crashes,
 * internalNormal for a named event. Event, description and detail can be set afterwards.
 */
package com.elvano.sdk.log;

/**
 * 一条待保存的日志.
 */
public class LogInfo
{
	private LogType type;
	private String event;
	private String description;
	private String detail;
	/**
	 * 为空时 LogHandler 取 Tools.getConfigId
	 */
	private String configId;

	/**
	 * Private, so every entry comes from a factory and always has a type.
	 */
	private LogInfo(LogType type)
	{
		this.type = type;
	}

	public static LogInfo crash()
	{
		return new LogInfo(LogType.CRASH);
	}

	public static LogInfo internalNormal(String event)
	{
		LogInfo info = new LogInfo(LogType.INTERNAL_NORMAL);
		info.event = event;
		return info;
	}

	public LogType getType()
	{
		return type;
	}

	public String getEvent()
	{
		return event;
	}

	public void setEvent(String event)
	{
		this.event = event;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getDetail()
	{
		return detail;
	}

	public void setDetail(String detail)
	{
		this.detail = detail;
	}

	public String getConfigId()
	{
		return configId;
	}
}
