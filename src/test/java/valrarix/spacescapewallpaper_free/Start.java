/*
 * Runs the wallpaper and the app's activities under Robolectric and prints what each one shows,
 * with no assertions. The wallpaper goes through WallpaperHost: it is attached and shown, draws on
 * its GL thread for a second, gets a touch and a scroll, and draws for another second. Its frame
 * count, loaded textures and meshes, and camera vectors are then read by reflection before it is
 * destroyed. After that, each activity is built in turn and its visible text is printed, and the
 * upsell activity is built from the intent that the last settings row starts.
 */
package valrarix.spacescapewallpaper_free;

import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceScreen;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import shadows.ShadowEglHelper;
import valrarix._engine20.Vector3;

/**
 * Starts the app under Robolectric as Android does and prints what each entry shows. A run, not
 * a test: `mvn test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        WallpaperHost host = WallpaperHost.attach(false);
        IsolatedRenderer renderer = host.renderer();
        // Thread.sleep rather than idle(), because frames are drawn on GLSurfaceView's own thread,
        // which the main looper does not run.
        Thread.sleep(1000);
        // x 160, y 470 is the middle of the bottom edge of Robolectric's 320 x 470 display.
        host.touch(MotionEvent.ACTION_DOWN, 0, 160, 470);
        host.scroll(1);
        Thread.sleep(1000);
        System.out.println("WallpaperService: " + ShadowEglHelper.swaps.get() + " frames drawn in 2 s");
        // Both maps are private to their managers, and only their keys are printed.
        System.out.println("  theme assets: textures " + ((Map<?, ?>) ReflectionHelpers.getField(renderer.rm.texManager, "textures")).keySet()
                + ", meshes " + ((Map<?, ?>) ReflectionHelpers.getField(renderer.rm.meshManager, "meshes")).keySet());
        System.out.println("  after a touch at the bottom and a scroll to the right, camera at " + vector(renderer, "cameraPos")
                + ", heading for " + vector(renderer, "desiredCameraPos"));
        // destroy() also idles the main looper, so the engine's teardown has run before the
        // activities are built.
        host.destroy();

        show(Robolectric.buildActivity(HowToActivity.class).setup().get());
        WallpaperSettings settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
        PreferenceScreen screen = settings.getPreferenceScreen();
        int rows = screen.getRootAdapter().getCount();
        System.out.println("WallpaperSettings: " + rows + " rows");
        for (int i = 0; i < rows; i++)
            System.out.println("  " + screen.getRootAdapter().getItem(i));
        // A null parent skips PreferenceScreen's header-count offset, so position rows - 1 clicks
        // the last row as listed.
        screen.onItemClick(null, null, rows - 1, rows - 1);
        // Robolectric records started intents instead of launching them, so the recorded intent
        // becomes UpsellActivity's starting intent.
        Intent upsell = shadowOf(settings).getNextStartedActivity();
        show(Robolectric.buildActivity(UpsellActivity.class, upsell).setup().get());
    }

    private static String vector(IsolatedRenderer renderer, String field) {
        Vector3 v = ReflectionHelpers.getField(renderer, field);
        return String.format("(%.1f, %.1f, %.1f)", v.x, v.y, v.z);
    }

    private static void show(Activity activity) {
        System.out.println(activity.getClass().getSimpleName() + ":");
        show(activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    /**
     * Depth-first walk in which a view that is not VISIBLE is skipped along with all its children,
     * so INVISIBLE and GONE subtrees print nothing.
     */
    private static void show(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
            System.out.println("  " + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                show(((ViewGroup) view).getChildAt(i));
    }
}
