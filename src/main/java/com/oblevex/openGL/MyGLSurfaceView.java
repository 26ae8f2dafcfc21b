/*
 * Hosts a translucent GL surface showing six textured planes and turns touch gestures into spin
 * and launch requests. The constructor builds the renderer, calls GLImage.load, and adds one plane
 * per loaded bitmap with its index as ID; faces 1 to 4 use an app's icon and label when the data
 * manager holds one for that slot. Gestures go to a GestureDetector whose callbacks toggle or stop
 * Group's start flag, pass fling speed to Group, and ask the renderer to run its launch animation
 * when a tap or long press lands near a fixed target point. bool_startIntent is set on touch-down
 * and cleared by scroll, fling, show-press and long press, so only a quick, still tap can launch.
 */
package com.oblevex.openGL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.oblevex.data.Core;
import com.oblevex.data.MyDataManager;
import com.oblevex.openGL.util.Group;
import com.oblevex.openGL.util.SimplePlane;
import com.oblevex.ui.R;
import com.oblevex.util.BitmapUtil;
import com.oblevex.util.MyPackageManager;

public class MyGLSurfaceView extends GLSurfaceView implements GestureDetector.OnGestureListener{
	/**
	 * Pixel tolerance: a press counts as on target only if it is within 40 px of the target point
	 * on both axes.
	 */
	private final int CENTER=40;								//被选中时点击的偏距范围
	private Context context;									//上下文
	private int width,height;									//OpenGL画布的宽，高
	private GestureDetector mGestureDetector;					//手势分析器
	private OpenGLRenderer renderer;							//OpenGL渲染器
    /**
     * Set true in onDown, cleared by every other gesture callback, and read only in onSingleTapUp.
     */
    private boolean bool_startIntent;							//是否可以启动另外一个
   
    private SurfaceHolder sHolder;								//SurfaceHoler

	public MyGLSurfaceView(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
		mGestureDetector=new GestureDetector(this);
		sHolder = getHolder();  
		sHolder.addCallback(this);
		setZOrderOnTop(true);
		// Asks for 8 bits per RGBA channel, a 16-bit depth buffer and no stencil; with the
		// translucent holder format, pixels cleared to alpha 0 let the view background show
		// through.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		sHolder.setFormat(PixelFormat.TRANSLUCENT); //translucent半透明 ，transparent透明 
		renderer = new OpenGLRenderer(context);
		this.setBackgroundResource(R.drawable.bg2);
		this.setRenderer(renderer);
		
		GLImage.load(getResources());
		int lg=GLImage.mBitmap.length;
		// One unit plane per loaded bitmap gives IDs 0 to 5, the same range the renderer's launch
		// code switches on.
		for(int i=0;i<lg;i++)
		{
			SimplePlane plane=new SimplePlane(1.0f,1.0f);
			plane.setID(i);										//设置各个面的ID,主要用来判断启动对应的程序
			plane.loadBitmap(getBitmap(i));
			renderer.addMesh(plane);
		}
		setLongClickable(true);
	}
	/*
	 * 获得正方形面上绘制的图片，如果不在1,2,3,4,时，直接返回GLImage.mBitmap[i]
	 */
	private Bitmap getBitmap(int i) {
		// Only IDs 1 to 4 map to an app slot, through Core.appID[i-1]; for example face 3 reads
		// the slot named by appID[2]. Other IDs, or a slot holding no app entry, fall back to the
		// static image.
		if(i>0&&i<5)
		{
			Object obja=MyDataManager.getInstance().getObject(context.getString(Core.appID[i-1]));
			if(obja!=null&&obja instanceof MyPackageManager.ResolveInfoItem)
			{		
				MyPackageManager.ResolveInfoItem info=(MyPackageManager.ResolveInfoItem)obja;
				Bitmap b=BitmapUtil.drawableToBitmap(info.getIcon());
				return drawTextBitmap(b,info.getLabel());
			}
		}
		return GLImage.mBitmap[i];	
	}
	/*
	 * 把图标缩放成128x128后画到新的bitmap上，再在上面写上标题
	 */
	public Bitmap drawTextBitmap(Bitmap bitmap,String name){
		// The icon is scaled to 128x128 first, so the fixed 128 used in the label maths below
		// matches the canvas.
		Bitmap b=BitmapUtil.formatBitmap(bitmap, 128, 128);
		
    	Bitmap mBitmap=Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888); 
    	Canvas canvas = new Canvas(mBitmap);
    	Paint paint=new Paint();
    	paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    	paint.setColor(Color.TRANSPARENT);
        canvas.drawBitmap(b, 0, 0, null); 
        
