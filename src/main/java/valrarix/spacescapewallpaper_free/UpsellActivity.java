/*
 * Sets the full-version package name and the upsell description and five bullet texts from string
 * resources and VersionDefinition, then hands off to the base upsell activity.
 */
package valrarix.spacescapewallpaper_free;

import android.os.Bundle;

import valrarix._engine20.BaseUpsellActivity;

public class UpsellActivity extends BaseUpsellActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		FULL_VERSION_PACKAGE = VersionDefinition.FULL_VERSION_PACKAGE;
		description = getBaseContext().getString(R.string.upsell_text1);
		bullet1 = getBaseContext().getString(R.string.upsell_text2);
		bullet2 = getBaseContext().getString(R.string.upsell_text3);
		bullet3 = getBaseContext().getString(R.string.upsell_text4);
		bullet4 = getBaseContext().getString(R.string.upsell_text5);
		bullet5 = getBaseContext().getString(R.string.upsell_text6);
		// The fields are assigned before super.onCreate so the values are already in place when
		// the base onCreate runs.
		super.onCreate(savedInstanceState);
	}
}
