/*
 * Gives each wallpaper engine its own renderer and a GLSurfaceView whose surface holder is the
 * engine's own, so GL draws straight onto the wallpaper. Visibility changes pause and resume both
 * the GL thread and the renderer, and onDestroy stops the thread.
 */
package valrarix._engine20;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * A live wallpaper drawn with OpenGL ES 2.0: each engine runs its renderer on a GLSurfaceView
 * that draws on the engine's own surface.
 */
public abstract class BaseWallpaperService<T extends BaseRenderer> extends android.service.wallpaper.WallpaperService {

    /**
     * Called once for each engine, so every engine gets a renderer of its own.
     */
    protected abstract T createRenderer();

    public class BaseWallpaperEngine extends Engine {

        protected T renderer;
        private EngineSurfaceView view;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            renderer = createRenderer();
            view = new EngineSurfaceView(BaseWallpaperService.this);
            // GLSurfaceView needs the client version before setRenderer(), which starts the GL
            // thread.
            view.setEGLContextClientVersion(2);
            view.setRenderer(renderer);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // The renderer resumes before the GL thread does, and when hidden the thread pauses
            // first, so the renderer's hooks never run while frames are still being drawn.
            if (visible) {
                renderer.onResume();
                view.onResume();
            } else {
                view.onPause();
                renderer.onPause();
            }
        }

        /**
         * Ends the GL thread.
         */
        @Override
        public void onDestroy() {
            view.detach();
        }

        /**
         * GLSurfaceView's constructor adds it to the callbacks of getHolder(), so the engine's
         * surface holder hands it the surface as it comes, changes and goes.
         */
        private class EngineSurfaceView extends GLSurfaceView {

            EngineSurfaceView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                // Returning the engine's holder instead of the view's own is what routes the
                // wallpaper surface to the GL thread.
                return getSurfaceHolder();
            }

            void detach() {
                onDetachedFromWindow();
            }
        }
    }
}
