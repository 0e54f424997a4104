/*
 * Wraps one MediaPlayer shared by all voice notices: callers set listeners, call prepare with a
 * url, start after the prepared callback, and pause when leaving. Setting a listener replaces the
 * previous one, so only the latest caller is notified.
 */
package com.elvano.sdk.platform.module.notice;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.elvano.android.framework.HttpUtils;

/**
 * 语音公告共用的播放器
 */
public class AudioPlayer {
	private static AudioPlayer sAudioPlayer;

	private MediaPlayer mPlayer = new MediaPlayer();
	/**
	 * Also kept in a field because prepare reports its own exceptions through it.
	 */
	private MediaPlayer.OnErrorListener mErrorListener;

	public static synchronized AudioPlayer getInstance() {
		if (sAudioPlayer == null) {
			sAudioPlayer = new AudioPlayer();
		}
		return sAudioPlayer;
	}

	public void setOnPrepareListener(MediaPlayer.OnPreparedListener l) {
		mPlayer.setOnPreparedListener(l);
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mErrorListener = l;
		mPlayer.setOnErrorListener(l);
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mPlayer.setOnCompletionListener(l);
	}

	/**
	 * 异步准备url, 准备好后回调OnPreparedListener; 地址无法打开时回调OnErrorListener
	 */
	public void prepare(Context context, String url) {
		// reset returns the player to idle from any state, so a new source can be set even while
		// another clip plays or is still preparing.
		mPlayer.reset();
		try {
			mPlayer.setDataSource(context, Uri.parse(HttpUtils.getUrl(url)));
			mPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			if (mErrorListener != null) {
				// A bad source is reported like a player error, with MEDIA_ERROR_UNKNOWN and extra
				// 0, so callers handle both in one place.
				mErrorListener.onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	/**
	 * Call only after the prepared callback; before that the player is not ready to start.
	 */
	public void start() {
		mPlayer.start();
	}

	/**
	 * 只在播放时暂停 (其他状态下pause会让播放器出错)
	 */
	public void pause() {
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}
}
