/*
 * Saves a view's drawing-cache bitmap under MyDataManager.DOWNPHOTOFILEDIR.
 */
package com.oblevex.util;

import android.graphics.Bitmap;
import android.view.View;

import com.oblevex.data.MyDataManager;

public class MyCapture {
	public void captureView(View v, String fileName) {
		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache();
		Bitmap bitmap = v.getDrawingCache();
		// Strips the last extension only when the dot is past index 0: "a.b.png" becomes "a.b",
		// while ".png" stays whole.
		int index = fileName.lastIndexOf('.');
		if (index > 0)
			fileName = fileName.substring(0, index);
		BitmapUtil.savaBitmap(bitmap, MyDataManager.DOWNPHOTOFILEDIR + fileName);
	}
}
