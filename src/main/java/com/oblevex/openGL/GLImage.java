/*
 * Decodes six drawable resources into a shared static array that the GL surface view reads by face
 * index, so load must run before any face bitmap is fetched.
 */
package com.oblevex.openGL;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.oblevex.ui.R;

class GLImage {
    /**
     * Slot i holds the default texture for the plane with ID i; every slot stays null until load
     * runs.
     */
    public static Bitmap[] mBitmap = new Bitmap[6];
    public static void load(Resources r){
        //加载图片
     
        mBitmap[5] = BitmapFactory.decodeResource(r, R.drawable.a);
        mBitmap[4] = BitmapFactory.decodeResource(r, R.drawable.b);
        mBitmap[3] = BitmapFactory.decodeResource(r, R.drawable.c);
        mBitmap[2] = BitmapFactory.decodeResource(r, R.drawable.d);
        mBitmap[1] = BitmapFactory.decodeResource(r, R.drawable.e);
        mBitmap[0] = BitmapFactory.decodeResource(r, R.drawable.f);
    }
}
