/*
 * Static helpers for bitmaps: scaling to an exact size, rendering a Drawable, masking rounded
 * corners and writing PNG files. Each call works only on its arguments and keeps no state.
 */
package com.oblevex.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理工具：缩放、Drawable转Bitmap、圆角、保存为png
 */
public class BitmapUtil {

	/**
	 * 把图片缩放成指定的宽高
	 */
	public static Bitmap formatBitmap(Bitmap bitmap, int width, int height) {
		// Width and height are used as given, so the aspect ratio changes unless they match the
		// source; true turns on filtering.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 把Drawable按它自身的大小画到新的Bitmap上
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Drawables without an intrinsic size report -1, and clamping to 1 keeps createBitmap from
		// failing on a zero or negative size.
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 把图片的四个角切成半径为pixels的圆角
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded shape is painted opaque first; SRC_IN then keeps the source pixels only
		// where that shape is, so the cut corners come out transparent.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 保存为path加上".png"的文件，目录不存在时先创建
	 */
	public static void savaBitmap(Bitmap bitmap, String path) {
		// The .png suffix is always appended, so callers pass the path without it.
		File file = new File(path + ".png");
		file.getParentFile().mkdirs();
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			// A write failure is only printed, and the caller gets no signal of it.
			e.printStackTrace();
		}
	}
}
