/*
 * Static lookups of device, network and app details, read from the system on every call. The
 * exception is the device cookie, which is generated once and then stored. getDeviceId and
 * getPhoneNumber catch SecurityException when a permission is missing and return a fallback or an
 * empty string rather than null. Meta-data lookups return "" for a missing key.
 */
package com.elvano.sdk.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

/**
 * 设备和应用信息; 每项只在这里写一次 (com.elvano.sdk.platform.common.util.Tools 转调这里).
 */
public class Tools
{
	public static String getAndroidVerion()
	{
		return Build.VERSION.RELEASE;
	}

	public static String getBrand()
	{
		// Brand and model joined by a single space.
		return Build.BRAND + " " + Build.MODEL;
	}

	/**
	 * 渠道号: manifest 的 application meta-data "channel_id", 没有时为 ""
	 */
	public static String getChannelId(Context context)
	{
		return getMetaData(context, "channel_id");
	}

	/**
	 * 配置号: manifest 的 application meta-data "config_id", 没有时为 ""
	 */
	public static String getConfigId(Context context)
	{
		return getMetaData(context, "config_id");
	}

	/**
	 * 本次安装的唯一标识, 第一次取时生成并存入 SharedPreferences
	 */
	public static synchronized String getDeviceCookie(Context context)
	{
		// Kept in the private preferences file elvano_log under the key device_cookie, so it lasts
		// until the app's data is cleared.
		SharedPreferences preferences = context.getSharedPreferences("elvano_log", Context.MODE_PRIVATE);
		String cookie = preferences.getString("device_cookie", null);
		if (cookie == null)
		{
			// A random UUID with its four dashes removed leaves 32 hex characters.
			cookie = UUID.randomUUID().toString().replace("-", "");
			// commit writes synchronously. Together with synchronized, this means two first calls
			// cannot store two different cookies.
			preferences.edit().putString("device_cookie", cookie).commit();
		}
		return cookie;
	}

	/**
	 * IMEI; 读不到时为 ANDROID_ID
	 */
	public static String getDeviceId(Context context)
	{
		String id = null;
		try
		{
			id = telephony(context).getDeviceId();
		} catch (SecurityException e)
		{
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(id))
		{
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	/**
	 * 用户给设备起的名字; 没有时为型号
	 */
	public static String getDeviceUser(Context context)
	{
		String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
		return name == null ? Build.MODEL : name;
	}

	public static String getLanguage()
	{
		return Locale.getDefault().getLanguage();
	}

	public static String getNetOperator(Context context)
	{
		return telephony(context).getNetworkOperatorName();
	}

	/**
	 * "wifi" 或 "mobile", 没有网络时为 "none"
	 */
	public static String getNetworkType(Context context)
	{
		NetworkInfo info = connectivity(context).getActiveNetworkInfo();
		if (info == null)
		{
			return "none";
		}
		// Any connection that is not wifi, ethernet included, is reported as mobile.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	public static String getPackageName(Context context)
	{
		return context.getPackageName();
	}

	/**
	 * 本机号码, 读不到时为 ""
	 */
	public static String getPhoneNumber(Context context)
	{
		String number = null;
		try
		{
			number = telephony(context).getLine1Number();
		} catch (SecurityException e)
		{
			e.printStackTrace();
		}
		return number == null ? "" : number;
	}

	public static String getVersionName(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e)
		{
			// NameNotFoundException is checked, so it must be caught; it yields an empty version
			// name.
			return "";
		}
	}

	public static boolean isNetworkConnected(Context context)
	{
		// Unlike getNetworkType, a network that exists but is not yet connected gives false here.
		NetworkInfo info = connectivity(context).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static String getMetaData(Context context, String key)
	{
		try
		{
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(key) != null)
			{
				// Read with get and String.valueOf because numeric meta-data is stored as a
				// number. A channel_id of 100 comes back as "100".
				return String.valueOf(info.metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return "";
	}

	private static TelephonyManager telephony(Context context)
	{
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static ConnectivityManager connectivity(Context context)
	{
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
