/*
 * Full-screen host for a GL surface view. On creation it stores the display size in static Core
 * fields, where other code can read them. Key events and pause/resume calls are passed on to the
 * view. Back, or a pause while Group.currenID is 1 to 4, finishes the activity.
 */
package com.oblevex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.oblevex.data.Core;
import com.oblevex.openGL.MyGLSurfaceView;
import com.oblevex.openGL.util.Group;

public class LoadingActivity extends Activity {
	LinearLayout linearLayout;
	MyGLSurfaceView myGlSuerfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.loading_main);
		myGlSuerfaceView = (MyGLSurfaceView) findViewById(R.id.myGLSurfaceView);
		Core.width = getWindowManager().getDefaultDisplay().getWidth();
		Core.height = getWindowManager().getDefaultDisplay().getHeight();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				myGlSuerfaceView.destroyDrawingCache();
				finish();
				break;
			}
		}
		// Every key and action reaches the view, Back included, even after finish() was called
		// above.
		myGlSuerfaceView.onKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// For example, currenID 3 finishes the activity, while 0 or 5 does not; the view is paused
		// in every case.
		if (Group.currenID > 0 && Group.currenID < 5)
			finish();
		myGlSuerfaceView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		myGlSuerfaceView.onResume();
		super.onResume();
	}

}
