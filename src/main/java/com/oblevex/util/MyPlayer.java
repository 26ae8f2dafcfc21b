package com.oblevex.util;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.oblevex.data.Core;
import com.oblevex.music.MusicManager;

import java.io.File;
import java.io.IOException;

/**
 * Singleton MediaPlayer that forwards playback events to one MyPlayerListener and drives a
 * once-per-second progress tick through mHandler. Core.PLAY_STATUS is set to START on start,
 * PAUSE on pause and STOP on stop.
 */
public class MyPlayer extends MediaPlayer {
	private static MyPlayer mMyPlayer = null;
	private MyPlayerListener mMyPlayerListener;
	private String TAG = "test";

	private MyPlayer() {
		this.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Ends the progress tick so no position updates follow the end of the track.
				mHandler.removeMessages(0);
			}
		});
	}

	public static MyPlayer getInstance() {
		if (mMyPlayer == null) {
			mMyPlayer = new MyPlayer();
		}
		return mMyPlayer;
	}

	public void setmMyPlayerListener(MyPlayerListener mMyPlayerListener) {
		this.mMyPlayerListener = mMyPlayerListener;
	}

	/**
	 * Every call also pushes the formatted position to the listener, and the tick calls this each
	 * second. MediaPlayer's own constructor calls it too, before any listener is set.
	 */
	@Override
	public int getCurrentPosition() {
		int currentPosition = super.getCurrentPosition();
		if (mMyPlayerListener != null)
			mMyPlayerListener.currentTime(getTimeStr(currentPosition),
					currentPosition);
		return currentPosition;
	}

	/**
	 * Formats milliseconds as mm:ss and drops the fraction, e.g. 125400 ms becomes "02:05".
	 * Minutes are not capped, so 6000000 ms becomes "100:00".
	 */
	public String getTimeStr(int position) {

		int timenum = position / 1000;
		int mins = timenum / 60;
		int secs = timenum % 60;
		String pstr = "";
		String sstr = "";
		if (mins < 10) {
			pstr = "0" + mins;
		} else {
			pstr = "" + mins;
		}
		if (secs < 10) {
			sstr = "0" + secs;
		} else {
			sstr = "" + secs;
		}
		return (pstr + ":" + sstr);
	}

	@Override
	public void pause() throws IllegalStateException {
		
		super.pause();

		Core.PLAY_STATUS = Core.PAUSE;
	}

	@Override
	public void reset() {
	

		// Drops any pending tick first so the handler does not query the position of a reset
		// player.
		mHandler.removeMessages(0);
		super.reset();
	}

	@Override
	public void seekTo(int msec) throws IllegalStateException {
		mMyPlayerListener.seekProgressTo(msec);
		super.seekTo(msec);
	}

	@Override
	public void setDataSource(String path) {
		File file = new File(path);
		// A missing file is only logged; the listener is not called.
		if (file.exists() == false) {
			Log.e(TAG, file.getPath() + "不存在");
		} else {
			MusicManager.getInstance().setCurrentPlaySongPath(path);
			// The lyric file sits beside the audio file with its extension swapped, e.g.
			// /music/a.mp3 gives /music/a.lrc, and /music/a gives /music/a.lrc.
			int dot = file.getPath().lastIndexOf(".");
			String lrcPath = file.getPath().substring(0,
					dot > file.getPath().lastIndexOf("/") ? dot : file.getPath().length())
					+ ".lrc";
			mMyPlayerListener.setDataSource(path, lrcPath);
			Log.e(TAG, file.getPath() + "setDataSource");
			// Failures are only logged, and the listener has already received the new paths by
			// this point.
			try {
				super.setDataSource(path);
			} catch (IllegalArgumentException e) {
				Log.e(TAG, e.toString());
				e.printStackTrace();
			} catch (IllegalStateException e) {
				Log.e(TAG, e.toString());
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(TAG, e.toString());
				e.printStackTrace();
			}

		}
	}

	@Override
	public void start() throws IllegalStateException {
		
		super.start();
		mMyPlayerListener.start();
		// The return value is unused; the call is made for its durationTime callback.
		this.getDuration();
		// The message is queued rather than handled inline, so PLAY_STATUS is already START when
		// the handler reads it.
		mHandler.sendEmptyMessage(0);

		Core.PLAY_STATUS = Core.START;
	}

	@Override
	public int getDuration() {

		int duration = super.getDuration();
		mMyPlayerListener.durationTime(getTimeStr(duration), duration);
		Log.e(TAG, "getDurateion()=" + duration);
		return duration;
	}

	/**
	 * Status START reports the position and schedules the next tick after 1000 ms. Removing before
	 * sending keeps at most one tick pending. Any other status sends nothing, so the loop ends.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (Core.PLAY_STATUS) {
			case Core.START:
				mHandler.removeMessages(0);
				getCurrentPosition();
				mHandler.sendEmptyMessageDelayed(0, 1000);
				break;
			case Core.PAUSE:
				mHandler.removeMessages(0);
				break;
			default:
				
				break;

			}
		}

	};

	@Override
	public void stop() throws IllegalStateException {
		
		super.stop();
		mMyPlayerListener.stop();
		Core.PLAY_STATUS = Core.STOP;
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {

		super.setOnCompletionListener(listener);
	}

	public interface MyPlayerListener {
		void setDataSource(String musicPath, String lrcPath);

		void currentTime(String currentTime, int CurentTime);

		void durationTime(String currentTime, int currentTime2);

		void seekProgressTo(int seekTo);

		void start();

		void stop();

	}

	@Override
	protected void finalize() {
		Log.e(TAG, "finalize");
		super.finalize();
	}
}
