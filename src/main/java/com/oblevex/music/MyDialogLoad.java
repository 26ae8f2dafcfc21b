/*
 * Shows a progress dialog while it walks external storage for .mp3 files, then hands the paths it
 * found to MyDataManager. Nothing is scanned until setList is called, which stores the list and
 * schedules SCAN after 1000 ms and the first SWITCHIMG after 200 ms. The scan thread adds each
 * path to list, counts it in num and posts REFRESH to update the counter text; when the walk ends
 * it posts END, which stops the icon animation, shows the final count, sets the button to OK and
 * publishes list. dismiss clears the scan flag, which the walk checks before each entry.
 */
package com.oblevex.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblevex.data.MyDataManager;
import com.oblevex.ui.R;
import com.oblevex.util.BaseDialog;
import com.oblevex.util.BitmapUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class MyDialogLoad extends BaseDialog implements View.OnClickListener {
	private Bitmap mBitmaps[] = new Bitmap[2];
	private int indexBitmap = 0;
	private ImageView iv;
	private Button btn;
	private TextView tv;
	/**
	 * The number of trailing dots in the counter text, which cycles from 0 to 4.
	 */
	private int dop = 1;
	private Context mContext;
	private List<String> list;
	/**
	 * The scan thread reads this flag and dismiss clears it from another thread; volatile makes
	 * that change visible to the walk.
	 */
	private volatile boolean scan=true;
	private int num;
	private final int REFRESH = 1;
	private final int SCAN = 2;
	private final int END = 3;
	private final int SWITCHIMG = 4;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				refreshTxt();
				break;
			case SCAN:
				// scan runs on a thread of its own and hands each found song to REFRESH, so the
				// text and the SWITCHIMG frames go on until END stops the animation.
				new Thread() {
					public void run() {
						scan();
					}
				}.start();
				break;
			case END:
				mHandler.removeMessages(SWITCHIMG);
				// Set to 0 so that the final text, drawn just below, has no dots.
				dop = 0;
				mHandler.removeMessages(REFRESH);
				refreshTxt();
				btn.setText(R.string.ok);
				MyDataManager.getInstance().setMusicList(list);
				break;
			case SWITCHIMG:
				// indexBitmap alternates between 0 and 1, so the two frames swap every 200 ms.
				// Removing pending SWITCHIMG messages first keeps a single one queued, so the loop
				// never runs twice over.
				indexBitmap = indexBitmap % 2;
				iv.setImageBitmap(mBitmaps[indexBitmap]);
				indexBitmap++;
				mHandler.removeMessages(SWITCHIMG);
				mHandler.sendEmptyMessageDelayed(SWITCHIMG, 200);
				break;
			default:
				break;
			}
		}
	};

	public MyDialogLoad(Context context) {
		super(context);
		setCanceledOnTouchOutside(false);
		View v = getLayoutInflater().inflate(R.layout.load_daloge, null);
		iv = (ImageView) v.findViewById(R.id.load_dialog_img);
		btn = (Button) v.findViewById(R.id.load_dalog_btn);
		btn.setOnClickListener(this);
		tv = (TextView) v.findViewById(R.id.load_dailog_tv);
		setMyContent(v);
		mContext = context;
		mHandler.sendEmptyMessage(REFRESH);
		// 初始化动画
		Bitmap mBitmap1 = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.scan_all);
		mBitmap1 = BitmapUtil.formatBitmap(mBitmap1, 32, 32);
		Bitmap mBitmap2 = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.scan_all2);
		mBitmap2 = BitmapUtil.formatBitmap(mBitmap2, 32, 32);

		mBitmaps[0] = mBitmap1;
		mBitmaps[1] = mBitmap2;
		indexBitmap = 0;
		iv.setImageBitmap(mBitmap1);
		tv.setText(mContext.getString(R.string.scan1) + " " + num + " "
				+ mContext.getString(R.string.scan2));
	}
	@Override
	public void dismiss() {
		mHandler.removeMessages(REFRESH);
		mHandler.removeMessages(SWITCHIMG);
		scan=false;
		super.dismiss();
	}
	/**
	 * 刷新图片
	 */
	private void refreshImg() {
		
	}

	private String getDip() {
		String temp = "";
		for (int i = 0; i < dop; i++)
			temp += ".";
		return temp;
	}

	private void refreshTxt() {
		tv.setText(mContext.getString(R.string.scan1) + " " + num + " "
				+ mContext.getString(R.string.scan2) + getDip());
		// Example: with dop 1 the text ends in "." and dop becomes 2; with dop 4 it ends in "...."
		// and dop wraps to 0, so the next text has no dots.
		dop++;
		dop = dop % 5;
	}

	@Override
	public void onClick(View v) {
		cancel();
		dismiss();
	}

	public ArrayList<String> setList(ArrayList<String> list) {
		// A null argument is replaced with a new list, and that list is returned so the caller
		// holds the list that the scan fills.
		if (list == null)
			list = new ArrayList<String>();
		this.list = list;
		mHandler.sendEmptyMessageDelayed(SCAN, 1000);
		mHandler.sendEmptyMessageDelayed(SWITCHIMG, 200);
		return list;
	}

	/**
	 * 遍历sdcard上的所有音乐出来
	 */
	public void scan() {
		File file = Environment.getExternalStorageDirectory();
		File[] fArr = file.listFiles(new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String filename) {
				// Keeps names ending in ".mp3" and names with no dot at all, so a directory whose
				// name has a dot, or a file named "x.MP3", is never visited.
				if (filename.endsWith(".mp3")||filename.lastIndexOf(".")==-1)
					return true;
				return false;
			}
		});
		// 目录不可读时listFiles返回null
		if (fArr != null) {
			for (File f : fArr) {
				// Returning here skips END, so a dismissed dialog never publishes its list.
				if(!scan) return;
				if (f.isFile()&&f.getName().endsWith(".mp3")) {
					list.add(f.getPath());
					num++;
					Log.e("hai", "num:"+num+System.currentTimeMillis());
					refreshImg();
					mHandler.sendEmptyMessage(REFRESH);
				} else if (f.isDirectory()) {
					searchFile(f);
				}
			}
		}
		mHandler.sendEmptyMessageDelayed(END, 100);
	}

	private void searchFile(File file) {
		File[] fArr = file.listFiles(new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String filename) {
				if (filename.endsWith(".mp3")||filename.lastIndexOf(".")==-1)
					return true;
				return false;
			}
		});
		// An unreadable directory is skipped, and the walk goes on with its siblings.
		if (fArr == null)
			return;
		for (File f : fArr) {
			// break returns to the caller, whose own loop checks the same flag and stops as well.
			if(!scan) break;
			if (f.isFile()&&f.getName().endsWith(".mp3")) {
				list.add(f.getPath());
				num++;
				Log.e("hai", "num:"+num+System.currentTimeMillis());
				refreshImg();
				mHandler.sendEmptyMessage(REFRESH);
			} else if (f.isDirectory()) {
				searchFile(f);
			}
		}
	}
}
