/*
 * Lays out its child planes as a browser: the child at index is drawn large in the middle, bobbing
 * and now and then spinning a full turn, and up to three neighbours on each side step away
 * diagonally while swinging about the y axis. index and size are static, so every instance shares
 * one selection and move works without an instance. size is refreshed only by the add methods, and
 * move steps the index by one with wrap-around.
 */
package com.oblevex.openGL.util;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 *  浏览用的平面组：中间显示当前项，两侧各显示若干项
 */
public class BrowserGroup extends Mesh{
	public static float rotaStep=0.5f;					//旋转移动的步进斜率
	private final Vector<Mesh> mChildren;
	/**
	 * Shared by all instances and set only in initData, which the add methods call; clear and
	 * remove leave it unchanged.
	 */
	private static int size=1;
	private static int index=0;							//当前显示在中间的平面
	
	
	private float ty=0;
	/**
	 * Per-frame step of the middle plane's bob; its sign flips whenever ty passes 0.2 or -0.2.
	 */
	private float tyRote=.01f;
	
	private Mesh mesh;									//一个全局变量，在public void draw(GL10 gl)方法内循环设置，直接是面
	private boolean ryFlag=false;
	
	private int eachShowNum=2;						//各方向显示的个数
	//各面间隔量
	private float tytRota=1.8f;
	private float flagY=1;
	/**
	 * ry is the middle plane's current spin angle; rry is the side planes' swing angle.
	 */
	private float ry,rry;
	private float rryRota=1f;

	public BrowserGroup() {
		mChildren = new Vector<Mesh>();
	}
	/*
	 * 绘制中间的平面和两侧的平面
	 */
	@Override
	public void draw(GL10 gl) {
		if(mChildren.size()>0)
		{
			gl.glTranslatef(0, 0, -10f);
			
			// rry moves 1 degree per frame and reverses once its magnitude passes 30, so it swings
			// between about -31 and 31.
			rry=rry+rryRota;
			if(Math.abs(rry)>30)
			{
				rryRota=-rryRota;
			}
			drawMiddle(gl);                              //中间平面
			// Side planes are laid out from a point 2.1 units below the middle plane's origin.
			gl.glTranslatef(0, -2.1f, 0);                 //以下坐标系再次位移
			// Left side: up to eachShowNum + 1 = 3 planes before index, nearest first, each 1.8
			// further left and down.
			for(int i=index-1;i>=0;i--)					//前平面行进移动，逐个递减
			{
				int differ=index-1-i;
				if(differ>eachShowNum){
					break;
				}
				gl.glPushMatrix();
				// For differ 0, 1 and 2 the offset is x -1.2, -3.0, -4.8 and y 0, -1.8, -3.6.
				gl.glTranslatef(-differ*tytRota-1.2f, -differ*tytRota, 0);
				gl.glRotatef(-rry, 0, 1, 0);		//采用不同的角度开始选择平面
				mesh=mChildren.get(i);
				mesh.draw(gl);
				gl.glPopMatrix();
			}
			// The right side mirrors the left: differ 0 to 2 gives x 1.2, 3.0, 4.8 and the
			// opposite swing angle.
			for(int i=index+1;i<size;i++)
			{
				int differ=i-(index+1);
				if(differ>eachShowNum){
					break;
				}
				gl.glPushMatrix();
				gl.glTranslatef(differ*tytRota+1.2f, -differ*tytRota, 0);
				gl.glRotatef(rry, 0, 1, 0);		//采用不同的角度开始选择平面
				mesh=mChildren.get(i);
				mesh.draw(gl);
				gl.glPopMatrix();
			}
		}
	}
	/**
	 *  简述：此方法作为中间图标的显示，控制动画同时实现
	 */
	private void drawMiddle(GL10 gl) {
		//中间平面
		ty=ty+tyRote;				
		gl.glPushMatrix();							
		// ty bounces between about -0.2 and 0.2; each time it passes the lower bound a spin starts
		// and the spin axis flips between +y and -y.
		if(ty>0.2){
			tyRote=-tyRote;
		}else if(ty<-0.2){
			tyRote=-tyRote;
			ryFlag=true;
			flagY=-flagY;
		}
		if(ryFlag)
		{
			// 10 degrees per frame, so a full turn takes 36 frames, after which ry resets to 0.
			ry+=10;
			if(ry>=360)
			{
				ryFlag=false;
				ry=0;
				gl.glRotatef(0, 0, 1, 0);
			}else
				gl.glRotatef(ry, 0, flagY, 0);
		}
		// The middle plane sits 1.4 units up, plus the bob, and is drawn at 2.2 times the side
		// planes' size.
		gl.glTranslatef(0, ty+1.4f, 0);				//珠心坐标系  移动
		gl.glScalef(2.2f, 2.2f, 2.2f);					//绘制 ，中间比较大的一个图标
		// index must lie in 0 to size-1; move keeps it there, but setIndex does not check its
		// argument.
		mesh=mChildren.get(index);
		mesh.draw(gl);
		gl.glPopMatrix();
	}
	/*
	 * Group里放的是需要显示的几何图形
	 */
	public void add(int location, Mesh object) {
		mChildren.add(location, object);
		initData();
	}
    private void initData() {
    	size=mChildren.size();
	}
	public void add(Mesh object) {
		mChildren.add(object);
		initData();
	}
	public void clear() {
		mChildren.clear();
	}

	public Mesh get(int location) {
		return mChildren.get(location);
	}

	public Mesh remove(int location) {
		return mChildren.remove(location);
	}

	public boolean remove(Object object) {
		return mChildren.remove(object);
	}

	public int size() {
		return mChildren.size();
	}
	public static void setIndex(int index) {
		BrowserGroup.index = index;
	}
	public static int getIndex() {
		return index;
	}
	/*
	 * 计算下一个位置，越过两端时循环到另一端
	 */
	public static void move(int i) {
		// Any step past an end jumps to the opposite end rather than wrapping by the overshoot:
		// with size 5, index 4 and move(1) give 0, and index 0 with move(-1) gives 4.
		if((index+i)>=size)
			index=0;
		else if((index+i)<0)
			index=size-1;
		else
		index+=i;
	}
}
