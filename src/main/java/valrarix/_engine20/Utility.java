/*
 * Holds helpers for interpolating value graphs, reading raw resources and building store-page
 * intents.
 */
package valrarix._engine20;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class Utility {

    /**
     * Reads a graph of values spread evenly over 0..1 at percent, linearly between its points:
     * {-1, 1} gives -1 at 0, 0 at 0.5 and 1 at 1.
     */
    public static float floatFromPercentageGraph(float percent, float[] graph) {
        // With {0, 10, 20} and percent 0.75, position is 1.5 and index 1, giving 10 + 10 × 0.5 =
        // 15.
        float position = percent * (graph.length - 1);
        // The index is clamped to [0, length-2], so percent 1 lands exactly on the last point; the
        // graph needs at least two entries.
        int index = Math.max(0, Math.min((int) position, graph.length - 2));
        return graph[index] + (graph[index + 1] - graph[index]) * (position - index);
    }

    /**
     * The bytes of the raw resource of that name in the app's package.
     */
    static byte[] readRaw(Context context, String name) {
        // A missing name gives id 0, for which openRawResource throws Resources.NotFoundException.
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        try (InputStream in = context.getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read() returns -1 at the end of the stream, which ends the loop; try-with-resources
            // closes it.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException("raw resource " + name, e);
        }
    }

    /**
     * Opens the store page of a package.
     */
    static Intent storePage(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }
}
