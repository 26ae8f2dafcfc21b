/*
 * Builds a flat square from -1 to 1 on both axes at z = 0, drawn as two triangles with texture
 * coordinates.
 */
package com.oblevex.openGL.util;

public class SimplePlane extends Mesh {
	public SimplePlane() {
		this(1, 1);
	}

	public SimplePlane(float width, float height) {
		// The v coordinate is flipped, so the bottom-left corner (-1, -1) samples (0, 1).
		float textureCoordinates[] = { 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f,
				1.0f, 0.0f };
		// Triangles 0-1-2 and 1-3-2 share the edge from vertex 1 to vertex 2 and together cover
		// the square.
		short indices[] = { 0, 1, 2, 1, 3, 2 };
		float vertices[] = new float[12];
		float w = 1.0f;
		float h = 1.0f;
		
		vertices[0] = -w;
		vertices[1] = -h;
		vertices[2] = 0;
		
		vertices[3] = w;
		vertices[4] = -h;
		vertices[5] = 0;
		
		vertices[6] = -w;
		vertices[7] = h;
		vertices[8] = 0;
		
		vertices[9] = w;
		vertices[10] = h;
		vertices[11] = 0;  
		setIndices(indices);
		setVertices(vertices);
		setTextureCoordinates(textureCoordinates);
	}
}
