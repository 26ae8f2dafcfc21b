/*
 * Wraps PackageManager to list every installed package, or the activities that accept ACTION_SEND
 * for one content type. Both lists are returned as serializable ResolveInfoItem objects.
 * getInstance builds a new wrapper on each call around the given Context's PackageManager. Items
 * keep their label, package name and icon as PNG bytes, and compare by package name alone, which
 * is what lets getAllShare drop repeats.
 */
package com.oblevex.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询已安装的程序和能接收分享的程序
 */
public class MyPackageManager {
	/**
	 * 类型1到4对应的分享内容：文本、任意文件、图片、视频
	 */
	private static final String[] SHARETYPES = { "text/plain", "*/*",
			"image/*", "video/*" };
	private PackageManager pm;

	private MyPackageManager(Context context) {
		pm = context.getPackageManager();
	}

	public static MyPackageManager getInstance(Context context) {
		return new MyPackageManager(context);
	}

	public List<ResolveInfoItem> getAllPackageInfo() {
		List<ResolveInfoItem> list = new ArrayList<ResolveInfoItem>();
		// Flag 0 asks for the basic package info only.
		for (PackageInfo info : pm.getInstalledPackages(0)) {
			list.add(new ResolveInfoItem(info.applicationInfo.loadLabel(pm),
					info.packageName, info.applicationInfo.loadIcon(pm)));
		}
		return list;
	}

	public List<ResolveInfoItem> getAllShare(int type) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(SHARETYPES[type - 1]);
		List<ResolveInfoItem> list = new ArrayList<ResolveInfoItem>();
		for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
			ResolveInfoItem item = new ResolveInfoItem(info.loadLabel(pm),
					info.activityInfo.packageName, info.loadIcon(pm));
			// One package can offer several matching activities; because equals compares package
			// names, only its first activity is kept.
			if (!list.contains(item)) {
				list.add(item);
			}
		}
		return list;
	}

	public Intent getLaunchIntentForPackage(String packageName) {
		return pm.getLaunchIntentForPackage(packageName);
	}

	/**
	 * 一个程序的标题、包名和图标；图标存为png字节，以便通过MyDataManager保存。包名相同即相等
	 */
	public static class ResolveInfoItem implements Serializable {
		private static final long serialVersionUID = 1L;
		private String label;
		private String packageName;
		private byte[] icon;

		ResolveInfoItem(CharSequence label, String packageName, Drawable icon) {
			// String.valueOf turns a null label into the text "null" rather than failing.
			this.label = String.valueOf(label);
			this.packageName = packageName;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The icon is rendered and kept as PNG bytes, because a Drawable itself is not
			// serializable.
			BitmapUtil.drawableToBitmap(icon).compress(
					Bitmap.CompressFormat.PNG, 100, out);
			this.icon = out.toByteArray();
		}

		public Drawable getIcon() {
			// Each call decodes the bytes into a new BitmapDrawable.
			return new BitmapDrawable(BitmapFactory.decodeByteArray(icon, 0,
					icon.length));
		}

		public String getLabel() {
			return label;
		}

		public String getPackageName() {
			return packageName;
		}

		@Override
		public boolean equals(Object o) {
			// Label and icon are ignored, so two items with the same package are equal.
			return o instanceof ResolveInfoItem
					&& packageName.equals(((ResolveInfoItem) o).packageName);
		}

		@Override
		public int hashCode() {
			return packageName.hashCode();
		}
	}
}
