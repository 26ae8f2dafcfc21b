/*
 * Draws the music browser: each frame it clears and hands drawing to one BrowserGroup, which lays
 * out its planes itself. Surface setup enables depth testing with LEQUAL and a 45 degree
 * perspective from 0.1 to 1000 units, scaled to the surface's aspect ratio.
 */
package com.oblevex.openGL.util;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.view.KeyEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BrowserGLRenderer implements GLSurfaceView.Renderer{
	private BrowserGroup group;
    public BrowserGLRenderer(Context context) {
    	group=new BrowserGroup();
	}
    public BrowserGroup  getGroup(){
    	return group;
    }
	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		// Identity each frame so the group's translations start from the origin instead of piling
		// up.
		gl.glLoadIdentity();
		group.draw(gl);
	}
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0.1f, 0.1f, 0.1f, 0f);//设置画布颜色//没一张画，必须有一张画布才能描绘，有了画布才能确定 空间 范围，然后才会在里面显示对象
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glClearDepthf(1.0f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
	}
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, 45.0f, (float) width / (float) height, 0.1f,
			1000.0f);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}
	
	
	/**
	 * Adding through the group also refreshes its static size, which BrowserGroup.move uses to
	 * wrap the index.
	 */
	public void addMesh(Mesh cube) {
		group.add(cube);
	}
	public void onKeyDown(int keyCode, KeyEvent msg) {
		System.out.println("onkeyDown");
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			break;
		}
	}
}
