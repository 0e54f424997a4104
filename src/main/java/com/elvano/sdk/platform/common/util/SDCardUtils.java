/*
 * Writes the guest's username and password as UTF-8 JSON into a hidden folder on external storage,
 * one file per package name, and reads that file back as a guest Accounts. Saving an Accounts goes
 * through a User copy. Failures are printed rather than thrown, so getAccount returns null for a
 * missing, unreadable or malformed file.
 */
package com.elvano.sdk.platform.common.util;

import android.content.Context;
import android.os.Environment;

import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.User;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 游客账号在外部存储上的副本 (重装后仍能找回同一个游客): 一个含 username 和 password 的 JSON 文件.
 */
public class SDCardUtils {

	private static File getFile(Context context) {
		return new File(Environment.getExternalStorageDirectory(), ".yzsdk/" + context.getPackageName());
	}

	public static void save(Context context, User user) {
		File file = getFile(context);
		// FileOutputStream does not create parent folders, so the folder is made first. The result
		// is not checked, so a failure surfaces as the IOException below.
		file.getParentFile().mkdirs();
		try {
			JSONObject json = new JSONObject();
			json.put("username", user.getUsername());
			json.put("password", user.getPassword());
			try (OutputStream out = new FileOutputStream(file)) {
				out.write(json.toString().getBytes("UTF-8"));
			}
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
	}

	public static void save(Context context, Accounts account) {
		save(context, new User(account.getUsername(), account.getPassword()));
	}

	/**
	 * 保存的游客账号, 没有时为null
	 */
	public static Accounts getAccount(Context context) {
		File file = getFile(context);
		if (!file.exists()) {
			return null;
		}
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			// The file length sizes the buffer, and readFully throws when fewer bytes arrive.
			byte[] bytes = new byte[(int) file.length()];
			in.readFully(bytes);
			JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
			Accounts account = new Accounts();
			account.setGuest(true);
			account.setUsername(json.getString("username"));
			account.setPassword(json.getString("password"));
			return account;
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void delete(Context context) {
		getFile(context).delete();
	}
}
