/*
 * Parses whitespace-separated floats into a direct buffer and draws them as interleaved position
 * and texcoord attributes.
 */
package valrarix._engine20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import android.opengl.GLES20;

/**
 * A list of triangles. Its text form has one vertex a line, "x y z u v": position and texture
 * coordinates; every three lines make a triangle.
 */
public class Mesh {

    static final int POSITION = 0, TEXCOORD = 1;
    private static final int FLOATS_PER_VERTEX = 5;

    private final FloatBuffer vertices;
    private final int vertexCount;

    Mesh(String text) {
        String[] values = text.trim().split("\\s+");
        // Integer division, so leftover values past the last full group of five are stored but
        // never drawn.
        vertexCount = values.length / FLOATS_PER_VERTEX;
        // GL reads client arrays from a direct buffer in native byte order, with 4 bytes per
        // float.
        vertices = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        for (String value : values)
            vertices.put(Float.parseFloat(value));
    }

    void draw() {
        // 5 floats × 4 bytes = 20 bytes from one vertex to the next.
        int stride = FLOATS_PER_VERTEX * 4;
        // The constructor leaves the position at the end, so it is reset; offset 3 then points at
        // the first u.
        vertices.position(0);
        GLES20.glVertexAttribPointer(POSITION, 3, GLES20.GL_FLOAT, false, stride, vertices);
        GLES20.glEnableVertexAttribArray(POSITION);
        vertices.position(3);
        GLES20.glVertexAttribPointer(TEXCOORD, 2, GLES20.GL_FLOAT, false, stride, vertices);
        GLES20.glEnableVertexAttribArray(TEXCOORD);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
    }
}
