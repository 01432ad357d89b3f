/*
 * Looks up the two uniform locations once and sets them by the engine's slot constants.
 */
package valrarix._engine20;

import javax.microedition.khronos.opengles.GL10;

import android.opengl.GLES20;

/**
 * A linked program. Uniforms are set by the engine's slot numbers: MVP is the
 * model-view-projection matrix "u_mvp", TINT the colour "u_tint".
 */
public class ShaderProgram {

    public static final int MVP = 0;
    public static final int TINT = 37;

    final int id;
    private final int mvpLocation, tintLocation;

    ShaderProgram(int id) {
        this.id = id;
        // A uniform the program lacks gets -1, and GL ignores uniform calls at -1.
        mvpLocation = GLES20.glGetUniformLocation(id, "u_mvp");
        tintLocation = GLES20.glGetUniformLocation(id, "u_tint");
    }

    public void setUniform(GL10 gl, int slot, Vector4 value) {
        GLES20.glUniform4f(location(slot), value.x, value.y, value.z, value.w);
    }

    void setUniform(GL10 gl, int slot, float[] matrix) {
        // GLES 2.0 requires transpose to be false; the matrix is already column-major.
        GLES20.glUniformMatrix4fv(location(slot), 1, false, matrix, 0);
    }

    private int location(int slot) {
        // Any slot other than TINT goes to u_mvp.
        return slot == TINT ? tintLocation : mvpLocation;
    }
}
