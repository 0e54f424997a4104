/*
 * Builds a notice row that plays an audio clip: a tappable bubble with a duration label beside it,
 * placed under the date and to the right of the logo that BaseItem lays out. All rows share the
 * AudioPlayer singleton. A tap registers this row's own prepare, error and completion listeners
 * before calling prepare, so the player's callbacks update the row tapped last. Static fields
 * remember that row's animations and image view, so tapping another row, or calling onResume, can
 * return it to the still icon. Taps do nothing until setNotice has attached the click handler.
 */
package com.elvano.sdk.platform.module.notice.layout.items;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.notice.AudioPlayer;
import com.elvano.sdk.platform.module.notice.layout.RefreshAdapter;

import java.io.IOException;

public class AudioItem extends BaseItem {

	private ImageView mAudio;
	private TextView mAudioTime;
	/**
	 * Static, so each new row overwrites it, and every row resets to the icon loaded by the row
	 * built most recently.
	 */
	private static Drawable mNormalDrawable;
	/**
	 * Must differ from DATE_ID and LOGO_ID, because mAudioTime places itself with RIGHT_OF this id
	 * inside the same RelativeLayout.
	 */
	private static final int AUDIO_ID = 10;
	private AnimationDrawable mPlayingAnimat;
	private AnimationDrawable mLoadingAnimat;
	/**
	 * These three last* fields describe the row that most recently started loading; resetting
	 * never clears them, so they may point at a row that has already stopped.
	 */
	private static AnimationDrawable lastLoading;
	private static AnimationDrawable lastPlaying;
	private static ImageView lastAudio;

	public AudioItem(Context context,
			RefreshAdapter.onItemClickListener onItemClickListener) {
		super(context, onItemClickListener);
		createView();
	}

