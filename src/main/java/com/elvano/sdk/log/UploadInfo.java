/*
 * Turns one log event into a row of the upload_info table. create copies the event name, the log
 * type's name, the description and the detail from a LogInfo, and tags the row as android. The
 * caller then uses the setters to fill in the device, app and channel columns, the save time and
 * the failure count before the row is stored. Getters cover every column, so a stored row can be
 * read back and sent.
 */
package com.elvano.sdk.log;

import com.elvano.android.framework.db.annotation.Id;
import com.elvano.android.framework.db.annotation.Table;

/**
 * 等待上传的日志记录 (数据库 "LogCollector"). server、account、roleName、roleId、extras 没有来源, 总是为空.
 */
@Table(name = "upload_info")
public class UploadInfo
{
	@Id
	private int id;
	private String event;
	private String eventType;
	private String description;
	private String detail;
	private String packageName;
	private String version;
	private String server;
	private String account;
	private String roleName;
	private String roleId;
	private String extras;
	private String deviceId;
	private String deviceCookie;
	private String networkType;
	private String phoneModel;
	private String os;
	private String osType;
	/**
	 * 保存时间 (毫秒); 超过两天的记录不再上传
	 */
	private long ts;
	private String deviceName;
	private String channelId;
	private String netOperator;
	private String language;
	private String phoneNumber;
	private String configId;
	/**
	 * 上传失败的次数, 到 5 次删除
	 */
	private int uploadTimes;

	/**
	 * 由日志建立的新记录, 设备信息由 LogHandler 填入
	 */
	public static UploadInfo create(LogInfo logInfo)
	{
		// Every column not set below starts as null, and ts and uploadTimes start at 0, so the
		// caller must set ts before the row is stored.
		UploadInfo info = new UploadInfo();
		info.event = logInfo.getEvent();
		// The column stores the type's name as a plain string, not the type object. A null type on
		// the LogInfo throws NullPointerException here.
		info.eventType = logInfo.getType().getName();
		info.description = logInfo.getDescription();
		info.detail = logInfo.getDetail();
		// Every record built here is tagged android, and no setter can change the tag afterwards.
		info.osType = "android";
		return info;
	}

	public String getEvent()
	{
		return event;
	}

	public String getEventType()
	{
		return eventType;
	}

	public String getDescription()
	{
		return description;
	}

	public String getDetail()
	{
		return detail;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public String getServer()
	{
		return server;
	}

	public String getAccount()
	{
		return account;
	}

	public String getRoleName()
	{
		return roleName;
	}

	public String getRoleId()
	{
		return roleId;
	}

	public String getExtras()
	{
		return extras;
	}

	public String getDeviceId()
	{
		return deviceId;
	}

	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	public String getDeviceCookie()
	{
		return deviceCookie;
	}

	public void setDeviceCookie(String deviceCookie)
	{
		this.deviceCookie = deviceCookie;
	}

	public String getNetworkType()
	{
		return networkType;
	}

	public void setNetworkType(String networkType)
	{
		this.networkType = networkType;
	}

	public String getPhoneModel()
	{
		return phoneModel;
	}

	public void setPhoneModel(String phoneModel)
	{
		this.phoneModel = phoneModel;
	}

	public String getOs()
	{
		return os;
	}

	public void setOs(String os)
	{
		this.os = os;
	}

	public String getOsType()
	{
		return osType;
	}

	public long getTs()
	{
		return ts;
	}

	public void setTs(long ts)
	{
		this.ts = ts;
	}

	public String getDeviceName()
	{
		return deviceName;
	}

	public void setDeviceName(String deviceName)
	{
		this.deviceName = deviceName;
	}

	public String getChannelId()
	{
		return channelId;
	}

	public void setChannelId(String channelId)
	{
		this.channelId = channelId;
	}

	public String getNetOperator()
	{
		return netOperator;
	}

	public void setNetOperator(String netOperator)
	{
		this.netOperator = netOperator;
	}

	public String getLanguage()
	{
		return language;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}

	public String getPhoneNumber()
	{
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	public String getConfigId()
	{
		return configId;
	}

	public void setConfigId(String configId)
	{
		this.configId = configId;
	}

	public int getUploadTimes()
	{
		return uploadTimes;
	}

	public void setUploadTimes(int uploadTimes)
	{
		this.uploadTimes = uploadTimes;
	}
}
