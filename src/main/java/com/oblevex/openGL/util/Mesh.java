/*
 * Keeps a triangle mesh for OpenGL ES 1.0 in direct, native-order buffers and draws it, with or
 * without a texture. Subclasses fill vertices, indices and texture coordinates through the
 * protected setters before the first draw. loadBitmap only stores the bitmap and raises a flag;
 * the upload waits for the next draw, the first point where a GL10 is at hand. Texturing turns on
 * only when a texture id exists and coordinates have been set.
 */
package com.oblevex.openGL.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLUtils;

import com.oblevex.data.MusicInforMation;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL ES 1.0 的带纹理网格：顶点、索引、纹理坐标和一张贴图。贴图在loadBitmap之后的第一次draw时载入GL
 */
public class Mesh {
	private FloatBuffer verticesBuffer = null;
	private ShortBuffer indicesBuffer = null;
	private FloatBuffer textureBuffer = null;
	private int numOfIndices = -1;
	/**
	 * -1 means no texture has been uploaded yet, and draw tests for it before binding.
	 */
	private int textureId = -1;
	private Bitmap mBitmap;
	/**
	 * Set by loadBitmap and cleared by draw right after the upload, so each loaded bitmap is
	 * uploaded once.
	 */
	private boolean shouldLoadTexture = false;
	private int ID;

	public void draw(GL10 gl) {
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, verticesBuffer);
		// The upload happens here because draw is the only method that receives a GL10.
		if (shouldLoadTexture) {
			loadGLTexture(gl);
			shouldLoadTexture = false;
		}
		// Without texture coordinates or an uploaded texture, the mesh is drawn untextured.
		boolean textured = textureId != -1 && textureBuffer != null;
		if (textured) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		}
		gl.glDrawElements(GL10.GL_TRIANGLES, numOfIndices,
				GL10.GL_UNSIGNED_SHORT, indicesBuffer);
		// Client states are switched off again, so the next mesh drawn with the same GL10 does not
		// inherit this mesh's arrays or texturing.
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		if (textured) {
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisable(GL10.GL_TEXTURE_2D);
		}
	}

	private void loadGLTexture(GL10 gl) {
		int[] textures = new int[1];
		// Each upload generates a fresh texture name and stores it in textureId for the later
		// binds in draw.
		gl.glGenTextures(1, textures, 0);
		textureId = textures[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		// Clamping makes coordinates outside 0..1 repeat the border pixels instead of wrapping
		// around.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
				GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_CLAMP_TO_EDGE);
		// The bitmap becomes mip level 0 of the texture just bound.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mBitmap, 0);
	}

	public void loadBitmap(Bitmap bitmap) {
		this.mBitmap = bitmap;
		shouldLoadTexture = true;
	}

	/**
	 * 在图片的副本上写上歌名（有歌手时写在下一行），作为这首歌的平面贴图
	 */
	public void loadBitmap(Bitmap bitmap, MusicInforMation mm) {
		// Text is drawn on a mutable ARGB_8888 copy, so the caller's bitmap stays unchanged.
		Bitmap b = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(b);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		// Integer division gives an eighth of the width; a 256 px wide image gets 32 px text.
		paint.setTextSize(b.getWidth() / 8);
		paint.setTextAlign(Paint.Align.CENTER);
		// With CENTER alignment, x is the horizontal middle and y is the baseline at half the
		// height.
		canvas.drawText(mm.getTitle(), b.getWidth() / 2, b.getHeight() / 2, paint);
		if (mm.getAuthor() != null) {
			// The author baseline sits 1.5 text sizes lower, which is 48 px with the 32 px
			// example.
			canvas.drawText(mm.getAuthor(), b.getWidth() / 2, b.getHeight() / 2
					+ paint.getTextSize() * 1.5f, paint);
		}
		loadBitmap(b);
	}

	protected void setVertices(float[] vertices) {
		verticesBuffer = floatBuffer(vertices);
	}

	protected void setTextureCoordinates(float[] textureCoords) {
		textureBuffer = floatBuffer(textureCoords);
	}

	protected void setIndices(short[] indices) {
		// Two bytes per short, in a direct native-order buffer so that glDrawElements can read it.
		ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		indicesBuffer = ibb.asShortBuffer();
		indicesBuffer.put(indices);
		// Rewinding to 0 makes GL read from the first index rather than from the end of the put.
		indicesBuffer.position(0);
		numOfIndices = indices.length;
	}

	private FloatBuffer floatBuffer(float[] values) {
		// Four bytes per float; like the index buffer, it is rewound after filling.
		ByteBuffer bb = ByteBuffer.allocateDirect(values.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(values);
		fb.position(0);
		return fb;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}
}
