/*
 * Wraps the app's GLSurfaceView.Renderer. It records the surface size and hands the current GL to
 * a RenderManager before a subclass rebuilds its resources in onContextChanged(). It throttles
 * drawing by sleeping off whatever is left of each frame's time slot before it calls the
 * subclass's onDrawFrame(). The pause, resume and scroll hooks do nothing here, so subclasses
 * override only the ones they need.
 */
package valrarix._engine20;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

/**
 * A wallpaper's renderer, run by GLSurfaceView's thread: it keeps the surface's size, calls
 * onContextChanged() on each new GL context and onDrawFrame() each frame, at most
 * getRenderFrequencyMax() frames a second.
 */
public abstract class BaseRenderer implements GLSurfaceView.Renderer {

    public final RenderManager rm;
    /**
     * Both start at 1, so surfaceAspectRatio() gives 1 rather than NaN if it is called before the
     * first onSurfaceChanged().
     */
    private int width = 1, height = 1;
    /**
     * Taken after any wait and before drawing, so the throttle measures from the start of one
     * frame to the start of the next.
     */
    private long lastFrameNanos;

    public BaseRenderer(Context context) {
        rm = new RenderManager(context);
    }

    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Set before onContextChanged() so that a subclass rebuilding shaders, textures and meshes
        // there works with the new context's GL.
        rm.gl = gl;
        onContextChanged();
    }

    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);
    }

    public final void onDrawFrame(GL10 gl) {
        // At 60 frames a second a slot is 16,666,666 ns, so if the last frame started 10 ms ago
        // the wait is about 6,666,666 ns, which becomes sleep(6, 666666).
        long frameNanos = (long) (1e9 / getRenderFrequencyMax());
        long waitNanos = lastFrameNanos + frameNanos - System.nanoTime();
        if (waitNanos > 0) {
            try {
                Thread.sleep(waitNanos / 1000000, (int) (waitNanos % 1000000));
            } catch (InterruptedException e) {
                // Restores the interrupt flag for GLSurfaceView's thread; the frame is then drawn
                // without waiting out the rest of its slot.
                Thread.currentThread().interrupt();
            }
        }
        lastFrameNanos = System.nanoTime();
        onDrawFrame();
    }

    /**
     * The GL objects of the old context are gone: subclasses rebuild theirs here.
     */
    public void onContextChanged() {
    }

    public abstract void onDrawFrame();

    /**
     * The most frames a second that the renderer draws.
     */
    public float getRenderFrequencyMax() {
        return 60f;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * The home screen's scroll position, each from 0 to 1.
     */
    public void onOffsetsChanged(float xOffset, float yOffset) {
    }

    public float surfaceWidth() {
        return width;
    }

    public float surfaceHeight() {
        return height;
    }

    public float surfaceAspectRatio() {
        return (float) width / height;
    }
}
