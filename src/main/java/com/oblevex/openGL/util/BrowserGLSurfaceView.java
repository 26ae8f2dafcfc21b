/*
 * Shows the current music list as planes in a translucent GL surface and turns gestures and keys
 * into browsing or a play request. The constructor creates the renderer, fills its group through
 * addData before setRenderer starts rendering, and caches the view size when the surface appears.
 * addData builds one plane per path in the data manager's current list, using the shared music
 * info for that path or a fallback built from the path. A strong diagonal fling moves
 * BrowserGroup's index by one, and a long press or D-pad centre broadcasts Core.PlayMusicAction;
 * other keys go to the renderer.
 */
package com.oblevex.openGL.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.oblevex.data.Core;
import com.oblevex.data.MusicInforMation;
import com.oblevex.data.MyDataManager;
import com.oblevex.data.MyShareData;
import com.oblevex.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BrowserGLSurfaceView extends GLSurfaceView implements GestureDetector.OnGestureListener{
	private final int CENTER=40;								//被选中时点击的偏距范围
	private Context context;									//上下文
	private int width,height;									//OpenGL画布的宽，高
	private GestureDetector mGestureDetector;					//手势分析器
	private BrowserGLRenderer renderer;							//OpenGL渲染器
    private boolean bool_startIntent;							//是否可以启动另外一个
    private SurfaceHolder sHolder;								//SurfaceHoler

	public BrowserGLSurfaceView(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
		mGestureDetector=new GestureDetector(this);
		sHolder = getHolder();  
		sHolder.addCallback(this);
		setZOrderOnTop(true);
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		sHolder.setFormat(PixelFormat.TRANSLUCENT); //translucent半透明 ，transparent透明 
		renderer = new BrowserGLRenderer(context);
		setLongClickable(true);
		setBackgroundResource(R.drawable.bg3);
		// Planes are added before setRenderer so they are in the group before rendering begins.
		addData();
		this.setRenderer(renderer);
	}
	/**
	 * 在此初始化模型，放置在组里
	 * 
	 * <p>现在只是将list里面当前路径的数据显示出来成平面后，直接放入mChildren
	 */
	public void addData() {
	    int lg;
		// One background bitmap is decoded once and shared by every plane.
		Bitmap mBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.music_list_bg);
		HashMap<String,MusicInforMation> map=MyShareData.getInstance(context).getMusicMap();
		ArrayList<String> list=MyDataManager.getInstance().getCurrentList();
		// A null list leaves the group empty, and BrowserGroup.draw then draws nothing.
		if(list!=null)
		{
			lg=list.size();
			for(int i=0;i<lg;i++)
			{
				SimplePlane plane=new SimplePlane(1.0f,1.0f);
				MusicInforMation mm=map.get(list.get(i));
				// A path with no stored music info gets a minimal record holding only its title
				// and path.
				if(mm==null)
				{
					System.out.println("null -----------------");
					mm=new MusicInforMation();
					String path=list.get(i);
					// Title is the file name without extension, e.g. /sdcard/a/song.mp3 gives
					// song, and /sdcard/a/song gives song.
					int dot=path.lastIndexOf('.');
					mm.setTitle(path.substring(path.lastIndexOf('/') + 1,dot>path.lastIndexOf('/')?dot:path.length()));
					mm.setPath(path);
				}
				System.out.println(mm.toString());
				plane.loadBitmap(mBitmap,mm);
				renderer.addMesh(plane);
			}
		}
	}
	/*
	 *把触摸事件交给手势分析器处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		 this.mGestureDetector.onTouchEvent(event);  
		 return super.onTouchEvent(event);  
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		width=this.getWidth();
		height=this.getHeight();
		super.surfaceCreated(holder);
	}
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent msg){
		// Menu and C are swallowed with no effect, centre requests playback, and the rest go to
		// the renderer; the key is always reported as handled.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_C:	
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			play();
			break;
		default:
			renderer.onKeyDown(keyCode,msg);
			break;
		}
        return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		myToast("down");
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		bool_startIntent=false;
		myToast("onFling  velocityX:"+velocityX+"   velocityY:"+velocityY);
		// Both axes must reach 100 px/s in magnitude, and the sign of their sum picks the
		// direction: (300, 150) sums to 450 and moves back one item, while (-300, 150) sums to
		// -150 and moves forward; the index wraps at both ends.
		if(!(Math.abs(velocityX)<100)&&!(Math.abs(velocityY)<100))
		{
			if((velocityX+velocityY)>0)
			{
				BrowserGroup.move(-1);
			}else{
				BrowserGroup.move(1);
			}
		}
		return false;
	}	
	@Override
	public void onLongPress(MotionEvent e) {
		myToast("onLongPressMath.abs(e.getX() - this.width / 2)"+Math.abs(e.getX() - this.width / 2)+" " +
				"Math.abs(e.getY() - this.height / 2)"+Math.abs(e.getY() - this.height / 2));
		play();
	}
	private void play(){
		// The broadcast carries no extras, so the intent itself does not name the item to play.
		Intent intent=new Intent(Core.PlayMusicAction);
    	context.sendBroadcast(intent);
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		myToast("onScroll:distanceX="+distanceX);
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		System.out.println("onShowPress");
		bool_startIntent=false;
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		myToast("tapUP");
		return false;
	}
	private void myToast(String infi)
	{
		// Messages go to standard output.
		System.out.println(infi);
	}
}
