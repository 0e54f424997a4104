/*
 * Collects log events and crashes into a local database queue and uploads them one at a time over
 * HTTP from a dedicated background thread. save and flush post messages to that thread. There,
 * handleMessage filters each event by upload level, stores the row with device details and drains
 * the queue through send. uncaughtException instead stores the crash row synchronously and then
 * defers to the previous handler. A row leaves the queue when the server accepts it, after five
 * failed attempts, or once it is two days old. Non-normal events share a daily cap of 1000 send
 * passes.
 */
package com.elvano.sdk.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.exception.DbException;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.android.framework.util.LogUtils;

import java.util.Date;

public class LogHandler implements Thread.UncaughtExceptionHandler
{
	private final int MESSAGE_SAVE_ADN_SEND = 0;
	private final int MESSAGE_SEND = 1;
	private final String DNS_URL = "http://%1$s.%2$s.problem.stats.example";
	private final String URL_CHINA = "https://stat-cn.example/report";
	private final String URL_FOREIGN = "https://stat-intl.example/report";
	private final String URL_CMD = "https://sdkstat.example/cmdReport";
	private String mUrl = URL_CHINA;
	private final String DB_NAME = "LogCollector";
	private final int DB_VERSION = 2;
	private Context mContext;
	private DbUtils mDbUtils;
	private Handler mHandler;
	private Thread.UncaughtExceptionHandler mDefauleHandler;
	private HttpUtils mHttpUtils;
	/**
	 * Bit mask tested against each LogType value in handleMessage; events whose bits do not
	 * overlap it are dropped before storage.
	 */
	private int mUploadLevel = 183;
	
	public LogHandler(Context context , Thread.UncaughtExceptionHandler defauleHandler, boolean isForeign)
	{ 
		// setUrl can override this choice later, but CMD events always go to URL_CMD regardless.
		mUrl = isForeign ? URL_FOREIGN:URL_CHINA;
		mContext = context.getApplicationContext();
	    mDbUtils = DbUtils.create(context , DB_NAME , DB_VERSION  ,null );
	    mHttpUtils = new HttpUtils();
	    mDefauleHandler = defauleHandler;
	    // Called last so the database and HTTP client already exist when the worker thread starts
	    // using them.
	    init();
	}
	
	public void setUrl(String url) {  
		mUrl = url; 
	}
	
	public void setUploadLevel(int level) {
		mUploadLevel = level;
	}

