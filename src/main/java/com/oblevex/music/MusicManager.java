/*
 * Holds state that screens share during playback: the singer bitmap, the background bitmap and the
 * path of the song being played. getInstance creates the single instance on its first call and
 * returns that same object afterwards. The private constructor keeps other code from making more
 * instances.
 */
package com.oblevex.music;

import android.graphics.Bitmap;

/**
 * 音乐播放类的实体类
 *
 */
public class MusicManager {
	private static  MusicManager mMusicManager;
	public static MusicManager getInstance(){
		if(mMusicManager==null){
			System.out.println("getInstance==null");
			mMusicManager=new MusicManager();
		}
		return mMusicManager;
	}
	private MusicManager(){
		
	}

	private Bitmap currentSongerBitmap;
	public Bitmap getCurrentSongerBitmap() {
		return currentSongerBitmap;
	}
	public void setCurrentSongerBitmap(Bitmap currentSongerBitmap) {
		this.currentSongerBitmap = currentSongerBitmap;
	}
	public Bitmap getCurrentBackground() {
		System.out.println("currentBackground=="+(currentBackground==null)+"");
		return currentBackground;
	}
	public void setCurrentBackground(Bitmap currentBackground) {
		this.currentBackground = currentBackground;
	}
	private Bitmap currentBackground;
	
	private String playSongPath;
	
	public void setCurrentPlaySongPath(String currentPath){
		this.playSongPath=currentPath;
	}
	public String getCurrentPlaySongPath(){
		return playSongPath;
	}
}
