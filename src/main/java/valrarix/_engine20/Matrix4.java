/*
 * Wraps a column-major float[16] with Android's Matrix helpers and keeps two scratch arrays for
 * composing.
 */
package valrarix._engine20;

import android.opengl.Matrix;

/**
 * A 4x4 transform in OpenGL's column-major order. scale() and translate() apply after what the
 * matrix already does, so calls read in the order they happen to a point.
 */
public class Matrix4 {

    public final float[] m = new float[16];
    /**
     * Scratch arrays shared by scale() and translate(), so one Matrix4 must not be changed from
     * two threads at once.
     */
    private final float[] step = new float[16];
    private final float[] product = new float[16];

    public Matrix4() {
        setIdentity();
    }

    public void setIdentity() {
        Matrix.setIdentityM(m, 0);
    }

    /**
     * Sets the matrix to a rotation of angle degrees around the axis (x, y, z).
     */
    public void createRotation(float angle, float x, float y, float z) {
        // createRotation, matrixPerspective and lookAt replace the whole matrix instead of
        // composing with it.
        Matrix.setRotateM(m, 0, angle, x, y, z);
    }

    public void scale(float x, float y, float z) {
        Matrix.setIdentityM(step, 0);
        Matrix.scaleM(step, 0, x, y, z);
        applyStep();
    }

    public void translate(float x, float y, float z) {
        Matrix.setIdentityM(step, 0);
        Matrix.translateM(step, 0, x, y, z);
        applyStep();
    }

    private void applyStep() {
        // step × m puts the step after the existing transform: translate(1,0,0) then scale(2,2,2)
        // takes the origin to (1,0,0) and then to (2,0,0).
        Matrix.multiplyMM(product, 0, step, 0, m, 0);
        // The product goes to a separate array first because multiplyMM's result must not overlap
        // its inputs.
        System.arraycopy(product, 0, m, 0, 16);
    }

    public void matrixPerspective(float fovY, float aspect, float near, float far) {
        Matrix.perspectiveM(m, 0, fovY, aspect, near, far);
    }

    public void lookAt(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ,
            float upX, float upY, float upZ) {
        Matrix.setLookAtM(m, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
    }
}
