/*
 * Clamped per-frame time step, in seconds, for animation.
 */
package valrarix._engine20;

/**
 * Frame clock: each updateTime() measures the seconds since the one before.
 */
public class GlobalTime {

    /**
     * Longest step one frame may take, so a wallpaper that was hidden resumes where it stopped.
     */
    private static final float MAX_TIME_DELTA = 0.25f;

    public float sTimeDelta = 0;
    private long lastNanos = -1;

    public void updateTime() {
        long now = System.nanoTime();
        // The first call only records the time, so the delta stays 0; after 2 s hidden the next
        // delta is 0.25.
        if (lastNanos >= 0)
            sTimeDelta = Math.min((now - lastNanos) / 1e9f, MAX_TIME_DELTA);
        lastNanos = now;
    }
}
