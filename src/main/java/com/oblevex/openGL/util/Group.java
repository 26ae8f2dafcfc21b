/*
 * Arranges child meshes evenly on a tilted ring and spins the ring a little each frame, enlarging
 * whichever child is in the front window. Each add resets the slot angle, and draw places every
 * child at its slot angle plus the shared offset rotaStep. The spin state lives in static fields
 * shared by all instances: fling speed, direction, the running flag and the front child's ID.
 * SetFlingRota starts a decaying extra spin, and setStart stops it.
 */
package com.oblevex.openGL.util;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * 空间内按要求摆放形体
 */
public class Group extends Mesh {
    /**
     * Extra degrees per frame from a fling, reduced by 0.1 each frame until it drops to 0.1 or
     * below.
     */
    public static float flingRota = 0.0f;
    public static int currenID = 0;
    int size = 1;
    public static float rotaStep = 0.5f;// 起始旋转值
    private float rotaRote = 0.5f;// 旋转速度
    /**
     * Angle between neighbouring children, 360 divided by the child count.
     */
    float rotaRoat;// 旋转角度
    float rotatedNum = 0;
    Mesh mesh;// 被画对象
    private static boolean start = true;
    private final Vector<Mesh> mChildren = new Vector<Mesh>();
    private static float rotatef;
    private static boolean rz = true;

    @Override
    public void draw(GL10 gl) {
        // Moves the whole ring away from the eye and tilts it, so children lie on a circle of
        // radius 5 seen from above.
        gl.glTranslatef(0, 0, -14);
        gl.glRotatef(-60, 1, 0, 0);
        for (int i = 0; i < size; i++) {
            float countRota = rotaRoat * i + rotaStep;
            gl.glPushMatrix();
            gl.glRotatef(countRota, 0, 0, 1);
            gl.glTranslatef(0, -5, 0);
            mesh = mChildren.get(i);
            mesh.draw(gl);
            gl.glPopMatrix();
            // 转到正前方范围内的形体单独放大显示
            float right = rz ? rotaRoat / 2 : rotaRoat / 2;// 正负没有区别可以定
            // Adding half a slot centres the front window on zero. With rotaRoat 90 and countRota
            // 350, (350 + 45) % 360 = 35, which is below 90, so that child is enlarged. A negative
            // angle is first brought into 0..360, so -100 gives 305 and is not.
            float absFanwei = Math.abs(((countRota + right) % 360 + 360) % 360);

            if (absFanwei < rotaRoat) {
                gl.glPushMatrix();
                gl.glRotatef(60, 1, 0, 0);
                gl.glTranslatef(0, 1, 3);
                gl.glScalef(2.5f, 2.5f, 2.5f);
                // Draws the front child a second time, tilted back upright and scaled 2.5 times in
                // front of the ring.
                rotateFormyself(gl);
                currenID = mesh.getID(); // 正在进行中的ID
                gl.glPopMatrix();
            }
        }
        // 开始转动计算
        if (start) {
            // ///用于滑动完的平滑
            if (flingRota > 0.1) {
                // A fling of 1.0 adds to the spin for about nine frames before it falls to 0.1 or
                // below and is cleared.
                flingRota -= 0.1;
                System.out.println("flingRota:" + flingRota);
                gl.glRotatef(flingRota, 0, 0, 1);
            } else {
                flingRota = 0;
            }
            // 用于移动事件接管
            if (rotatef != 0) {
                flingRota += rotatef;
                // A nonzero rotatef ends the spin: setStart(false) clears both values and stops
                // the stepping below.
                flingRota = 0;
                setStart(false);
            }

            if (rz) {
                // Each frame adds the base speed plus the fling, so 0.5 + 1.0 turns the ring 1.5
                // degrees; Java's remainder keeps the sign, leaving rotaStep within -360..360.
                rotaStep = rotaStep + (rotaRote + flingRota);
            } else {
                rotaStep = rotaStep - (rotaRote + flingRota);
            }
            rotaStep %= 360;
        }

    }

    private void rotateFormyself(GL10 gl) {

        // With rGirty at 1 the y angle works out to 360 * rotaStep / rotaRoat plus 90; slot 90 and
        // offset 45 give 180 + 90 = 270 degrees.
        float rRotaCount = rotaRoat / rotaStep;
        int rGirty = 1;
        float rRotaCount2 = rRotaCount / rGirty;
        gl.glRotatef(rGirty * 360 / rRotaCount % 360 + 90, 0, 1, 0);
        rotatedNum %= rRotaCount2;
        mesh.draw(gl);
    }

    // 通过fling事件接管旋转
    public static void SetFlingRota(float flingRota) {
        // Any fling restarts the spin. A positive value turns it clockwise and a negative one
        // counter-clockwise, while zero keeps the last direction.
        start = true;// 开始转
        if (flingRota > 0) {// 向右滑动顺时针转
            rz = true;
        } else if (flingRota < 0) {
            rz = false;// 逆时针转
        }
        flingRota = Math.abs(flingRota);
        // The parameter hides the static field, so the class name is needed to store the
        // magnitude.
        Group.flingRota = flingRota;
    }

    public void add(int location, Mesh object) {
        mChildren.add(location, object);
        initData();
    }

    private void initData() {
        size = mChildren.size();
        // Four children give 90-degree slots.
        rotaRoat = (360.0f) / (size * 1.0f);
    }

    public static boolean isStart() {
        return start;
    }

    public static void setStart(boolean start) {
        Group.flingRota = 0;
        rotatef = 0.0f;
        Group.start = start;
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
}
