/*
 * Draws a background and a rounded-corner image onto a surface, and stores each background it
 * paints in MusicManager. surfaceCreated records the view size, fixes the image size at 150 by 150
 * and paints the default background. setFilePath loads the image at that size and posts a
 * TranslationBitmap to the view. Its constructor computes the image position from the stored
 * sizes, and its run calls draw, which paints a randomly chosen background with the image on top.
 * Sizes and positions come from surfaceCreated, so they depend on it having run first.
 */
package com.oblevex.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.oblevex.ui.R;
import com.oblevex.util.BitmapUtil;

import java.util.Random;

public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder holder;

	private int width;
	private int height;
	private Bitmap mBitmap;
	private int mWidth;
	private int mHeight;
	private String fileName;
	private boolean tbx;
	private boolean tby;
	private int tx;
	private int ty;

	public MySurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 获取holder对象,利用getHolder()方法能得到SurfaceHolder对象
		holder = getHolder();

		// 通过addCallback方法把画图区域添加到SurfaceHolder中
		holder.addCallback(this);

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		height = getHeight();
		width = getWidth();
		mHeight = 150;
		mWidth = 150;
		// lockCanvas gives null while the surface is not ready, and then nothing is painted.
		Canvas canvas = holder.lockCanvas();// 得到当前要绘制的图像

		if (canvas != null) {
			drawBackground(canvas, null);
			holder.unlockCanvasAndPost(canvas);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		destroyDrawingCache();
	}

	class TranslationBitmap implements Runnable {
		TranslationBitmap() {
			// Example: for width 480 and height 800, tx is (480-150)/2=165 and ty is
			// (800-150)/5=130, so the image is centred across the view and placed a fifth of the
			// way down.
			tx = (width - mWidth) / 2;
			ty = (height - mHeight) * 1 / 5;
		}

		@Override
		public void run() {
			System.out.println("running draw");
			draw();

		}

	}

	public void setHandler(Handler mHandler) {

	}

	/**
	 * 把图片转换成指定大小的bitmap
	 * 
	 * @param bitmap
	 */
	private Bitmap formatDefaultSize(Bitmap bitmap) {
		return BitmapUtil.formatBitmap(bitmap, mWidth, mHeight);
	}

	private void drawBackground(Canvas canvas, String path) {
		Bitmap bmps;
		if (canvas != null) {
			// "1" to "3" pick bg1 to bg3. Any other value, null and "4" among them, uses bground.
			// Every choice is then scaled to the full view size.
			if ("1".equalsIgnoreCase(path)) {
				bmps = BitmapFactory.decodeResource(getResources(),
						R.drawable.bg1);
			} else if ("2".equalsIgnoreCase(path)) {
				bmps = BitmapFactory.decodeResource(getResources(),
						R.drawable.bg2);
			} else if ("3".equalsIgnoreCase(path)) {
				bmps = BitmapFactory.decodeResource(getResources(),
						R.drawable.bg3);
			} else {
				bmps = BitmapUtil.drawableToBitmap(getResources().getDrawable(
						R.drawable.bground));

			}
			bmps = BitmapUtil.formatBitmap(bmps, width, height);
			canvas.drawBitmap(bmps, 0, 0, null);
			MusicManager.getInstance().setCurrentBackground(bmps);
		}
	}

	public void setFilePath(String filePath) {
		this.fileName = filePath;
		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.example);
		mBitmap = formatDefaultSize(mBitmap);
		post(new TranslationBitmap());
	}

	private void draw() {
		try {
			Canvas mCanvas = holder.lockCanvas();
			if (mCanvas != null) {
				Random ran = new Random();
				// 1 + nextInt(4) gives "1" to "4"; "4" falls to the default background, so about
				// one draw in four uses it.
				String temp = 1 + ran.nextInt(4) + "";
				drawBackground(mCanvas, temp);
				// mBitmap is replaced, so every draw rounds the already rounded bitmap again.
				mBitmap = BitmapUtil.toRoundCorner(mBitmap, 15);
				mCanvas.drawBitmap(mBitmap, tx, ty, null);
				System.out.println("draw x:" + tx + "  y:" + ty);
				holder.unlockCanvasAndPost(mCanvas);
			}
		} catch (Exception e) {
			System.out.println("异常：holder.unlockCanvasAndPost(canvas)");
		}
	}
}
