/*
 * Builds one row view per added URL and keeps those views in a list that backs a ListView,
 * returning them directly from getView. getMyView labels each row with the URL's last path segment
 * and picks a display by that name. Image names fetch the picture on a background thread, other
 * dotted names show the plain URL, and the rest show the URL as a link span. Each row's tag holds
 * its URL for click handling.
 */
package com.oblevex.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblevex.ui.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SrcAdapter extends BaseAdapter {
	private List<View> list;
	private Context mContext;

	public SrcAdapter(Context context) {
		mContext = context;
		list = new ArrayList<View>();
	}

	/**
	 * The row is built at once and appended, so rows stay in the order they were added.
	 */
	public void addElement(String urL) {
		list.add(getMyView(urL));
		notifyDataSetChanged();
	}

	private String getFileName(String path) {
		int start = (path.lastIndexOf('/')) + 1;
		int end = path.length();

		// 如果不含/符号
		if ((start <= 0) || (end <= start)) {
			return System.currentTimeMillis()+"";
		} else {
			return path.substring(start, end);
		}
	}

	private View getMyView(String urL) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.package_item, null);

		ImageView mImageView = (ImageView) view.findViewById(R.id.packageIcon);
		TextView mLabel = (TextView) view.findViewById(R.id.mypackageLabel);
		mLabel.setSingleLine();
		TextView mName = (TextView) view.findViewById(R.id.mypackageName);
		mName.setSingleLine();

		// When this runs on the main thread, as AboutActivity's handler does, the posted bitmap
		// arrives after this method returns, so it replaces the default icon set below.
		Bitmap pngBM = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.file);

		String fileName = getFileName(urL);
		// Image rows load the picture from the URL on a thread of their own and show it on the
		// main thread; on a URL or I/O exception the default file icon stays.
		if (isPhoto(fileName)) {
			mName.setText(urL);
			new Thread() {
				public void run() {
					try {
						InputStream in = new URL(urL).openStream();
						final Bitmap picBM = BitmapFactory.decodeStream(in);
						in.close();
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								mImageView.setImageBitmap(picBM);
							}
						});
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();
		} else if (isFile(fileName)) {
			mName.setText(urL);
		} else {
			SpannableString ss = new SpannableString(urL);
			ss.setSpan(new URLSpan(urL), 0, urL.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mName.setText(ss);
		}
		mImageView.setImageBitmap(pngBM);
		mLabel.setText(fileName);
		view.setTag(urL);
		return view;
	}

	private boolean isFile(String fileName) {
		// Any dot counts, so a name like "a.b" shows as plain text.
		return fileName.contains(".");
	}

	private boolean isPhoto(String fileName) {
		String ext = getFileType(fileName);
		if (ext == null)
			return false;
		return ext.endsWith(".jpg") || ext.endsWith(".png") || ext.endsWith(".bmp") || ext.endsWith(".gif");
	}

	private String getFileType(String fileName) {
		// Lowercases the name and returns everything from the last dot, so "Pic.JPG" gives ".jpg";
		// there is no type when the dot is missing or first.
		fileName = fileName.toLowerCase();
		int start = fileName.lastIndexOf(".");
		int end = fileName.length();
		if (end > start && start > 0) {
			return fileName.substring(start, end);
		}
		return null;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The stored view is returned and convertView goes unused, so each row keeps its own view and
	 * loaded image.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		return list.get(position);
	}
	
	public void clear(){
		list.clear();
		notifyDataSetChanged();
	}

}
