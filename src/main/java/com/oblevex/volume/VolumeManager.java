/*
 * Reads and changes the music stream's volume and mute state through AudioManager, without holding
 * any volume value of its own.
 */
package com.oblevex.volume;

import android.content.Context;
import android.media.AudioManager;

/**
 * 音乐音量管理：读取、设置音量和静音
 */
public class VolumeManager {
	private AudioManager audioManager;

	private VolumeManager(Context context) {
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * 每次都取当前Context的AudioManager，音量状态由系统保存
	 */
	public static VolumeManager getInstance(Context context) {
		return new VolumeManager(context);
	}

	public int getMaxVolum() {
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	public int getCurrentVolum() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void SetVolume(int volume) {
		// Flags 0 means the change shows no volume UI and plays no sound.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}

	public void setMute(boolean flag) {
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, flag);
	}
}
