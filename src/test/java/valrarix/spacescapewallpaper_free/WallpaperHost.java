/*
 * Drives the app's WallpaperService the way the system would. It binds the service and attaches
 * through IWallpaperService with a local connection that captures the engine, then shows it. Every
 * later call goes through the IWallpaperEngine binder or the engine's window and is followed by
 * idle(): those calls post their work to the main looper, which Robolectric runs only when asked,
 * so without it a check would see the state from before the call. The inner engine object is
 * reached by reflection for its renderer and window.
 */
package valrarix.spacescapewallpaper_free;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperColors;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Binder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.view.Display;
import android.view.IWindow;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Attaches the wallpaper service through its binder and shows it, as Android does, and hands it visibility,
 * touches and home-screen offsets through the engine's own dispatch paths.
 */
final class WallpaperHost {

    /**
     * engine is the binder wrapper handed to attachEngine; engineObject is the Engine it wraps,
     * which holds the renderer and mWindow fields.
     */
    final IWallpaperEngine engine;
    private final Object engineObject;

    private WallpaperHost(IWallpaperEngine engine) {
        this.engine = engine;
        engineObject = ReflectionHelpers.getField(engine, "mEngine");
    }

    static WallpaperHost attach(boolean preview) throws RemoteException {
        WallpaperService service = Robolectric.setupService(WallpaperService.class);
        IWallpaperEngine[] attached = new IWallpaperEngine[1];
        // Only attachEngine keeps anything. The other callbacks exist because the interface
        // requires them; they ignore their calls, and setWallpaper gives null.
        IWallpaperConnection connection = new IWallpaperConnection.Stub() {
            public void attachEngine(IWallpaperEngine engine, int displayId) {
                attached[0] = engine;
            }

            public void engineShown(IWallpaperEngine engine) {
            }

            public ParcelFileDescriptor setWallpaper(String name) {
                return null;
            }

            public void onWallpaperColorsChanged(WallpaperColors colors, int displayId) {
            }

            public void onLocalWallpaperColorsChanged(RectF area, WallpaperColors colors, int displayId) {
            }
        };
        // asInterface on a local binder returns the stub itself, so attach runs in-process; 1080 x
        // 1920 is only the requested size.
        IWallpaperService.Stub.asInterface(service.onBind(new Intent(android.service.wallpaper.WallpaperService.SERVICE_INTERFACE)))
                .attach(connection, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, preview, 1080, 1920,
                        new Rect(), Display.DEFAULT_DISPLAY, 1, null);
        // The engine is made and passed to attachEngine only when the posted attach message runs,
        // so attached[0] stays null until this idle.
        idle();
        WallpaperHost host = new WallpaperHost(attached[0]);
        // The engine is shown at once so that it starts drawing; ShadowOnDisplay keeps the display
        // reported as on, which showing needs.
        host.setVisible(true);
        return host;
    }

    IsolatedRenderer renderer() {
        return ReflectionHelpers.getField(engineObject, "renderer");
    }

    void setVisible(boolean visible) throws RemoteException {
        engine.setVisibility(visible);
        idle();
    }

    void touch(int action, long downTime, float x, float y) throws RemoteException {
        // downTime serves as both down and event time, so the gap between two calls' downTime is
        // the gap the engine sees between touches; 0 is the meta state.
        engine.dispatchPointer(MotionEvent.obtain(downTime, downTime, action, x, y, 0));
        idle();
    }

    void scroll(float xOffset) throws RemoteException {
        // Offsets arrive through the engine's IWindow, as the window manager sends them, and not
        // through IWallpaperEngine.
        IWindow window = ReflectionHelpers.getField(engineObject, "mWindow");
        // y offset 0.5; an x step of 0.25 marks five home-screen pages, and a y step of 0 marks
        // none vertically; zoom 1; false asks for no sync reply.
        window.dispatchWallpaperOffsets(xOffset, 0.5f, 0.25f, 0, 1, false);
        idle();
    }

    void destroy() throws RemoteException {
        engine.destroy();
        idle();
    }

    /**
     * Runs every message queued on the paused main looper, including messages those messages post.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