	private void createView() {
		mAudio = new ImageView(mContext);
		// Sizes scale with the layout width on a 600-unit grid; at a width of 1080 the bubble is
		// 658 by 149 pixels.
		LayoutParams params = new LayoutParams(mLayoutWidth * 366 / 600, mLayoutWidth * 83 / 600);
		params.addRule(RelativeLayout.RIGHT_OF, LOGO_ID);
		params.addRule(RelativeLayout.BELOW, DATE_ID);
		params.topMargin = mCenterSpace;
		params.bottomMargin = mBottomSpace;
		mAudio.setLayoutParams(params);

		Drawable normalDraw = DrawableUtils.getNineDrawable(mContext, "yzsdk_icon/bubble_audio");
		Drawable pressDraw = DrawableUtils.getNineDrawable(mContext, "yzsdk_icon/bubble_pressed");
		mAudio.setBackgroundDrawable(DrawableUtils.newSelector(normalDraw, pressDraw));
		mNormalDrawable = DrawableUtils.getDrawable(mContext, "yzsdk_icon/playing");
		mAudio.setPadding(mPadding * 2, mPadding, mPadding, mPadding);
		mAudio.setImageDrawable(mNormalDrawable);
		mAudio.setScaleType(ImageView.ScaleType.FIT_START);
		mAudio.setId(AUDIO_ID);

		addView(mAudio, params);

		mAudioTime = new TextView(mContext);
		// Same height as the bubble, so Gravity.CENTER puts the duration text level with the
		// bubble's middle.
		LayoutParams timeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, mLayoutWidth * 83 / 600);
		timeParams.addRule(RelativeLayout.RIGHT_OF, AUDIO_ID);
		timeParams.addRule(RelativeLayout.BELOW, DATE_ID);
		timeParams.leftMargin = mLayoutWidth * 20 / 600;
		timeParams.topMargin = mCenterSpace;
		mAudioTime.setLayoutParams(timeParams);
		mAudioTime.setGravity(Gravity.CENTER);
		mAudioTime.setTextColor(Color.GRAY);
		mAudioTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 24 / 600);
		addView(mAudioTime);

		// Three frames at 500 ms give a 1.5 s loop, and setOneShot(false) repeats it until stop is
		// called.
		mPlayingAnimat = new AnimationDrawable();
		mPlayingAnimat.setOneShot(false); 
		// The integer division runs before the float conversion, so frame sizes are whole pixels.
		float width = mLayoutWidth * 80 / 600;
		// If a frame fails to load, the frames already added stay and the animation loops with
		// fewer frames.
		try {
			mPlayingAnimat.addFrame(DrawableUtils.getDrawable(mContext, "yzsdk_icon/playing", width, width), 500);
			mPlayingAnimat.addFrame(DrawableUtils.getDrawable(mContext, "yzsdk_icon/playing1", width, width), 500);
			mPlayingAnimat.addFrame(DrawableUtils.getDrawable(mContext, "yzsdk_icon/playing2", width, width), 500);
		} catch (IOException e) {
			e.printStackTrace();
		}		
		// Four frames at 150 ms give a 600 ms spinner cycle, shown while the player prepares.
		mLoadingAnimat = new AnimationDrawable();
		mLoadingAnimat.setOneShot(false); 
		try {
			mLoadingAnimat.addFrame(DrawableUtils.getDrawable(mContext, "yzsdk_icon/loading21", width, width), 150);
			mLoadingAnimat.addFrame(DrawableUtils.getDrawable(mContext, "yzsdk_icon/loading22", width, width), 150);
			mLoadingAnimat.addFrame(DrawableUtils.getDrawable(mContext, "yzsdk_icon/loading23", width, width), 150);
			mLoadingAnimat.addFrame(DrawableUtils.getDrawable(mContext, "yzsdk_icon/loading24", width, width), 150);
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}

	private MediaPlayer.OnPreparedListener prepareListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// Playback starts only once preparation has finished; the spinner is then swapped for
			// the playing animation.
			AudioPlayer.getInstance().start();
			mLoadingAnimat.stop();
			mAudio.setImageDrawable(mPlayingAnimat);
			mPlayingAnimat.start();
			// Recorded so that a later tap on another row can stop this animation.
			lastPlaying = mPlayingAnimat;
		}
	};

	private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			ToastUtils.show(mContext, "播放失败");
			resetState();
			// resetState stops only what is running, so a second reset from a later completion
			// callback changes nothing.
			return false;
		}
	};

	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			resetState();
		}
	};

	@Override
	public void setNotice(final Notice notice) {
		super.setNotice(notice);
		mAudioTime.setText(notice.getSummary());

		mAudio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while this row is still preparing, so prepare is never called
				// twice for one row.
				if (!mLoadingAnimat.isRunning()) {
					// A running playing animation means this row is the one playing, so the tap
					// acts as stop: the player is paused, not prepared again.
					if (mPlayingAnimat.isRunning()) {
						resetState();
						AudioPlayer.getInstance().pause();
					} else {
						// Stops whichever other row was active before this row takes over the
						// shared player.
						resetLastState();
						mAudio.setImageDrawable(mLoadingAnimat);
						mLoadingAnimat.start();
						lastLoading = mLoadingAnimat;
						lastAudio = mAudio;
						// The shared player's callbacks go to the row that is tapped.
						AudioPlayer.getInstance().setOnPrepareListener(prepareListener);
						AudioPlayer.getInstance().setOnErrorListener(errorListener);
						AudioPlayer.getInstance().setOnCompletionListener(completionListener);
						// Until prepareListener or errorListener fires, the running loading
						// animation makes further taps on this row do nothing.
						AudioPlayer.getInstance().prepare(mContext, notice.getUrl());
					}
				}
			}
		});
	}

	/**
	 * Can be called in any state; it restores the still icon and stops only the animations that
	 * are running.
	 */
	private void resetState() {
		mAudio.setImageDrawable(mNormalDrawable);
		if (mLoadingAnimat.isRunning()) {
			mLoadingAnimat.stop();
		}
		if (mPlayingAnimat.isRunning()) {
			mPlayingAnimat.stop();
		}
	}

	private void resetLastState() {
		// The identity checks skip this row's own objects, because the caller restarts them right
		// after.
		if (lastLoading != null && lastLoading != mLoadingAnimat)
			lastLoading.stop();

		if (lastPlaying != null && lastPlaying != mPlayingAnimat)
			lastPlaying.stop();

		if (lastAudio != null && lastAudio != mAudio)
			lastAudio.setImageDrawable(mNormalDrawable);
	}
	
	/**
	 * Static, so it can reset the last tapped row without an instance; it only resets the visuals
	 * and never calls AudioPlayer.
	 */
	public static void onResume() {
		if (lastLoading != null && lastLoading.isRunning())
			lastLoading.stop();

		if (lastPlaying != null && lastPlaying.isRunning())
			lastPlaying.stop();

		if (lastAudio != null)
			lastAudio.setImageDrawable(mNormalDrawable);
	}
}
