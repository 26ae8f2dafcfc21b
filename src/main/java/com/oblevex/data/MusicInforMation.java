/*
 * Holds one song's metadata (album, author, path, size, title, duration) as plain fields with
 * getters and setters, and lists all six in toString. Setters check nothing, so any field can stay
 * null or zero. Mesh's titled bitmap reads title and author from it, and draws the author line
 * only when the author is non-null.
 */
package com.oblevex.data;

/**
 * 歌曲信息实体类，由MyShareData从MediaStore读取填充
 */
public class MusicInforMation {
	private String album;
	private String author;
	private String path;
	private long size;
	private String title;
	private int duration;

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public String toString() {
		return "MusicInforMation[title=" + title + ", author=" + author
				+ ", album=" + album + ", path=" + path + ", size=" + size
				+ ", duration=" + duration + "]";
	}
}
