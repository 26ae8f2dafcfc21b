/*
 * Surface view with a random background that draws a text line and a short stroke directly on its
 * surface. The first text is drawn once the surface is created.
 */
package com.oblevex.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Random;

public class MyView extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder holder;
	private Paint paint;

	public MyView(Context context) {
		super(context);
		holder = this.getHolder();
		holder.addCallback(this);
		Random r = new Random();
		// Each channel is drawn from 0 to 254.
		this.setBackgroundColor(Color.rgb(r.nextInt(255), r.nextInt(
				255), r.nextInt(255)));
		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(16);
	}
	public void setDrawText(String text){
		Canvas canvas = holder.lockCanvas();
		// lockCanvas yields null while no surface exists, so drawing before surfaceCreated does
		// nothing.
		if(canvas==null){
			System.out.println("null");
			return;
		}
		float widthCount = paint.measureText(text);
		System.out.println("widthCount"+widthCount+" getWidth:"+this.getWidth());
		// The text baseline is at y = 50, with the stroke drawn from (0, 22) to (4, 40).
		canvas.drawText(text, 0, 50, paint);
		canvas.drawLine(0, 22, 4, 40, paint);
		holder.unlockCanvasAndPost(canvas);
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		this.setDrawText("hi********");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {

	}
}
