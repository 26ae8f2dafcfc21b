/*
 * Shows a popup column of buttons, one per system volume step, that sets the volume and colors the
 * column to match. The constructor builds the column once. show() reads the current volume,
 * recolors the column and places the popup. Each recolor restarts an eight-second Timer that hides
 * the popup again.
 */
package com.oblevex.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.oblevex.volume.VolumeManager;

import java.util.Timer;
import java.util.TimerTask;

public class MyVolumeManager {

	private View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			// The clicked button's id is its step index. Clicking button 3 lights buttons 0 to 2
			// and sets the volume to 3. Clicking button 0 sets volume 0 with no button lit.
			changeColor(arg0.getId());
			// 设置静音为false
			setMute(false);
			VolumeManager.getInstance(context).SetVolume(arg0.getId());
		}
	};
	private LinearLayout linear;
	/**
	 * Static, so each new instance replaces the popup seen through every instance.
	 */
	public static PopupWindow popup;
	private int count = 7;
	private int volumValue = 50;
	private Context context;
	private Timer timer;

	public MyVolumeManager(Context c) {
		this.context = c;
		// 获取当前系统最大音量的数值
		count = VolumeManager.getInstance(c).getMaxVolum();

		linear = new LinearLayout(c);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.setGravity(Gravity.RIGHT);

		int width = 2;
		// Ids 0 to count-1 are what changeColor looks up. Each button is 2 px wider than the one
		// above it (5, 7, 9 px and so on), and the right gravity lines up their right edges.
		for (int i = 0; i < count; i++) {
			ImageButton btn = new ImageButton(c);
			btn.setId(i);
			btn.setBackgroundDrawable(null);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					width + 3, 12);
			if (i < volumValue) {
				// 第一个数代表透明度
				btn.setBackgroundColor(0xFF123123);
			} else {
				btn.setBackgroundColor(0x20123123);
			}
			p.bottomMargin = 1;
			width += 2;

			btn.setOnClickListener(myClickListener);
			btn.setLayoutParams(p);

			linear.addView(btn, i);
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width + 3, 125);
		linear.setLayoutParams(params);
		popup = new PopupWindow(c);
		// Twelve pixels per button plus ten, e.g. 94 for seven steps.
		popup.setHeight(count * 12 + 10);
		popup.setWidth(width);
		popup.setContentView(linear);
		popup.setBackgroundDrawable(null);
		popup.setTouchable(true);
	}

	/*
	 * 改变音量控制的颜色部分
	 */
	private void changeColor(int vol) {
		// Buttons below vol get the opaque color and the rest the faint one.
		for (int i = 0; i < vol; i++) {
			linear.findViewById(i).setBackgroundColor(0xFF123123);
		}
		for (int i = vol; i < count; i++) {
			linear.findViewById(i).setBackgroundColor(0x20123123);
		}
		// The old timer is cancelled before dismiss(false) starts a new one, so only the latest
		// change counts down the eight seconds.
		if (timer != null) {
			timer.cancel();
		}
		dismiss(false);
	}

	/**
	 * @param anchor
	 * @return void 显示在窗口右上角的位置
	 */
	public void show(View anchor) {
		// 获取当前音量
		int currentValume = VolumeManager.getInstance(context)
				.getCurrentVolum();
		Log.e("hai", "current valume=" + currentValume);
		changeColor(currentValume);
		popup.showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, 25, 65);

	}

	/**
	 * true hides the popup at once and cancels a pending hide. false hides it 8 s later, posted
	 * from the Timer's thread to the main thread.
	 */
	public void dismiss(boolean now) {
		if (now == true) {
			popup.dismiss();
			if (timer != null)
				timer.cancel();
			timer = null;
		} else {
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					// A TimerTask runs on the Timer's own thread, so the dismiss is posted to the
					// main looper.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							popup.dismiss();
						}
					});
					timer = null;
				}
			}, 1000 * 8);
		}
	}

	public boolean isShowing() {
		return popup.isShowing();
	}

	/**
	 * 设置是否是静音
	 * 
	 * @param flag
	 */
	public void setMute(boolean flag) {
		VolumeManager.getInstance(context).setMute(flag);
	}

}
