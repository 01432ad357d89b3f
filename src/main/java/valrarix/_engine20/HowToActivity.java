/*
 * Shows the how-to layout: the app's name, a button that opens the system live-wallpaper chooser,
 * an upgrade button shown only when IS_FREE_VERSION is set, and close.
 */
package valrarix._engine20;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import valrarix.spacescapewallpaper_free.R;

/**
 * How to set the wallpaper: the app's name, a button to the live-wallpaper picker, in the free
 * version one to the full version's store page, and close. Subclasses set the fields before
 * onCreate.
 */
public class HowToActivity extends Activity {

    protected String FULL_VERSION_PACKAGE;
    protected boolean IS_FREE_VERSION;
    protected int APP_NAME;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.howto);
        ((TextView) findViewById(R.id.TextView01)).setText(APP_NAME);

        findViewById(R.id.button_takeme).setOnClickListener(
                v -> startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)));
        View upgrade = findViewById(R.id.button_upgrade);
        // GONE takes the button out of the layout entirely, not just out of sight; its listener is
        // set either way.
        upgrade.setVisibility(IS_FREE_VERSION ? View.VISIBLE : View.GONE);
        upgrade.setOnClickListener(v -> startActivity(Utility.storePage(FULL_VERSION_PACKAGE)));
        findViewById(R.id.button_close).setOnClickListener(v -> finish());
    }
}
