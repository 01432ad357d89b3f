/*
 * Makes GLSurfaceView's EglHelper report success without using EGL: createSurface returns true,
 * and swap only counts frames, where the real helper calls EGL.
 */
package shadows;

import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import com.google.android.gles_jni.GLImpl;

/**
 * Stand-in for the GPU's EGL driver, which these machines lack: GLSurfaceView's thread gets a
 * surface and a GL whose calls do nothing, so it runs the renderer as on a device. It counts the
 * frames handed to the display.
 */
@Implements(className = "android.opengl.GLSurfaceView$EglHelper", isInAndroidSdk = false)
public class ShadowEglHelper {

    public static final AtomicInteger swaps = new AtomicInteger();

    @RealObject
    private Object realHelper;

    @Implementation
    protected void start() {
        ReflectionHelpers.setField(realHelper, "mEglConfig", new EGLConfig() { });
    }

    @Implementation
    protected boolean createSurface() {
        return true;
    }

    @Implementation
    protected GL createGL() {
        return new GLImpl();
    }

    @Implementation
    protected int swap() {
        swaps.incrementAndGet();
        return EGL10.EGL_SUCCESS;
    }

    @Implementation
    protected void destroySurface() {
    }

    @Implementation
    protected void finish() {
    }
}
