/*
 * A serializable pair of the song's position on the current page and the id of its play list.
 */
package com.oblevex.music;

import java.io.Serializable;

public class CurrentPlayMSG implements Serializable{
	/**
	 * 当前播放页面进度与播放List id
	 */
	private static final long serialVersionUID = 1L;
	//当前页面的位置：第几首
	private int current;
	//播放List中id
	private int playID;
	/**
	 * Both values are stored as given, without checks.
	 */
	public CurrentPlayMSG(int current,int playID) {
		this.current = current;
		this.playID=playID;
	}
	public int getCurrent() {
		return current;
	}
	public void setCurrent(int current) {
		this.current = current;
	}
	public int getPlayID() {
		return playID;
	}
	public void setPlayID(int playID) {
		this.playID = playID;
	}
	
}
