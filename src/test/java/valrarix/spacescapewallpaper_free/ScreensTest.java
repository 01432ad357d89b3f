/*
 * Robolectric tests of the app's screens. They drive the settings activity through its preference
 * rows, check each listed key is present and the shared-preferences name, and check the colour
 * dialog's round trip. They also check that the default-colours reset writes all three pass
 * colours and that the last row opens the upsell screen. The upsell and how-to screens are checked
 * for their texts, their store-page and chooser intents, and closing.
 */
package valrarix.spacescapewallpaper_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The settings screen with its colour picker, default colours and upsell entry, and the how-to
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static final String STORE_PAGE = "market://details?id=valrarix.spacescapewallpaper";

    /**
     * JUnit creates a new instance per test, so each test gets a freshly set-up settings activity
     * and its preferences.
     */
    private final WallpaperSettings settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
    private final SharedPreferences prefs = settings.getPreferenceManager().getSharedPreferences();

    /**
     * Taps the settings row of that preference, as the list view does.
     */
    private void tap(Preference preference) {
        PreferenceScreen screen = settings.getPreferenceScreen();
        // Finds the row by identity in the root adapter and clicks that position, the way the list
        // view reports a tap.
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++)
            if (screen.getRootAdapter().getItem(i) == preference)
                screen.onItemClick(null, null, i, i);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void settingsShowEveryPreferenceTheWallpaperReads() {
        for (String key : new String[] { "pref_theme", "pref_spinspeed", "pref_zoom", "pref_framerate",
                "pref_touchsensitivity", "pref_offsetsensitivity", "pref_cameraspeed", "pref_busesensor",
                "pref_spindirection", "pref_pass1color", "pref_pass2color", "pref_pass3color", "pref_defaultcolors" })
            assertNotNull(key, settings.findPreference(key));
        assertEquals(VersionDefinition.SHARED_PREFS_NAME, settings.getPreferenceManager().getSharedPreferencesName());
    }

    @Test
    public void colourPickerStartsFromTheStoredColourAndStoresThePickedOne() {
        // Stored blue, which the picker shows as hue 240 with saturation and value at 100.
        prefs.edit().putString("pref_pass2color", "0 0 1 1").commit();
        // Built before the tap, so the test can check that its static pass-2 colour follows the
        // preference.
        IsolatedRenderer renderer = new IsolatedRenderer(settings);
        tap(settings.findPreference("pref_pass2color"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        SeekBar hue = dialog.findViewById(R.id.hue);
        assertEquals(240, hue.getProgress());

        // Hue 0 at full saturation and value is red; an alpha of 51 is 51/255 = 0.2.
        hue.setProgress(0);
        ((SeekBar) dialog.findViewById(R.id.alpha)).setProgress(51);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The renderer's colour is checked only after WallpaperHost.idle(), and must show the
        // stored 0.2 alpha and zero blue.
        WallpaperHost.idle();
        assertEquals("1.0 0.0 0.0 0.2", prefs.getString("pref_pass2color", null));
        assertEquals(0.2f, IsolatedRenderer.pref_pass2color.w, 0.001f);
        assertEquals(0f, IsolatedRenderer.pref_pass2color.z, 0);
    }

    @Test
    public void defaultColoursResetTheThreePassColours() {
        // pass2 is left unset, so the check also covers a key that had no value before the reset.
        prefs.edit().putString("pref_pass1color", "0 0 0 1").putString("pref_pass3color", "0 1 0 1").commit();
        tap(settings.findPreference("pref_defaultcolors"));
        for (String key : new String[] { "pref_pass1color", "pref_pass2color", "pref_pass3color" })
            assertEquals(WallpaperSettings.DEFAULT_PASS_COLOR, prefs.getString(key, null));
    }

    @Test
    public void upsellOpensFromSettingsAndLeadsToTheFullVersion() {
        PreferenceScreen screen = settings.getPreferenceScreen();
        // The upsell entry is expected to be the last top-level preference.
        tap(screen.getPreference(screen.getPreferenceCount() - 1));
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(UpsellActivity.class.getName(), started.getComponent().getClassName());

        // Started from the captured intent, as the system would start it.
        UpsellActivity upsell = Robolectric.buildActivity(UpsellActivity.class, started).setup().get();
        assertEquals(upsell.getString(R.string.upsell_text1), ((TextView) upsell.findViewById(R.id.upsell_desc)).getText());
        assertEquals(upsell.getString(R.string.upsell_text6), ((TextView) upsell.findViewById(R.id.upsell_bullet5)).getText());
        click(upsell, R.id.button_upgrade);
        // STORE_PAGE names the full version's package, which the upsell fields must supply.
        assertEquals(STORE_PAGE, shadowOf(upsell).getNextStartedActivity().getDataString());
        click(upsell, R.id.button_close);
        assertTrue(upsell.isFinishing());
    }

    @Test
    public void howToShowsTheNameAndOpensThePickerAndTheFullVersion() {
        // Built directly, with no intent; the upgrade check passes only if this build marks itself
        // as the free version.
        HowToActivity howTo = Robolectric.buildActivity(HowToActivity.class).setup().get();
        assertEquals(howTo.getString(R.string.app_name), ((TextView) howTo.findViewById(R.id.TextView01)).getText());
        click(howTo, R.id.button_takeme);
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(howTo).getNextStartedActivity().getAction());
        click(howTo, R.id.button_upgrade);
        assertEquals(STORE_PAGE, shadowOf(howTo).getNextStartedActivity().getDataString());
        click(howTo, R.id.button_close);
        assertTrue(howTo.isFinishing());
    }
}
