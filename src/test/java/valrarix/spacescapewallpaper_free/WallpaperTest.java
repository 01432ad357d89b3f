/*
 * Checks the attached wallpaper end to end: each test attaches a fresh engine through
 * WallpaperHost and reads the renderer's private state by reflection. Drawing runs on
 * GLSurfaceView's own thread, so the frame and spin checks wait with Thread.sleep and read
 * ShadowEglHelper's swap count. Touch, scroll and sensor events are handled as the host or shadow
 * call returns, so they are checked straight away. Preferences are written to the same file the
 * app reads, and the renderer's pref_ fields are static, so the test reads them from the class.
 */
package valrarix.spacescapewallpaper_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import shadows.ShadowEglHelper;
import valrarix._engine20.Vector3;

/**
 * The attached wallpaper: it draws, and touch, scrolling, tilt and preferences reach it. The
 * surface is Robolectric's display, 320 x 470.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * This is the file named by VersionDefinition; commit() writes synchronously, so the app's
     * listeners have run when it returns.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences(VersionDefinition.SHARED_PREFS_NAME, Context.MODE_PRIVATE);

    private static Vector3 target(IsolatedRenderer renderer) {
        return ReflectionHelpers.getField(renderer, "desiredCameraPos");
    }

    @Test
    public void drawsTheThemeAtMostTwentyFramesASecondAndStopsWhenHidden() throws Exception {
        WallpaperHost host = WallpaperHost.attach(false);
        IsolatedRenderer renderer = host.renderer();
        // The first 300 ms let the GL thread start and load the theme before counting begins.
        Thread.sleep(300);
        int framesBefore = ShadowEglHelper.swaps.get();
        float spinBefore = ReflectionHelpers.getField(renderer, "spinAccum");
        Thread.sleep(1000);
        int frames = ShadowEglHelper.swaps.get() - framesBefore;
        // The upper bound is the default 20-frame cap plus one frame of slack for timing; the
        // lower bound of 5 allows for slow machines.
        assertTrue("frames in a second: " + frames, frames >= 5 && frames <= 21);
        assertTrue((float) ReflectionHelpers.getField(renderer, "spinAccum") > spinBefore);
        assertNotNull(renderer.rm.meshManager.getMeshByName(null, "base_segs"));
        assertNotNull(renderer.rm.shaderManager.getProgram("p_basic"));
        // particles is a private list inside the private particleStars object, and its size must
        // lie between 1 and _maxParticles.
        List<?> stars = ReflectionHelpers.getField(ReflectionHelpers.getField(renderer, "particleStars"), "particles");
        assertTrue("stars: " + stars.size(), stars.size() > 0 && stars.size() <= ParticleStars._maxParticles);

        // A hidden engine must stop drawing: after 200 ms for any frame in progress to finish, the
        // count must stay unchanged for 300 ms more.
        host.setVisible(false);
        Thread.sleep(200);
        int framesHidden = ShadowEglHelper.swaps.get();
        Thread.sleep(300);
        assertEquals(framesHidden, ShadowEglHelper.swaps.get());
        host.destroy();
        // GLSurfaceView names its thread GLThread followed by an id, so no such thread may outlive
        // destroy().
        assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("GLThread")));
    }

    @Test
    public void touchMovesTheCameraTarget() throws Exception {
        WallpaperHost host = WallpaperHost.attach(false);
        host.touch(MotionEvent.ACTION_DOWN, 1000, 160, 470);
        // A second down within 225 ms is a double tap, and still a touch.
        host.touch(MotionEvent.ACTION_DOWN, 1200, 160, 235);
        // y 235 is half the height, so -0.66 + 2 * 0.66 * 0.5 gives 0, whatever the earlier bottom
        // touch had set.
        assertEquals(0, target(host.renderer()).z, 0.01f);
        host.touch(MotionEvent.ACTION_MOVE, 1200, 160, 470);
        // (-0.66 + 2 * 0.66) * 50; x stays with the home-screen offsets.
        assertEquals(33, target(host.renderer()).z, 0.01f);
        assertEquals(0, target(host.renderer()).x, 0.01f);
    }

    @Test
    public void scrollingPansTheCameraTargetButNotInPreview() throws Exception {
        WallpaperHost host = WallpaperHost.attach(false);
        // Offset 1 is the rightmost of the five pages, and the target moves as soon as the scroll
        // is idled.
        host.scroll(1);
        assertEquals(33.3f, target(host.renderer()).x, 0.01f);

        // The preview flag is the only difference from the host above, so it alone keeps x at 0.
        WallpaperHost preview = WallpaperHost.attach(true);
        preview.scroll(1);
        assertEquals(0, target(preview.renderer()).x, 0.01f);
    }

    @Test
    public void tiltMovesTheCameraTargetWhileTheSensorIsOn() throws Exception {
        // Robolectric's SensorManager lists no sensors until one is added, so the accelerometer
        // and the preference are both in place before attach.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        prefs.edit().putBoolean("pref_busesensor", true).commit();
        WallpaperHost host = WallpaperHost.attach(false);

        // Lying on its left side, the phone reads 90 degrees: z goes to 50 * graph(90 / 360) = -25.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] { -9.8f, 0, 0 }).build());
        assertEquals(-25, target(host.renderer()).z, 0.01f);
        // Tilt, not touch, sets z while the sensor is on: the bottom touch that gives 33 elsewhere
        // leaves z at -25.
        host.touch(MotionEvent.ACTION_DOWN, 1000, 160, 470);
        assertEquals(-25, target(host.renderer()).z, 0.01f);

        prefs.edit().putBoolean("pref_busesensor", false).commit();
        // Checked without waiting, so the listener must be removed within commit().
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        // downTime 2000 is a second after the last touch, well past the 225 ms double-tap window,
        // and with the sensor off the bottom touch sets z back to 33.
        host.touch(MotionEvent.ACTION_DOWN, 2000, 160, 470);
        assertEquals(33, target(host.renderer()).z, 0.01f);
    }

    @Test
    public void preferenceChangesReachTheRunningRenderer() throws Exception {
        WallpaperHost host = WallpaperHost.attach(false);
        IsolatedRenderer renderer = host.renderer();
        // 20 frames a second is the cap while pref_framerate is off; setting it below must raise
        // the cap.
        assertEquals(20f, renderer.getRenderFrequencyMax(), 0);
        // Only the second of the four colour values is checked, and it lands in y.
        prefs.edit().putString("pref_theme", "inverse").putString("pref_spindirection", "0")
                .putString("pref_spinspeed", "2").putString("pref_pass1color", "0.5 0.25 0 1")
                .putBoolean("pref_framerate", true).commit();
        // The theme change is not finished when commit returns, so the mesh checks wait for it.
        Thread.sleep(300);
        assertNotNull(renderer.rm.meshManager.getMeshByName(null, "inverse_segs"));
        assertNull(renderer.rm.meshManager.getMeshByName(null, "base_segs"));
        assertFalse(IsolatedRenderer.pref_clockwise);
        assertEquals(2f, IsolatedRenderer.pref_speedMult, 0.001f);
        assertEquals(0.25f, IsolatedRenderer.pref_pass1color.y, 0);
        assertTrue(renderer.getRenderFrequencyMax() > 20f);

        // A colour of other than four values leaves the colour as it was.
        prefs.edit().putString("pref_pass1color", "0 0 0").commit();
        assertEquals(0.25f, IsolatedRenderer.pref_pass1color.y, 0);
        host.destroy();
    }
}
