/*
 * Sets the full-version package, the free-version flag and the matching app-name string on the
 * inherited fields, then runs the base onCreate.
 */
package valrarix.spacescapewallpaper_free;

import android.os.Bundle;

public class HowToActivity extends valrarix._engine20.HowToActivity {
    
    @Override
    public void onCreate(Bundle icicle) {
        
        FULL_VERSION_PACKAGE = "valrarix.spacescapewallpaper";
        IS_FREE_VERSION = true;
        
        if (IS_FREE_VERSION) {
            APP_NAME = R.string.app_name;
        } else {
            APP_NAME = R.string.app_name_paid;
        }
        
        super.onCreate(icicle);
    }
}
