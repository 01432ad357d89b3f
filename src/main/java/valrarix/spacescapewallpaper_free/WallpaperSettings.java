package valrarix.spacescapewallpaper_free;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;

import valrarix._engine20.BaseWallpaperSettingsActivity;

public class WallpaperSettings extends BaseWallpaperSettingsActivity {
	
	/**
	 * Default for all three pass colors, also written back by the reset button. It holds four
	 * space-separated values.
	 */
	final static String DEFAULT_PASS_COLOR = "1 1 1 1";
	
	PrefButtonColorListener pass1ColorListener;
	PrefButtonColorListener pass2ColorListener;
	PrefButtonColorListener pass3ColorListener;
	PrefDefaultColorsListener defaultColorsListener;
	
	
	@Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // This must be called first, before any Preferences methods, to set
        // which preferences file to look for and use
        getPreferenceManager().setSharedPreferencesName(VersionDefinition.SHARED_PREFS_NAME);

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.settings);

        // Get the reference to the color preference and set listener
        Preference pref = getPreferenceScreen().findPreference("pref_pass1color");
        // Each pass color preference gets its own listener, all with the same default.
        pass1ColorListener = new PrefButtonColorListener(DEFAULT_PASS_COLOR);
        pref.setOnPreferenceClickListener(pass1ColorListener);

        pref = getPreferenceScreen().findPreference("pref_pass2color");
        pass2ColorListener = new PrefButtonColorListener(DEFAULT_PASS_COLOR);
        pref.setOnPreferenceClickListener(pass2ColorListener);

        pref = getPreferenceScreen().findPreference("pref_pass3color");
        pass3ColorListener = new PrefButtonColorListener(DEFAULT_PASS_COLOR);
        pref.setOnPreferenceClickListener(pass3ColorListener);
        
        // Set the listener for the default colors preference button
        pref = getPreferenceScreen().findPreference("pref_defaultcolors");
        defaultColorsListener = new PrefDefaultColorsListener();
        pref.setOnPreferenceClickListener(defaultColorsListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    
    private class PrefDefaultColorsListener implements Preference.OnPreferenceClickListener {
		public boolean onPreferenceClick(Preference preference) {
			// Set all preferences to default values
	    	SharedPreferences sharedPrefs = preference.getSharedPreferences();
	    	SharedPreferences.Editor editor = sharedPrefs.edit();

	    	editor.putString("pref_pass1color", DEFAULT_PASS_COLOR);
	    	editor.putString("pref_pass2color", DEFAULT_PASS_COLOR);
	    	editor.putString("pref_pass3color", DEFAULT_PASS_COLOR);

	    	// commit writes synchronously and notifies registered listeners, such as the wallpaper
	    	// engine.
	    	editor.commit();
	    	
	    	// Returning true marks the click as handled.
	    	return true;
	}
    }
}
