/*
 * Direct reflector calls run GLSurfaceView's own onPause and onResume, passing over the superclass
 * shadow; everything else stays with ShadowGLSurfaceView.
 */
package shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Fills a gap of Robolectric, whose GLSurfaceView shadow makes onPause() and onResume() do
 * nothing: here they pause and resume the GL thread as on a device.
 */
@Implements(GLSurfaceView.class)
public class ShadowPausingGLSurfaceView extends ShadowGLSurfaceView {

    @RealObject
    private GLSurfaceView view;

    @Implementation
    @Override
    protected void onPause() {
        reflector(GLSurfaceViewReflector.class, view).onPause();
    }

    @Implementation
    @Override
    protected void onResume() {
        reflector(GLSurfaceViewReflector.class, view).onResume();
    }

    @ForType(GLSurfaceView.class)
    interface GLSurfaceViewReflector {
        @Direct
        void onPause();

        @Direct
        void onResume();
    }
}
