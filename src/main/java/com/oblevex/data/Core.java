/*
 * Shared static state for the app: the playback status and whether a data source has been set, the
 * screen size, the resource id tables for the main screen, menu, options dialog and sort choices,
 * the current sort index, the image extensions to look for, and an action string.
 */
package com.oblevex.data;

import com.oblevex.ui.R;

public class Core {
	public final static int START = 0;
	/**
	 * PAUSE, STOP and SEEKTO are distinct powers of two, but START is zero, so START cannot be
	 * tested as a bit.
	 */
	public final static int PAUSE = 0x1;
	public final static int STOP = 0x2;
	public final static int SEEKTO = 0x4;
	/**
	 * Playback begins in the STOP state.
	 */
	public static int PLAY_STATUS = STOP;
	public static boolean HadSetDataSource = false;
	public static int width = 0;
	public static int height = 0;
	// 主界面部分数据区域
	public static int[] appID = { R.string.appText, R.string.appFile,
			R.string.appPhoto, R.string.appVideo };
	/**
	 * The array order sets lookup priority, so MyShareData tries .png first and .gif last.
	 */
	public static String[] IMAGETYPE = { ".png", ".jpg", ".bmp", ".gif" };
	/**
	 * Row 0 holds icons and row 1 holds labels, paired by column, six entries each.
	 */
	public static int[][] menuItems = {
			{ R.drawable.icon, R.drawable.icon, R.drawable.icon,
					R.drawable.icon, R.drawable.icon, R.drawable.icon, },
			{ R.string.soft, R.string.refresh, R.string.setting,
					R.string.newadd, R.string.about, R.string.exit } };
	public static int[] optionsDilogItems = { R.string.optionsDialog_1,
			R.string.optionsDialog_2, R.string.optionsDialog_3,
			R.string.optionsDialog_4, R.string.optionsDialog_5,
			R.string.optionsDialog_6 };
	public static int[] sorts = { R.string.sort_1, R.string.sort_2,
			R.string.sort_3, R.string.sort_4, R.string.sort_5, R.string.sort_6,
			R.string.sort_7 };
	public static int sort_current = 0;
	public static String txtName = "";
	public static String PlayMusicAction="haizhuAction_playMusic";
}
