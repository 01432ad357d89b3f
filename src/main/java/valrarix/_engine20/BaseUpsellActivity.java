/*
 * Fills the upsell layout from the fields a subclass assigns. The upgrade button opens the full
 * version's store page and the close button finishes the screen.
 */
package valrarix._engine20;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import valrarix.spacescapewallpaper_free.R;

/**
 * What the full version adds: a description, five bullets, a button to its store page, and
 * close. Subclasses set the fields before onCreate.
 */
public class BaseUpsellActivity extends Activity {

    protected String FULL_VERSION_PACKAGE;
    protected String description;
    protected String bullet1, bullet2, bullet3, bullet4, bullet5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before the lookups below, and every field is read here, so a
        // subclass has to assign them before this method runs.
        setContentView(R.layout.upsell);
        ((TextView) findViewById(R.id.upsell_desc)).setText(description);
        ((TextView) findViewById(R.id.upsell_bullet1)).setText(bullet1);
        ((TextView) findViewById(R.id.upsell_bullet2)).setText(bullet2);
        ((TextView) findViewById(R.id.upsell_bullet3)).setText(bullet3);
        ((TextView) findViewById(R.id.upsell_bullet4)).setText(bullet4);
        ((TextView) findViewById(R.id.upsell_bullet5)).setText(bullet5);

        // FULL_VERSION_PACKAGE is read when the button is clicked, not when the listener is set.
        findViewById(R.id.button_upgrade).setOnClickListener(
                v -> startActivity(Utility.storePage(FULL_VERSION_PACKAGE)));
        findViewById(R.id.button_close).setOnClickListener(v -> finish());
    }
}
