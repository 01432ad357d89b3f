/*
 * A settings screen whose colour preferences open an HSV picker dialog. The stored "r g b a"
 * string is turned into 0–255 channels and then into hue, saturation and value for three seek
 * bars, plus a fourth bar for alpha. Every bar change repaints a preview. OK turns the bars back
 * into a colour and writes it under the preference's key in the same four-float form; cancel
 * leaves it as it was.
 */
package valrarix._engine20;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.SeekBar;

import valrarix.spacescapewallpaper_free.R;

/**
 * The wallpaper's settings screen, with the colour picker behind a colour preference.
 */
public class BaseWallpaperSettingsActivity extends PreferenceActivity {

    /**
     * Opens the colour dialog on the clicked preference's colour (or the default), and on OK
     * stores the chosen colour under its key as "r g b a", four floats from 0 to 1.
     */
    protected class PrefButtonColorListener implements Preference.OnPreferenceClickListener {

        /**
         * A colour string in the stored "r g b a" form, used while the key has no value yet.
         */
        private final String defaultColor;

        public PrefButtonColorListener(String defaultColor) {
            this.defaultColor = defaultColor;
        }

        public boolean onPreferenceClick(final Preference preference) {
            final SharedPreferences prefs = preference.getSharedPreferences();
            // Expects four numbers separated by spaces: "0 0 1 1" gives channels 0, 0 and 255 and
            // an alpha of 255.
            String[] rgba = prefs.getString(preference.getKey(), defaultColor).split(" ");
            float[] hsv = new float[3];
            // RGBToHSV gives hue in degrees and saturation and value from 0 to 1, so pure blue
            // comes out as 240, 1, 1.
            Color.RGBToHSV(channel(rgba[0]), channel(rgba[1]), channel(rgba[2]), hsv);

            View view = getLayoutInflater().inflate(R.layout.color_picker, null);
            final View preview = view.findViewById(R.id.preview);
            final SeekBar hue = view.findViewById(R.id.hue);
            final SeekBar saturation = view.findViewById(R.id.saturation);
            final SeekBar value = view.findViewById(R.id.value);
            final SeekBar alpha = view.findViewById(R.id.alpha);
            // Hue is held in whole degrees and saturation and value in percent, so blue sets the
            // bars to 240, 100 and 100; fractions are lost to rounding.
            hue.setProgress(Math.round(hsv[0]));
            saturation.setProgress(Math.round(hsv[1] * 100));
            value.setProgress(Math.round(hsv[2] * 100));
            // Alpha stays in channel units, 0 to 255, so an alpha of 1 sets the bar to 255.
            alpha.setProgress(channel(rgba[3]));

            // One listener serves all four bars and reads all four each time, so moving any single
            // bar repaints the whole colour.
            SeekBar.OnSeekBarChangeListener showColor = new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    preview.setBackgroundColor(color(hue, saturation, value, alpha));
                }

                public void onStartTrackingTouch(SeekBar bar) {
                }

                public void onStopTrackingTouch(SeekBar bar) {
                }
            };
            for (SeekBar bar : new SeekBar[] { hue, saturation, value, alpha })
                bar.setOnSeekBarChangeListener(showColor);
            // The progress set above came before the listener was attached, so the preview is
            // painted once here.
            preview.setBackgroundColor(color(hue, saturation, value, alpha));

            new AlertDialog.Builder(BaseWallpaperSettingsActivity.this)
                    .setTitle(R.string.color_dialog_title)
                    .setView(view)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        // Hue 0, saturation 100, value 100 and alpha 51 give opaque red with an
                        // alpha of 51, which is stored as "1.0 0.0 0.0 0.2".
                        int c = color(hue, saturation, value, alpha);
                        // commit() writes synchronously, so the new string is readable as soon as
                        // the dialog closes.
                        prefs.edit().putString(preference.getKey(), Color.red(c) / 255f + " " + Color.green(c) / 255f
                                + " " + Color.blue(c) / 255f + " " + Color.alpha(c) / 255f).commit();
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            // Returning true marks the click as handled.
            return true;
        }

        private int channel(String value) {
            return Math.round(Float.parseFloat(value) * 255);
        }

        /**
         * Undoes the bar scaling: HSVToColor takes alpha as 0–255, hue in degrees, and saturation
         * and value as 0–1.
         */
        private int color(SeekBar hue, SeekBar saturation, SeekBar value, SeekBar alpha) {
            return Color.HSVToColor(alpha.getProgress(),
                    new float[] { hue.getProgress(), saturation.getProgress() / 100f, value.getProgress() / 100f });
        }
    }
}