        paint.setColor(Color.YELLOW);
        paint.setTextSize(16);
        if(name!=null)
        {
        	float title_length = paint.measureText(name);
        	// Centres the label horizontally: a label measuring 48 px gives x = (128 - 48) / 2 =
        	// 40, and y = (128 - 16) / 2 = 56 is the text baseline.
        	float x=(128-title_length)/2;
            float y = (128 - paint.getTextSize())/2; 
            canvas.drawText(name, x, y, paint);
        }
		return mBitmap; 
	}
	/*
	 *把触摸事件交给手势分析器处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		 // The detector sees every event first; returning super's result, which is true for this
		 // long-clickable view, keeps later move and up events coming so the detector sees whole
		 // gestures.
		 this.mGestureDetector.onTouchEvent(event);  
		 return super.onTouchEvent(event);  
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Cached here for the target-point checks in the gesture callbacks; both stay 0 until the
		// surface is created.
		width=this.getWidth();
		height=this.getHeight();
		super.surfaceCreated(holder);
	}
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent msg){
		System.out.println("myGLsurfaceDOwn");
		// Every key goes to the renderer and is always reported as handled.
		switch (keyCode) {
		default:
			renderer.onKeyDown(keyCode,msg);
			break;
		}
        return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Each touch-down flips Group's start flag, so successive touches alternate it.
		Group.setStart(!Group.isStart());
		myToast("down");
		bool_startIntent=true;
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		bool_startIntent=false;
		myToast("onFling  velocityX:"+velocityX+"   velocityY:"+velocityY);
		// Only flings that end in the bottom third spin the group; on a view 900 px tall, e2's y
		// must be at least 600.
		if(e2.getY()>=height*2/3)
		{
			// Velocity is divided by 100 in two steps with an int truncation between them:
			// velocityX 1234 gives 123, then 12.3.
			int flingRota=(int) (velocityX/10.0f);
			Group.SetFlingRota((float) (flingRota/10.0));
		}	
		return false;
	}	
	@Override
	public void onLongPress(MotionEvent e) {
		myToast("onLongPressMath.abs(e.getX() - this.width / 2)"+Math.abs(e.getX() - this.width / 2)+" " +
				"Math.abs(e.getY() - this.height / 2)"+Math.abs(e.getY() - this.height / 2));
		bool_startIntent=false;
		// The long-press target sits at horizontal centre and 2/5 of the height, unlike the tap
		// target at the exact centre; on 480x800 the press must be within 40 px of (240, 320).
		if(Math.abs(e.getX() - this.width / 2)<CENTER&&Math.abs(e.getY() - this.height*2/5)<CENTER)
        {
        	startingToActivity();
        }
		bool_startIntent=false;
	}
	/*
	 * 此处开始摄像头旋转、平移的启动动画
	 */
	private void startingToActivity() {
		// Stops Group's start flag before the renderer begins the camera animation, which launches
		// by Group.currenID when it finishes.
		Toast.makeText(context, "你已经满足启动 ID："+Group.currenID, Toast.LENGTH_SHORT).show();
    	Group.setStart(false);
		renderer.startingToActivity();
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		myToast("onScroll:distanceX="+distanceX);
		bool_startIntent=false;
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		System.out.println("onShowPress");
		myToast("onShowPress");
		Group.setStart(false);
		bool_startIntent=false;
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		myToast("tapUP");
		// Launches only if no show-press, scroll or fling happened since touch-down, and the tap
		// is within 40 px of the view centre.
		if(bool_startIntent)
		{
			if(Math.abs(e.getX() - this.width / 2)<CENTER&&Math.abs(e.getY() - this.height / 2)<CENTER)
	        {
	        	startingToActivity();
	        }
		}
		bool_startIntent=false;
		return false;
	}
	/**
	 * The body is empty, so every myToast call above produces no output.
	 */
	private void myToast(String infi)
	{
	}
}