	private void init()
	{
		HandlerThread handlerThread = new HandlerThread("LogHandler");
		handlerThread.start();
		
		mHandler = new Handler(handlerThread.getLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				case MESSAGE_SAVE_ADN_SEND:
					LogInfo log = (LogInfo) msg.obj;
					if (log == null) {
						return;
					}
					LogType type = log.getType();
					if (type == null) {
						return;
					}
					if ((type.getValue() & mUploadLevel) == 0) {  
						return;
					}
	    		 	saveLog(log);
	    		 	// a saved log is uploaded right away
	    		 	send();
					break;
				case MESSAGE_SEND:
					send();
					break;
				default:
					break;
				}
			}
		};
		
		// Queues one send at startup so rows stored earlier, including crash rows written by
		// uncaughtException, get uploaded.
		flush();
	}

	public void flush()
	{
		// Skips posting while a send is already pending, so repeated flush calls do not stack
		// duplicate drains.
		if(!mHandler.hasMessages(MESSAGE_SEND)){
			Message.obtain(mHandler, MESSAGE_SEND).sendToTarget();
		}
	}

	public void save(LogInfo logInfo)
	{
		Message.obtain(mHandler, MESSAGE_SAVE_ADN_SEND , logInfo).sendToTarget();
	}

	private void saveLog(LogInfo logInfo)
	{
		try
		{
			UploadInfo uploadInfo ;
    		long count =	mDbUtils.count(UploadInfo.class);
    		// Keeps the queue at no more than 100 rows: at 100 the first row is removed before the
    		// new one is added, leaving 100.
    		if (count >= 100) {
    			mDbUtils.delete(mDbUtils.findFirst(UploadInfo.class));
    		}
    		uploadInfo = UploadInfo.create(logInfo);
			uploadInfo.setDeviceId(Tools.getDeviceId(mContext));
			uploadInfo.setDeviceCookie(Tools.getDeviceCookie(mContext));
			uploadInfo.setNetworkType(Tools.getNetworkType(mContext));
			uploadInfo.setOs(Tools.getAndroidVerion());
			uploadInfo.setPackageName(Tools.getPackageName(mContext));
			uploadInfo.setVersion(Tools.getVersionName(mContext));
			uploadInfo.setPhoneModel(Tools.getBrand());
			uploadInfo.setTs(System.currentTimeMillis());
			uploadInfo.setDeviceName(Tools.getDeviceUser(mContext));
			uploadInfo.setChannelId(Tools.getChannelId(mContext));
			
			uploadInfo.setNetOperator(Tools.getNetOperator(mContext));
			uploadInfo.setLanguage(Tools.getLanguage());
			uploadInfo.setPhoneNumber(Tools.getPhoneNumber(mContext));
			String configId = logInfo.getConfigId();
			// The config id falls back from the log's own value to Tools.getConfigId and then to
			// "-1", so the stored field is never empty.
			if (TextUtils.isEmpty(configId)) {
				configId = Tools.getConfigId(mContext);
				if (TextUtils.isEmpty(configId)) {
					configId = "-1";
				}
			}
			uploadInfo.setConfigId(configId);
			mDbUtils.saveOrUpdate(uploadInfo);
		} catch (DbException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Drains the queue recursively. Each pass takes the first row and drops it if it is two or
	 * more days old; otherwise it uploads the row, waits 2 seconds and recurses. It stops when the
	 * queue is empty, the network is down or allowSend refuses. A row that fails stays first, so
	 * it is retried before later rows until its attempt count removes it.
	 */
	private void send()
	{
		UploadInfo info = findFirst();
		if (allowSend(info))
		{
			if (isMoreThanTwoDays(info))
			{
				try
				{
					mDbUtils.delete(info);
					LogUtils.e("MoreThanTwoDays");
					send();
				} catch (DbException e)
				{
					e.printStackTrace();
				}
			} else
			{
				if (LogType.CRASH.getName().equals(info.getEventType()) || LogType.INTERNAL_ERROR.getName().equals(info.getEventType()) || LogType.EXTERNAL_ERROR.getName().equals(info.getEventType()))
				{
					// Error-type rows first trigger a GET to a host name built from the device id
					// and cookie, before the upload itself.
					requestDns();
				}
				try
				{
					sendData(info);
					// The 2-second pause runs on the worker thread, so it also delays any save
					// messages queued behind this drain.
					Thread.sleep(2000);
					send();
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	private void sendData(UploadInfo info)
	{
		RequestParams params = getParams(info);
		// The timeout is set again on every upload because requestDns shares this client and
		// lowers it to 2 seconds.
		mHttpUtils.configTimeout(5000);
		try
		{
			String url = mUrl;
			if (LogType.CMD.getName().equals(info.getEventType())) {
				url = URL_CMD;
			}
			UploadResponse response = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url , params, UploadResponse.class);
			LogUtils.e(url);
			if (response != null && response.isSuccess())
			{
				mDbUtils.delete(info);
				LogUtils.e("http:success");
				return;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// A non-success result, a null response or an exception all count as a failed attempt. A
		// row reaching 5 attempts is deleted, e.g. a stored count of 4 plus this failure gives 5
		// and removes it.
		int times = info.getUploadTimes();
		times++;


		if (times >= 5)
		{
			try
			{
				mDbUtils.delete(info);
				LogUtils.e("delete:" + times);
			} catch (DbException e)
			{
				e.printStackTrace();
			}
		} else
		{
			try
			{
				info.setUploadTimes(times);
				mDbUtils.update(info);
				LogUtils.e("update");
			} catch (DbException e)
			{
				e.printStackTrace();
			}
		}
	}

	private void requestDns()
	{
		try
		{
			// Underscores are replaced with hyphens because they are not valid in host names.
			String realUrl = String.format(DNS_URL, Tools.getDeviceId(mContext),Tools.getDeviceCookie(mContext)).replaceAll("_", "-");
			LogUtils.e("DNS");
			mHttpUtils.configTimeout(2 * 1000);
			 mHttpUtils.sendSync(HttpRequest.HttpMethod.GET, realUrl , String.class);
		} catch (HttpException e)
		{
			e.printStackTrace();
		}

	}

	private boolean isMoreThanTwoDays(UploadInfo info)
	{
		long infoTime = info.getTs();
		long nowTime = System.currentTimeMillis();
		// Integer division by 86,400,000 ms counts whole days, so 47 hours gives 1 and keeps the
		// row, while 48 hours gives 2 and drops it.
		if (((nowTime - infoTime) / (24 * 3600 * 1000)) >= 2L)
		{
			return true;
		}
		return false;
	}

	private RequestParams getParams(UploadInfo info)
	{
		RequestParams params = new RequestParams();
		params.addBodyParameter("event_id", info.getEvent());
		params.addBodyParameter("event_type", info.getEventType());
		params.addBodyParameter("package_name", info.getPackageName());
		// Optional text fields are sent only when non-empty; the remaining fields are always
		// added, whatever their value.
		if (!TextUtils.isEmpty(info.getDescription()))
		{
			params.addBodyParameter("description", info.getDescription());
		}
		if (!TextUtils.isEmpty(info.getDetail()))
		{
			params.addBodyParameter("stack", info.getDetail());
		}
		if (!TextUtils.isEmpty(info.getServer()))
		{
			params.addBodyParameter("server", info.getServer());
		}
		if (!TextUtils.isEmpty(info.getAccount()))
		{
			params.addBodyParameter("account", info.getAccount());
		}
		if (!TextUtils.isEmpty(info.getRoleName()))
		{
			params.addBodyParameter("rolename", info.getRoleName());
		}
		if (!TextUtils.isEmpty(info.getVersion()))
		{
			params.addBodyParameter("version", info.getVersion());
		}
		params.addBodyParameter("extras", info.getExtras());
		
		
		params.addBodyParameter("device_id", info.getDeviceId());
		params.addBodyParameter("device_cookie", info.getDeviceCookie());

		params.addBodyParameter("network_type", info.getNetworkType());
		params.addBodyParameter("phone_model", info.getPhoneModel());
		params.addBodyParameter("os", info.getOs());

		params.addBodyParameter("ts", String.valueOf(info.getTs()));

		params.addBodyParameter("device_name", info.getDeviceName());
		params.addBodyParameter("channel_id", info.getChannelId());
		params.addBodyParameter("net_op", info.getNetOperator());
        params.addBodyParameter("os_language", info.getLanguage());
        params.addBodyParameter("phone_number", info.getPhoneNumber());

		if (!TextUtils.isEmpty(info.getRoleId()))
		{
			params.addBodyParameter("role_id", info.getRoleId());
		}
		
		params.addBodyParameter("os_type", info.getOsType());
		params.addBodyParameter("os_config_id", info.getConfigId());
		return params;
	}

	private boolean allowSend(UploadInfo info)
	{
		if (Tools.isNetworkConnected(mContext) && info != null)
		{
			// Normal events bypass the daily counter; all other types share a per-calendar-day
			// limit stored in the default SharedPreferences.
			if (LogType.INTERNAL_NORMAL.getName().equals(info.getEventType()) || LogType.EXTERNAL_NORMAL.getName().equals(info.getEventType()))
			{
				return true;
			}
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
			int count = preferences.getInt("max_send_count", 0);
			long time = preferences.getLong("send_date", 0);
			Date saveDate = new Date(time);
			Date currentDate = new Date();
			// On the same local day, a send is allowed while the count is below 1000, e.g. 999 is
			// raised to 1000 and allowed, and the next call is refused. A different day resets the
			// count to 1 and restamps the date.
			if (saveDate.getYear() == currentDate.getYear() && saveDate.getMonth() == currentDate.getMonth() && saveDate.getDate() == currentDate.getDate())
			{
				if (count < 1000)
				{
					preferences.edit().putInt("max_send_count", count + 1).commit();

					return true;
				}
			} else
			{
				preferences.edit().putInt("max_send_count", 1).putLong("send_date", System.currentTimeMillis()).commit();
				return true;
			}
		}
		return false;
	}

	private UploadInfo findFirst()
	{
		UploadInfo info = null;
		try
		{
			info = mDbUtils.findFirst(UploadInfo.class);
		} catch (DbException e)
		{
			e.printStackTrace();
		}
		return info;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		LogInfo logInfo = LogInfo.crash();
		logInfo.setDescription("crash");
		logInfo.setDetail(getCrashReport(ex));
		logInfo.setEvent("crash");
		// The row is stored directly on the crashing thread rather than through the handler, so it
		// is written before control passes to the previous handler. It is uploaded by a later
		// send.
		saveLog(logInfo);
		mDefauleHandler.uncaughtException(thread, ex);
	}

	private String getCrashReport(Throwable ex)
	{
		StringBuffer exceptionStr = new StringBuffer();
		// Only the top-level throwable's own frames are listed; its causes are not included.
		exceptionStr.append("Exception: " + ex.toString() + "\n");
		StackTraceElement[] elements = ex.getStackTrace();
		for (int i = 0; i < elements.length; i++)
		{
			exceptionStr.append(elements[i].toString() + "\n");
		}
		return exceptionStr.toString();
	}

}
