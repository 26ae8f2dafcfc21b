/*
 * A bound service that hands out a shared MyPlayer through LocalBinder. The player reference is
 * static: it is created on the first getMusicService call and cleared in onDestroy, so a later
 * bind fetches MyPlayer.getInstance() again.
 */
package com.oblevex.util;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.oblevex.data.Core;

public class MusicService extends Service {

	private final IBinder mBinder = new LocalBinder();

	private static MyPlayer myPlayer = null;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		if (myPlayer != null) {
			// The player is reset only for PLAY_STATUS PAUSE or START, but the reference is dropped
			// in every case.
			if (Core.PLAY_STATUS == Core.PAUSE
					|| Core.PLAY_STATUS == Core.START)
				myPlayer.reset();
		}
		myPlayer = null;
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	public class LocalBinder extends Binder {
		/**
		 * Fills the static reference lazily, so every binder returns the same player until
		 * onDestroy clears it.
		 */
		public MyPlayer getMusicService() {
			if (MusicService.myPlayer == null)
				MusicService.myPlayer = MyPlayer.getInstance();
			return MusicService.myPlayer;
		}
	}

}
