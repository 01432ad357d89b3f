/*
 * Reports every display's committed state as STATE_ON, whatever its real state.
 */
package shadows;

import android.view.Display;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDisplay;

/**
 * Stand-in for a display that is on: Robolectric leaves its committed state unknown, and a
 * wallpaper engine is only made visible on a display that is on.
 */
@Implements(Display.class)
public class ShadowOnDisplay extends ShadowDisplay {

    @Implementation
    protected int getCommittedState() {
        return Display.STATE_ON;
    }
}
