/*
 * Draws the root Group of planes each frame and runs a short camera animation before starting
 * whatever the selected face maps to. startingToActivity arms the animation; onDrawFrame then
 * slides and spins the scene every frame until the offset reaches 20 and calls startActivity.
 * startActivity reads Group.currenID and opens the music screen for 5, an app or list screen for 1
 * to 4, and the about screen for anything else. The surface callbacks enable depth testing and set
 * a 45 degree perspective matching the surface's aspect ratio, and D-pad keys become rotation
 * impulses or a launch.
 */
package com.oblevex.openGL;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.Log;
import android.view.KeyEvent;

import com.oblevex.data.Core;
import com.oblevex.data.MyDataManager;
import com.oblevex.openGL.util.Group;
import com.oblevex.openGL.util.Mesh;
import com.oblevex.ui.MyMusicActivity;
import com.oblevex.util.MyPackageManager;
import com.oblevex.web.AboutActivity;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 此类负责所有关于静物的Draw()方法和动画的处理，处理事件只是将得到的事件终转化为特定的值，动画完全由此类自己完成
 */
public class OpenGLRenderer implements GLSurfaceView.Renderer{
	private Group root;									//保存平面 
	/**
	 * Animation offset, grown by 0.4 per frame while starting is true and reset to 0 both when
	 * armed and after the launch.
	 */
	private float tz=0.0f;							// 用于运动动画	
	private Context mContext;
	/**
	 * Set by startingToActivity and cleared by startActivity; while true, each frame advances the
	 * launch animation.
	 */
	private boolean starting=false;
	
    public OpenGLRenderer(Context context) {
    	mContext=context;
    	root=new Group();
	}
    public Group  getGroup(){
    	return root;
    }
	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		// Resetting the modelview every frame keeps the translate and rotate below from piling up
		// across frames.
		gl.glLoadIdentity();
		
		/*
		 * 启动时相机位置的动画
		 */
		 if(starting)
		 {
			 // The launch takes 50 frames (0.4 × 50 = 20); at 36 degrees per unit the scene turns
			 // 14.4 degrees per frame, 720 in total, while sliding 20 units along x.
			 tz+=0.4;
			 gl.glTranslatef(tz, 0, 0);
			 gl.glRotatef(tz*36.0f, 0, 0, 1);
			 if(tz>=20)
			 {
				 // Runs on the render thread; startActivity resets tz and starting, so the next
				 // frame draws without the offset.
				 startActivity();
			 } 
		 }
		
		root.draw(gl);//让根group 自己去绘制各个平面
	}
	private void startIntent(int i)
	{
		// A face opens its assigned app only if the slot holds an app entry and the package has a
		// launch intent; otherwise, for example, face 2 with no app falls through to list type 2.
		if(i>0&&i<5)
		{
			Object obja=MyDataManager.getInstance().getObject(mContext.getString(Core.appID[i-1]));
			if(obja!=null&&obja instanceof MyPackageManager.ResolveInfoItem)
			{		
				MyPackageManager.ResolveInfoItem info=(MyPackageManager.ResolveInfoItem)obja;
				Intent launchIntent=MyPackageManager.getInstance(mContext).getLaunchIntentForPackage(info.getPackageName());
				if(launchIntent!=null)
				{
					mContext.startActivity(launchIntent);
					return;
				}
			}
		}
		// IDs 1 to 4 open the list activity with the ID as its type extra; any other ID reaching
		// here opens the about screen.
		switch (i) {
		case 1:    //启动程序列表，类型1
		{
			Intent line =new Intent();
			line.putExtra("com.oblevex.intent.type", 1);
			line.setClassName(mContext, "com.oblevex.pkg.PackageListActivity");
			mContext.startActivity(line);
			Log.i("hai", "text");
		}
			break;
		case 2:    //启动程序列表，类型2
		{
			Intent line =new Intent();
			line.putExtra("com.oblevex.intent.type", 2);
			line.setClassName(mContext, "com.oblevex.pkg.PackageListActivity");
			mContext.startActivity(line);
			Log.i("hai", "*/*");
		}
			break;
		case 3:    //启动程序列表，类型3
		{
			Intent line =new Intent();
			line.putExtra("com.oblevex.intent.type", 3);
			line.setClassName(mContext, "com.oblevex.pkg.PackageListActivity");
			mContext.startActivity(line);
			Log.i("hai", "image");
		}
			break;
		case 4:    //启动程序列表，类型4
		{
			Intent line =new Intent();
			line.putExtra("com.oblevex.intent.type", 4);
			line.setClassName(mContext, "com.oblevex.pkg.PackageListActivity");
			mContext.startActivity(line);
			Log.i("hai", "video");
		}
			break;
		default:    //启动帮助程序
		{
			Intent intent = new Intent();
			intent.setClass(mContext, AboutActivity.class);
			mContext.startActivity(intent);
		}
			break;
	}
	}
	private void startActivity(){
		Log.i("hai", "currenID="+Group.currenID);
		// ID 5 is handled here, so startIntent only sees the other IDs.
		switch (Group.currenID) {
		case 5:
			Intent intent1 = new Intent();
			intent1.setClass(mContext, MyMusicActivity.class);
			mContext.startActivity(intent1);
			break;

		default:
			startIntent(Group.currenID);
			break;
		}
		// Reset after launching so the animation does not fire again next frame.
		tz=0.0f;
		starting=false;
	}
	public void startingToActivity() {
		tz=0.0f;
		starting=true;
	}
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Clear alpha of 0 lets the translucent surface show the view's background where nothing
		// is drawn.
		gl.glClearColor(0.1f, 0.1f, 0.1f, 0f);//设置画布颜色//没一张画，必须有一张画布才能描绘，有了画布才能确定 空间 范围，然后才会在里面显示对象
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glClearDepthf(1.0f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		// LEQUAL with a clear depth of 1.0 lets fragments at the far plane or at equal depth still
		// draw.
		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
	}
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Aspect is width over height, e.g. 480x800 gives 0.6; geometry outside 0.1 to 1000 units
		// in depth is clipped.
		GLU.gluPerspective(gl, 45.0f, (float) width / (float) height, 0.1f,
			1000.0f);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}
	public void addMesh(Mesh cube) {
		root.add(cube);
	}
	public void clearMesh() {
		root.clear();
	}
	
	public Bitmap getCatpIMG()
	{
		return null;
	}
	/**
	 * UP and RIGHT give +10, DOWN and LEFT give -10, and centre starts the launch animation; other
	 * keys do nothing.
	 */
	public void onKeyDown(int keyCode, KeyEvent msg) {
		System.out.println("onkeyDown");
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			Group.SetFlingRota(10);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			Group.SetFlingRota(-10f);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			Group.SetFlingRota(-10f);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			Group.SetFlingRota(10f);
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			 startingToActivity();
			 break;
		default:
			break;
		}
	}
}
