/*
 * Builds, on first use, an index of the audio tracks in the MediaStore external audio table, keyed
 * by file path, and answers lookups of a track's artist, title and details against it. Artist
 * pictures are looked for on disk in the photo download directory, first by artist and title, then
 * by artist alone. The map is filled in the constructor and is not rebuilt by any method here.
 */
package com.oblevex.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.oblevex.music.MusicManager;

import java.io.File;
import java.util.HashMap;

public class MyShareData {

	private HashMap<String, MusicInforMation> map = null;// 此处key为歌曲文件路径

	public HashMap<String, MusicInforMation> getMusicMap() {
		return map;
	}

	private MyShareData(Context mContext) {
		map = getMusicMSG(mContext);
	}

	private static MyShareData mMyShareData;

	/**
	 * The Context is used only on the first call; later calls return the existing index.
	 */
	public static MyShareData getInstance(Context mContext) {
		if (mMyShareData == null) {
			mMyShareData = new MyShareData(mContext);
		}
		return mMyShareData;
	}

	public String getArtist(String path) {
		MusicInforMation mm = getMusicInforMation(path);
		return mm == null ? null : mm.getAuthor();
	}

	public String getTitle(String path) {
		MusicInforMation mm = getMusicInforMation(path);
		return mm == null ? null : mm.getTitle();
	}

	/**
	 * Returns null when the path is not indexed, when its artist is null, when no image file is
	 * found, or when decodeFile cannot decode the file.
	 */
	public Bitmap getArtistBitmap(String path) {
		Bitmap b = null;
		String arpath = getArtist(path);
		if (arpath == null)
			return b;
		File file = getFileImageByPath(arpath, getTitle(path));
		if (file != null) {
			b = BitmapFactory.decodeFile(file.getPath());
		}
		return b;
	}

	/**
	 * For artist "A" and title "T", this tries A_T.png, A_T.jpg, A_T.bmp and A_T.gif in the photo
	 * directory, then A.png through A.gif, and returns the first file that exists.
	 */
	private File getFileImageByPath(String artist, String title) {
		File file = null;
		for (String type : Core.IMAGETYPE) {
			file = new File(MyDataManager.DOWNPHOTOFILEDIR + "/" + artist + "_"
					+ title + type);
			if (file.exists()) {
				return file;
			}
		}
		for (String type : Core.IMAGETYPE) {
			file = new File(MyDataManager.DOWNPHOTOFILEDIR + "/" + artist + type);
			if (file.exists()) {
				return file;
			}
		}
		return null;
	}

	public MusicInforMation getMusicInforMation(String path) {
		return map.get(path);
	}

	/**
	 * Returns null when the path MusicManager reports as current is not in the index.
	 */
	public MusicInforMation getCurrentMusicInforMation() {
		return map.get(MusicManager.getInstance().getCurrentPlaySongPath());
	}

	private HashMap<String, MusicInforMation> getMusicMSG(Context mContext) {
		ContentResolver resolver = mContext.getContentResolver();
		// A null projection returns all columns. The title_key sort order is lost once rows go
		// into the HashMap.
		Cursor cur = resolver.query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
				"title_key");
		HashMap<String, MusicInforMation> map = new HashMap<String, MusicInforMation>();
		if (cur != null) {
			while (cur.moveToNext()) {
				MusicInforMation mm = new MusicInforMation();
				mm.setAlbum(cur.getString(cur
						.getColumnIndexOrThrow(MediaStore.Audio.AlbumColumns.ALBUM)));
				mm.setAuthor(cur.getString(cur
						.getColumnIndexOrThrow(MediaStore.Audio.ArtistColumns.ARTIST)));
				mm.setPath(cur.getString(cur
						.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA)));
				mm.setSize(cur.getLong(cur
						.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE)));
				mm.setTitle(cur.getString(cur
						.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE)));
				mm.setDuration(cur.getInt(cur
						.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION)));
				// If two rows share a path, the later row replaces the earlier one.
				map.put(mm.getPath(), mm);
			}
			cur.close();
			return map;
		}
		// When the query returns no cursor, the index is empty rather than null.
		return map;
	}

}
