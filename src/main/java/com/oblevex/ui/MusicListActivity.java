/*
 * Hosts a browser GL surface view with no title bar. Key-down events reach the view first, and
 * Back then opens MyMusicActivity.
 */
package com.oblevex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.oblevex.openGL.util.BrowserGLSurfaceView;

public class MusicListActivity extends Activity {
	private BrowserGLSurfaceView mBrowserGLSurfaceView;

	int ii = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.music_list);

		mBrowserGLSurfaceView = (BrowserGLSurfaceView) findViewById(R.id.music_list_GLSurfaceView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) { // 按键Action_down
			// The view gets each key-down, Back included, before the switch handles it here.
			mBrowserGLSurfaceView.onKeyDown(keyCode, event);
			switch (keyCode) {// 识别按键
			case KeyEvent.KEYCODE_BACK:// 返回键按下
				Intent intent1 = new Intent();
				intent1.setClass(MusicListActivity.this, MyMusicActivity.class);
				// This activity does not call finish() itself; the event still goes on to
				// super.onKeyDown afterwards.
				startActivity(intent1);
				break;
			default:
				break;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

}
