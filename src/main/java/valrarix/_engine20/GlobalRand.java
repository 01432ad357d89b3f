/*
 * Shares one Random for float ranges and for spawn points in a spherical shell.
 */
package valrarix._engine20;

import java.util.Random;

public final class GlobalRand {

    private static final Random random = new Random();

    public static float floatRange(float min, float max) {
        // Uniform in [min, max), because nextFloat() lies in [0, 1).
        return min + random.nextFloat() * (max - min);
    }

    /**
     * The shell between two spheres around a centre, where particles spawn.
     */
    public static class DomainSphere {
        private final Vector3 center;
        private final float minRadius, maxRadius;

        public DomainSphere(Vector3 center, float minRadius, float maxRadius) {
            // The centre is kept by reference, so moving that vector moves every later spawn.
            this.center = center;
            this.minRadius = minRadius;
            this.maxRadius = maxRadius;
        }

        /**
         * Sets point to a random point of the shell, in a random direction.
         */
        public void randomPoint(Vector3 point) {
            // The radius is uniform, not uniform by volume, so points crowd toward the inner
            // sphere; equal radii give points on one sphere.
            float radius = floatRange(minRadius, maxRadius);
            // A uniform height in [-1, 1], with a ring radius of sqrt(1 - h²) and a uniform turn,
            // gives a direction spread evenly over the sphere.
            float height = floatRange(-1, 1);
            float ring = (float) Math.sqrt(1 - height * height);
            double turn = floatRange(0, (float) (2 * Math.PI));
            point.set(center.x + radius * ring * (float) Math.cos(turn),
                    center.y + radius * height,
                    center.z + radius * ring * (float) Math.sin(turn));
        }
    }
}
